/*
 * Robolectric tests of the checkout's login step. A guest with one shirt in the cart presses next
 * and lands on AuthFragment, then logs in or registers. On success the cart moves on to
 * CartShippingFragment, and Cart.instance holds the user's id. toast waits until the latest toast
 * equals the expected text instead of reading it once.
 */
package com.renlerio.app;

import android.view.View;

import com.renlerio.app.checkout2.AuthFragment;
import com.renlerio.app.checkout2.CartFragment;
import com.renlerio.app.checkout2.CartShippingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CheckoutLoginTest extends CheckoutTest {

    /** Step 1 with a line in the cart and nobody logged in: next leads to the login step. */
    private static Cart toLogin() {
        Cart cart = openCart("off", shirt(1));
        click(step(cart, CartFragment.class).getView(), R.id.goto_next_step);
        return cart;
    }

    private static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void loginWithStoreUserGoesToShipping() {
        Cart cart = toLogin();
        View root = step(cart, AuthFragment.class).getView();
        type(root, R.id.user, "ali");
        type(root, R.id.pass, "wrong");
        click(root, R.id.login);
        // A wrong password keeps the user on the login step with a refusal toast.
        toast("نام کاربری یا رمز اشتباه است");
        type(root, R.id.pass, "ali12345");
        click(root, R.id.login);
        step(cart, CartShippingFragment.class);
        // "2" is ali's id in the stub store.
        assertEquals("2", Cart.instance.getClu());
    }

    @Test public void registerChecksFieldsThenStoresNewUser() {
        Cart cart = toLogin();
        View root = step(cart, AuthFragment.class).getView();
        click(root, R.id.switchtosignup);
        click(root, R.id.signupbtn2);
        toast("لطفا فیلد های ثبتنام را پر نمایید");
        type(root, R.id.name2, "رضا");
        // This signup form has a last-name field in addition to those the account tab fills.
        type(root, R.id.lastname2, "کریمی");
        type(root, R.id.user2, "reza");
        type(root, R.id.mail2, "reza-mail");
        type(root, R.id.pass2, "reza12345");
        click(root, R.id.signupbtn2);
        toast("لطفا یک ایمیل معتبر وارد کنید");
        type(root, R.id.mail2, "reza@example.com");
        type(root, R.id.user2, "رضا");
        click(root, R.id.signupbtn2);
        toast("نام کاربری باید باحروف انگیسی باشد");
        // ali already exists, so this attempt is refused as a duplicate.
        type(root, R.id.user2, "ali");
        click(root, R.id.signupbtn2);
        toast("نام کاربری یا ایمیل تکراری است");
        type(root, R.id.user2, "reza");
        // A successful registration adds a user to the stub store, so the data is reset even if
        // the assertions fail.
        try {
            click(root, R.id.signupbtn2);
            step(cart, CartShippingFragment.class);
            // The new user gets id "4", the same id the account-tab registration expects.
            assertEquals("4", Cart.instance.getClu());
        } finally {
            StoreServer.reset();
        }
    }
}
