/*
 * Tests the checkout shipping step, reached through toShipping with a customer id and cart items.
 * It covers the saved address, the methods offered for the cart, how the chosen method changes the
 * total, and adding an address when there is none. methods waits until at least one row is drawn.
 * names reads each row as name, space and price, ending it with a bar. Tests that change store
 * data reset it in finally.
 */
package com.renlerio.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.renlerio.app.checkout2.CartShippingFragment;
import com.renlerio.app.checkout2.ReviewFragment;
import com.renlerio.app.model.cart.CartItem;
import com.renlerio.app.userpanel.ChangeUserAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShippingStepTest extends CheckoutTest {

    /**
     * Methods arrive asynchronously, and the wait keeps callers from reading an empty holder.
     */
    private static ViewGroup methods(View root) {
        ViewGroup holder = root.findViewById(R.id.post_methods_holder);
        waitFor(() -> holder.getChildCount() > 0);
        return holder;
    }

    private static String names(ViewGroup methods) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < methods.getChildCount(); i++) {
            s.append(text(methods.getChildAt(i), R.id.post_name)).append(" ").append(text(methods.getChildAt(i), R.id.post_price)).append("|");
        }
        return s.toString();
    }

    @Test public void showsAddressAndMethodsAndGoesOnToReview() {
        View root = toShipping("2", shirt(1));
        waitFor(() -> root.findViewById(R.id.showing_address_layout).isShown());
        assertEquals("علی رضایی", text(root, R.id.address_name));
        assertEquals("تهران", text(root, R.id.state));
        assertEquals("09121234567", text(root, R.id.phone));
        ViewGroup methods = methods(root);
        // The total is 275,000 with the first method and 268,000 with the second; the 7,000 gap is
        // 25,000 minus 18,000 postage.
        assertEquals("پست پیشتاز 25,000 تومان|پست سفارشی 18,000 تومان|تحویل حضوری در فروشگاه محلی|", names(methods));
        assertEquals("مجموع خرید: 275,000 تومان", text(root, R.id.cart_total));
        // Picking the second row changes both the total and the cart's shipping title.
        click(methods.getChildAt(1), R.id.post_clicklayout);
        assertEquals("مجموع خرید: 268,000 تومان", text(root, R.id.cart_total));
        assertEquals("پست سفارشی", Cart.instance.getShipping().getTitle());
        click(root, R.id.goto_next_step);
        step((Cart) root.getContext(), ReviewFragment.class);
    }

    @Test public void methodsFollowCartWeightAndFreeShippingMinimum() {
        ViewGroup heavy = methods(toShipping("2", fridge(2)));
        // Two heavy items get only the heavy-goods methods.
        assertEquals("باربری کالای سنگین 80,000 تومان|پست پیشتاز کالای سنگین 100,000 تومان|", names(heavy));
        // 50,080,000 is the goods plus 80,000 for the first heavy method, which is selected.
        assertEquals("مجموع خرید: 50,080,000 تومان", text(heavy.getRootView(), R.id.cart_total));
        ViewGroup free = methods(toShipping("2", shirt(2)));
        assertEquals("ارسال رایگان رایگان|پست پیشتاز 25,000 تومان|پست سفارشی 18,000 تومان|باربری کالای سنگین 50,000 تومان|"
                + "پست پیشتاز کالای سنگین 70,000 تومان|تحویل حضوری در فروشگاه محلی|", names(free));
        // Two shirts reach the free shipping minimum, so the free method comes first, is selected
        // and adds nothing to 500,000.
        assertEquals("مجموع خرید: 500,000 تومان", text(free.getRootView(), R.id.cart_total));
    }

    @Test public void noEnabledMethodForTheCartIsToldNotCrashed() {
        try {
            // Disables every method in zone 0, so neither a heavy nor a light cart finds one.
            for (JsonElement method : StoreServer.data().getAsJsonObject("shipping_zones").getAsJsonArray("0")) {
                method.getAsJsonObject().addProperty("enabled", false);
            }
            for (CartItem item : new CartItem[]{fridge(1), shirt(1)}) {
                View root = toShipping("2", item);
                waitFor(() -> root.findViewById(R.id.post_methods_holder).getVisibility() == View.VISIBLE);
                assertEquals("هیچ روش حمل و نقلی پیدا نشد! آیا آیدی zone را تعریف کرده اید؟", ShadowToast.getTextOfLatestToast());
                // Clears the toast so the second cart cannot pass on the first cart's message.
                ShadowToast.reset();
            }
        } finally {
            StoreServer.reset();
        }
    }

    /**
     * Customer 3 has no address, so going on is refused until one is added. The new address must
     * show here and still show after going to review and back.
     */
    @Test public void addressMissingIsAddedThroughChangeAddress() {
        View root = toShipping("3", shirt(1));
        waitFor(() -> root.findViewById(R.id.address_data_layout).getVisibility() == View.VISIBLE);
        assertEquals("هیچ آدرس ثبت شده ای ندارید\nلطفا آدرس خود را ثبت کنید", text(root, R.id.address_status));
        methods(root);
        click(root, R.id.goto_next_step);
        assertEquals("لطفا یک آدرس معتبر وارد کنید", ShadowToast.getTextOfLatestToast());
        Cart cart = (Cart) root.getContext();
        click(root, R.id.change_address);
        // The address form is started for a result, and its intent is reused both to build the
        // form and to deliver the result.
        ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(ChangeUserAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        try {
            Activity change = Robolectric.buildActivity(ChangeUserAddressActivity.class, started.intent).setup().get();
            View form = change.getWindow().getDecorView();
            type(form, R.id.name_et, "سارا");
            type(form, R.id.lastname_et, "احمدی");
            type(form, R.id.city_et, "اصفهان");
            type(form, R.id.address_et, "خیابان چهارباغ، پلاک ۸");
            type(form, R.id.phone_et, "09131112233");
            click(form, R.id.state_et);
            ListView states = ShadowDialog.getLatestDialog().findViewById(R.id.stateslist);
            // Picks the state by its index in App.getStates.
            states.performItemClick(null, App.getStates().indexOf("اصفهان"), 0);
            click(form, R.id.submit);
            waitFor(change::isFinishing);
            Intent result = shadowOf(change).getResultIntent();
            // Hands the form's result code and intent back to the cart, as the system would once
            // the form finishes.
            shadowOf(cart).receiveResult(started.intent, shadowOf(change).getResultCode(), result);
            assertEquals("09131112233", text(root, R.id.phone));
            assertEquals("اصفهان", text(root, R.id.state));
            click(root, R.id.goto_next_step);
            step(cart, ReviewFragment.class);
            // Going back from review rebuilds the shipping step, which must show the new address.
            cart.onBackPressed();
            View again = step(cart, CartShippingFragment.class).getView();
            waitFor(() -> again.findViewById(R.id.showing_address_layout).isShown());
            assertEquals("خیابان چهارباغ، پلاک ۸", text(again, R.id.address));
        } finally {
            StoreServer.reset();
        }
    }
}
