/*
 * Tests the checkout review step. Each test reaches it through toReview with a customer id and
 * cart items, then checks the bill, coupon handling, payment choice and the order written to the
 * store data. apply submits a coupon code and returns the status text only after loading ends.
 * lines flattens one order field into a string that can be compared. Tests that change store data
 * or place an order call StoreServer.reset in finally.
 */
package com.renlerio.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewStepTest extends CheckoutTest {

    /**
     * The coupon request is asynchronous, so the status returned belongs to this code and not the
     * previous one.
     */
    private static String apply(View root, String code) {
        type(root, R.id.coupon_et, code);
        click(root, R.id.coupon_submit);
        waitFor(() -> root.findViewById(R.id.coupon_loading).getVisibility() == View.GONE);
        return text(root, R.id.coupon_status);
    }

    /**
     * Builds a string such as [103:1033:2, 101:0:1], with one entry per line and the fields joined
     * by colons in the given order.
     */
    private static String lines(JsonObject order, String key, String... fields) {
        JsonElement value = order.get(key);
        JsonArray lines = new JsonArray();
        // A single object, such as billing, is wrapped in a one-element array so it prints like
        // the list fields.
        if (value.isJsonArray()) lines = value.getAsJsonArray(); else lines.add(value);
        List<String> out = new ArrayList<>();
        for (JsonElement line : lines) {
            StringBuilder s = new StringBuilder();
            for (String f : fields) s.append(s.length() > 0 ? ":" : "").append(line.getAsJsonObject().get(f).getAsString());
            out.add(s.toString());
        }
        return out.toString();
    }

    @Test public void billCouponAndOrderPlacedOnStore() {
        View root = toReview("2", tshirt(2), shirt(1));
        ViewGroup gateways = root.findViewById(R.id.payment_methods_holder);
        // All three gateways must be drawn before the default payment and the totals are read.
        waitFor(() -> gateways.getChildCount() == 3);
        assertEquals("cod", Cart.instance.getPayment().getId());
        // 630,000 minus the 80,000 sale discount is 550,000, and shipping is free at that total.
        assertEquals("630,000 تومان", text(root, R.id.total_price_raw));
        assertEquals("80,000 تومان", text(root, R.id.total_discount));
        assertEquals("رایگان", text(root, R.id.total_shipping));
        assertEquals("550,000 تومان", text(root, R.id.total_pay));

        click(root, R.id.coupon_switch);
        // off10 takes 55,000, which is 10% of 550,000. That leaves 495,000, below the free
        // shipping minimum, so a toast warns, 25,000 shipping is added and the total becomes
        // 520,000.
        assertEquals("کدتخفیف off10 با موفقیت اعمال شد", apply(root, "off10"));
        assertEquals("55,000 تومان تخفیف", text(root, R.id.coupon_off_value));
        assertEquals("خرید شما کمتر از مقدار ارسال رایگان شده است. روش ارسال شامل هزینه خواهد شد", ShadowToast.getTextOfLatestToast());
        assertEquals("25,000 تومان", text(root, R.id.total_shipping));
        assertEquals("520,000 تومان", text(root, R.id.total_pay));
        type(root, R.id.order_notes_et, "قبل از ارسال تماس بگیرید");
        // Chooses the third gateway, whose id is recorded below as the order's payment method.
        click(gateways.getChildAt(2), R.id.payment_clicklayout);

        Cart cart = (Cart) root.getContext();
        try {
            click(root, R.id.goto_next_step);
            // The going-to-payment view appears only after the store accepts the order.
            waitFor(() -> root.findViewById(R.id.going_to_payment_cart_view).getVisibility() == View.VISIBLE);
            JsonArray orders = StoreServer.data().getAsJsonArray("orders");
            // The last order in the store data is the one just placed.
            JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
            String id = order.get("id").getAsString();
            assertEquals("سفارش #" + id + " شما با موفقیت ثبت شد", text(root, R.id.order_id));
            assertTrue(Cart.instance.isCartEmpty());
            Intent[] page = new Intent[1];
            // The one-element array lets the lambda keep the started intent while the wait covers
            // the delayed start of the payment page.
            waitFor(() -> (page[0] = shadowOf(cart).getNextStartedActivity()) != null);
            // The payment URL is built from the store.url system property, the order id and the
            // order key.
            assertEquals(System.getProperty("store.url") + "checkout/order-pay/" + id + "/?key=" + order.get("order_key").getAsString(), page[0].getDataString());

            assertEquals("2 bankmellat 520000", order.get("customer_id").getAsString() + " " + order.get("payment_method").getAsString() + " " + order.get("total").getAsString());
            assertTrue(order.get("customer_note").getAsString().startsWith("قبل از ارسال تماس بگیرید"));
            // Line items keep cart order: the variable product with variation 1033 first, then the
            // simple one with variation 0.
            assertEquals("[103:1033:2, 101:0:1]", lines(order, "line_items", "product_id", "variation_id", "quantity"));
            assertEquals("[off10:55000]", lines(order, "coupon_lines", "code", "discount"));
            assertEquals("[flat_rate:25000]", lines(order, "shipping_lines", "method_id", "total"));
            assertEquals("[09121234567:ali@example.com:THR]", lines(order, "billing", "phone", "email", "state"));
        } finally {
            StoreServer.reset();
        }
    }

    /**
     * Each code breaks one coupon rule, so each status text proves one check; none of them is
     * applied until hedye.
     */
    @Test public void couponCodeCheckedAgainstStoreCoupons() {
        View root = toReview("2", item(102, -1, "پیراهن چهارخانه", null, "240000", "320000", 1, 399, false), tshirt(1));
        click(root, R.id.coupon_switch);
        assertEquals("کد تخفیف وارد شده اشتباه است", apply(root, "nothing"));
        assertEquals("تاریخ مصرف این کد گذشته است", apply(root, "old20"));
        assertEquals("حداقل مقدار سفارش برای استفاده از این کوپن 400,000 تومان میباشد", apply(root, "takhfif50"));
        assertEquals("حداکثر مقدار سفارش برای استفاده از این کوپن 300,000 تومان میباشد", apply(root, "max15"));
        assertEquals("محدودیت تعداد استفاده از این کد تمام شده است", apply(root, "limit5"));
        assertEquals("این کد تخفیف تنها یکبار قابل استفاده است. شما قبلا از این کد استفاده کرده اید", apply(root, "once"));
        assertEquals("کدهای تخفیف محدود به چند بار استفاده برای هر کاربر در اپ قابل استفاده نیستند", apply(root, "multi"));
        assertEquals("از کد های محدود به دسته بندی خاص در اپ پشتیبانی نمیشود", apply(root, "cat15"));
        assertEquals("از کد های همه دسته بندی ها به جز موارد خاص در اپ پشتیبانی نمیشود", apply(root, "excat"));
        assertEquals("از کد های محدود به محصولات بدون حراج در اپ پشتیبانی نمیشود", apply(root, "nosale"));
        // This rejection is reported by a toast instead of the status text, so the return value is
        // ignored.
        apply(root, "mahsool");
        assertEquals("کد تخفیف محصول خاص پشتیبانی نمیشود", ShadowToast.getTextOfLatestToast());
        assertFalse(Cart.instance.hasCoupon());
        click(root, R.id.coupon_change);

        assertEquals("کدتخفیف hedye با موفقیت اعمال شد", apply(root, "hedye"));
        // The coupon held by the cart carries the store's full code, not the text typed.
        assertEquals("gfszrf_hedye", Cart.instance.getCoupon().getCode());
        assertEquals("315,000 تومان", text(root, R.id.total_pay));
        // Turning the switch off drops the coupon, and the cart total goes back to the sum without
        // it.
        click(root, R.id.coupon_switch);
        assertFalse(Cart.instance.hasCoupon());
        assertEquals("مجموع خرید: 415,000 تومان", text(root, R.id.cart_total));
    }

    /**
     * Removing a coupon undoes its side effects: the coupon row hides, shipping returns to free
     * and the total returns to 550,000.
     */
    @Test public void couponLeftGivesBackBillAndFreeShipping() {
        View root = toReview("2", tshirt(2), shirt(1));
        ViewGroup gateways = root.findViewById(R.id.payment_methods_holder);
        waitFor(() -> gateways.getChildCount() == 3);
        click(root, R.id.coupon_switch);
        apply(root, "off10");
        click(gateways.getChildAt(2), R.id.payment_clicklayout);
        assertEquals("مجموع خرید: 520,000 تومان", text(root, R.id.cart_total));
        click(root, R.id.coupon_switch);
        assertEquals(View.GONE, root.findViewById(R.id.discount_coupon_bill).getVisibility());
        assertEquals("رایگان", text(root, R.id.total_shipping));
        assertEquals("550,000 تومان", text(root, R.id.total_pay));
        // The cart's shipping method itself goes back to free_shipping, not just its label.
        assertEquals("free_shipping", Cart.instance.getShipping().getMethodId());
    }

    /**
     * First, unreadable gateway and coupon data make the first loads fail, and a retry after reset
     * works. Then unreadable products make the order submission fail, which must leave the review
     * visible with its button enabled.
     */
    @Test public void failedStoreRequestsLeaveTheStepToRetry() {
        try {
            // A bare number among the gateways and a coupon whose code is an array cannot be read
            // as gateway or coupon objects.
            StoreServer.data().getAsJsonArray("payment_gateways").add(1);
            StoreServer.data().getAsJsonArray("coupons").add(new JsonParser().parse("{\"code\": []}"));
            View root = toReview("2", shirt(1));
            waitFor(() -> "متاسفانه خطایی در دریافت اطلاعات پیش آمد".equals(ShadowToast.getTextOfLatestToast()));
            click(root, R.id.coupon_switch);
            // This attempt meets the unreadable coupon; only the retry after reset is checked.
            apply(root, "off10");
            StoreServer.reset();
            assertEquals("کدتخفیف off10 با موفقیت اعمال شد", apply(root, "off10"));

            View review = toReview("2", shirt(1));
            waitFor(() -> ((ViewGroup) review.findViewById(R.id.payment_methods_holder)).getChildCount() == 3);
            // Replaces products with an empty array before the order is submitted.
            StoreServer.data().add("products", new JsonArray());
            click(review, R.id.goto_next_step);
            waitFor(() -> "خطا در ارسال اطلاعات".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, review.findViewById(R.id.scrollview_cart).getVisibility());
            assertTrue(review.findViewById(R.id.goto_next_step).isEnabled());
            StoreServer.reset();
            click(review, R.id.goto_next_step);
            waitFor(() -> review.findViewById(R.id.going_to_payment_cart_view).getVisibility() == View.VISIBLE);
        } finally {
            StoreServer.reset();
        }
    }
}
