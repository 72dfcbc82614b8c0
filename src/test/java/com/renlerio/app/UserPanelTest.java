/*
 * Tests the account panel: showing the customer, editing and saving the address on the store,
 * rejected form input, the prompt for a customer without an address, and logout. Panels come from
 * openAccountTab with a customer id. Edits build ChangeUserAddressActivity from the intent the
 * panel started and pass its result back to the panel's activity.
 */
package com.renlerio.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlerio.app.customer.Customer;
import com.renlerio.app.userpanel.ChangeUserAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPanelTest extends AccountTest {

    /**
     * Reads a TextView's text; it is used on the panel, the form and dialogs.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test public void panelShowsTheCustomerAndEditingSavesItOnTheStore() {
        View panel = openAccountTab("2");
        waitFor(() -> panel.findViewById(R.id.full_name).getVisibility() == View.VISIBLE);
        assertEquals("علی رضایی", text(panel, R.id.full_name));
        assertEquals("تهران", text(panel, R.id.state));
        assertEquals("09121234567", text(panel, R.id.phone));
        panel.findViewById(R.id.change_info).performClick();
        // The same intent is used to build the form and later to return its result.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        ActivityController<ChangeUserAddressActivity> controller = Robolectric.buildActivity(ChangeUserAddressActivity.class, edit).setup();
        View form = controller.get().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.phone_et)).setText("09131112233");
        ((EditText) form.findViewById(R.id.city_et)).setText("اصفهان");
        form.findViewById(R.id.state_et).performClick();
        ListView states = ShadowDialog.getLatestDialog().findViewById(R.id.stateslist);
        // The index in the state list is passed as both the position and the id.
        int isfahan = App.getStates().indexOf("اصفهان");
        states.performItemClick(null, isfahan, isfahan);
        assertEquals("اصفهان", text(form, R.id.state_et));
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> controller.get().isFinishing());
        // The second user in the store data is the customer edited here; the saved billing keeps
        // the state as the code ESF, not the name shown.
        JsonObject billing = StoreServer.data().getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonObject("billing");
        assertEquals("ESF", billing.get("state").getAsString());
        assertEquals("09131112233", billing.get("phone").getAsString());
        // Delivering the form's result refreshes the panel with the new state and phone.
        shadowOf(activity).receiveResult(edit, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
        assertEquals("اصفهان", text(panel, R.id.state));
        assertEquals("09131112233", text(panel, R.id.phone));
    }

    /**
     * The form is built straight from the customer JSON. Each bad input must show its toast and
     * swap the loading view back to the button text, so the user can submit again.
     */
    @Test public void rejectedInputLeavesTheSubmitButtonReady() {
        Intent edit = new Intent().putExtra("customer", StoreServer.data().getAsJsonArray("users").get(1).toString());
        View form = Robolectric.buildActivity(ChangeUserAddressActivity.class, edit).setup().get().getWindow().getDecorView();
        // The first case leaves the name empty; the second gives a four-digit phone.
        String[][] cases = {{"", "09121234567", "لطفا فیلد های ضروری را وارد نمایید"}, {"علی", "0912", "لطفا یه شماره موبایل صحیح وارد کنید"}};
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.name_et)).setText(c[0]);
            ((EditText) form.findViewById(R.id.phone_et)).setText(c[1]);
            form.findViewById(R.id.submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, form.findViewById(R.id.submit_text).getVisibility());
            assertEquals(View.GONE, form.findViewById(R.id.submit_loading).getVisibility());
        }
    }

    @Test public void panelPromptsACustomerWithoutAddressToAddIt() {
        View panel = openAccountTab("3");
        // The button switching to the add-info label shows that a customer without an address has
        // loaded.
        waitFor(() -> text(panel, R.id.change_info).equals("ثبت اطلاعات"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.address_status).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.showing_address_layout).getVisibility());
        panel.findViewById(R.id.change_info).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeUserAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The form gets the customer as JSON under the customer extra, which parses back to the
        // same email.
        assertEquals("sara@example.com", Customer.fromJson(edit.getStringExtra("customer")).getEmail());
    }

    /**
     * Confirming the dialog closes it, sets the session flag to off, shows a toast and returns to
     * tab 0 with the home fragment visible.
     */
    @Test public void logoutAsksThenClearsTheUserAndReturnsHome() {
        View panel = openAccountTab("2");
        panel.findViewById(R.id.exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("خروج از حساب کاربری", text(dialog.getWindow().getDecorView(), R.id.title));
        dialog.findViewById(R.id.positive).performClick();
        waitFor(() -> MainActivity.homeFragment.isVisible());
        assertFalse(dialog.isShowing());
        assertEquals("off", MainActivity.session.getClu());
        assertEquals("با موفقیت خارج شدید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.tabBar.getModelIndex());
    }
}
