/*
 * Robolectric tests of order-status display and of the address form, fed from the stub store's
 * data. The first test runs a copy of one order through every status. For each status it checks
 * OrderView's label, colour, pay button and shipping text. It then binds the same order through
 * OrderAdapter and requires the list row to match. The second test edits the address form field by
 * field, checks each validation toast, and ends with the form finishing.
 */
package com.renlerio.app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlerio.app.adapter.OrderAdapter;
import com.renlerio.app.order.Order;
import com.renlerio.app.userpanel.ChangeUserAddressActivity;
import com.renlerio.app.userpanel.OrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends StoreTest {

    /**
     * Returns the object inside StoreServer.data() itself. The status test deep-copies it before
     * changing it, so the shared store data stays untouched.
     */
    private static JsonObject store(String list, int index) {
        return StoreServer.data().getAsJsonArray(list).get(index).getAsJsonObject();
    }

    @Test public void orderStatusGivesTextColourAndPayButtonInViewAndList() {
        // Each row holds a status key, the label expected for it and the expected RGB colour in
        // hex. Statuses without a colour of their own all share 9E9E9E.
        String[][] statuses = {
                {"pending", "در انتظار پرداخت", "FF9800"}, {"processing", "در حال انجام", "2E7D32"},
                {"on-hold", "در صف بررسی", "F88379"}, {"completed", "تکمیل شده", "1976D2"},
                {"cancelled", "لغو شده", "F44336"}, {"refunded", "برگشت خورده", "9E9E9E"},
                {"failed", "شکست خورده", "9E9E9E"}, {"trash", "حذف شده", "9E9E9E"}, {"draft", "بدون وضعیت", "9E9E9E"}};
        JsonObject order = store("orders", 1).deepCopy();
        for (String[] s : statuses) {
            order.addProperty("status", s[0]);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderView.class).putExtra("order", order.toString());
            OrderView view = Robolectric.buildActivity(OrderView.class, intent).setup().get();
            TextView state = view.findViewById(R.id.state);
            assertEquals(s[1], state.getText().toString());
            // Alpha is masked off so only the RGB part is compared, e.g. 0xFFFF9800 & 0xFFFFFF =
            // 0xFF9800, which equals parseInt("FF9800", 16).
            assertEquals(Integer.parseInt(s[2], 16), state.getCurrentTextColor() & 0xFFFFFF);
            // Only a pending order shows the pay-now button.
            assertEquals(s[0].equals("pending") ? View.VISIBLE : View.GONE, view.findViewById(R.id.paynow).getVisibility());
            assertEquals("رایگان", ((TextView) view.findViewById(R.id.shipping)).getText().toString());
            OrderAdapter adapter = new OrderAdapter(Collections.singletonList(Order.fromJson(order.toString())), view);
            // The holder is created and bound straight through the adapter, with no RecyclerView.
            // Its status colour must equal the one OrderView chose.
            OrderAdapter.OrderViewHolder row = adapter.createOrderViewHolder(new FrameLayout(view), 1);
            adapter.bindOrder(row, 0);
            assertEquals(s[1], row.statusView.getText().toString());
            assertEquals(state.getCurrentTextColor(), row.statusView.getCurrentTextColor());
        }
    }

    @Test public void addressFormChecksRequiredFieldsMobileEmailAndChanges() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeUserAddressActivity.class)
                .putExtra("customer", store("users", 1).toString());
        ChangeUserAddressActivity form = Robolectric.buildActivity(ChangeUserAddressActivity.class, intent).setup().get();
        // Each row holds a field, the text to type, and either the toast expected on submit or
        // null to only set the field. Rows apply in order, so later rows see earlier edits. The
        // city is emptied and then restored. Two bad mobiles, one of 10 digits and one starting
        // with 1, come before a valid one.
        String[][] edits = {
                {"city", "", "لطفا فیلد های ضروری را وارد نمایید"}, {"city", "تهران", null},
                {"phone", "0912123456", "لطفا یه شماره موبایل صحیح وارد کنید"},
                {"phone", "19121234567", "لطفا یه شماره موبایل صحیح وارد کنید"},
                {"phone", "09121234567", null}, {"email", "ali-example.com", "لطفا یک ایمیل معتبر وارد کنید"},
                {"email", "ali@example.com", "اطلاعات تغییری نکرد"}};
        for (String[] e : edits) {
            ((EditText) form.findViewById(e[0].equals("city") ? R.id.city_et : e[0].equals("phone") ? R.id.phone_et : R.id.email_et)).setText(e[1]);
            if (e[2] != null) {
                form.findViewById(R.id.submit).performClick();
                assertEquals(e[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // After the final submit, which reports no change, the activity is finishing.
        assertTrue(form.isFinishing());
        // The stored billing phone equals the last value typed, which is consistent with the
        // no-change toast.
        assertEquals("09121234567", store("users", 1).getAsJsonObject("billing").get("phone").getAsString());
    }
}
