/*
 * Robolectric tests of the account tab's login, registration, rebuilt-view and forgot-password
 * flows against the stub store. AccountTest starts the app and opens the tab. Each test fills the
 * form fields directly, clicks, and checks the latest toast or which fragment is visible. After an
 * attempt that fails at the server, a test waits until the button is enabled again before reading
 * the toast. Success is confirmed through the user id kept in MainActivity.session.
 */
package com.renlerio.app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountTest {

    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresUserAndShowsAccount() {
        View auth = openAccountTab("off");
        waitFor(() -> auth.findViewById(R.id.inputlayout).getVisibility() == View.VISIBLE);
        View login = auth.findViewById(R.id.login);
        login.performClick();
        // With both fields empty, the toast is asserted right after the click, with no wait.
        assertToast("لطفا نام کاربری رمز عبور وارد کنید.");
        type(auth, R.id.user, "ali");
        type(auth, R.id.pass, "ali-wrong");
        login.performClick();
        // The button is enabled again once the reply has been handled, and only then is the
        // refusal toast read.
        waitFor(login::isEnabled);
        assertToast("نام کاربری یا رمز اشتباه است");
        type(auth, R.id.pass, "ali12345");
        login.performClick();
        waitFor(() -> MainActivity.accountFragment.isVisible());
        assertToast("خوش آمدید");
        // "2" is the id the stub store holds for the user ali.
        assertEquals("2", MainActivity.session.getClu());
    }

    @Test public void registerChecksFormThenCreatesUserAndShowsAccount() {
        View auth = openAccountTab("off");
        auth.findViewById(R.id.switchtosignup).performClick();
        waitFor(() -> auth.findViewById(R.id.inputlayout2).getVisibility() == View.VISIBLE);
        View signup = auth.findViewById(R.id.signupbtn2);
        signup.performClick();
        assertToast("لطفا فیلد های ثبتنام را پر نمایید");
        type(auth, R.id.name2, "ندا");
        type(auth, R.id.user2, "neda");
        // Every field is filled, but the email has no @, so the email rule is the one that fires.
        type(auth, R.id.mail2, "neda-example.com");
        type(auth, R.id.pass2, "neda12345");
        signup.performClick();
        assertToast("لطفا یک ایمیل معتبر وارد کنید");
        type(auth, R.id.mail2, "neda@example.com");
        // The email is now valid, but a non-Latin username trips the next rule.
        type(auth, R.id.user2, "ندا");
        signup.performClick();
        assertToast("نام کاربری باید باحروف انگیسی باشد");
        // ali already exists in the stub store, so registration is refused as a duplicate.
        type(auth, R.id.user2, "ali");
        signup.performClick();
        waitFor(signup::isEnabled);
        assertToast("نام کاربری یا ایمیل تکراری است");
        type(auth, R.id.user2, "neda");
        signup.performClick();
        waitFor(() -> MainActivity.accountFragment.isVisible());
        assertToast("خوش آمدید");
        // The newly registered user is given id "4" by the stub store.
        assertEquals("4", MainActivity.session.getClu());
    }

    @Test public void accountPagesShowAgainWhenTheTabIsRebuilt() {
        openAccountTab("2");
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detaching and attaching the fragment rebuilds its view, and the account page must fill
        // in again.
        fm.beginTransaction().detach(MainActivity.accountFragment).commitNow();
        fm.beginTransaction().attach(MainActivity.accountFragment).commitNow();
        View account = MainActivity.accountFragment.getView();
        waitFor(() -> account.findViewById(R.id.full_name) != null && account.findViewById(R.id.full_name).isShown());
    }

    @Test public void forgotPasswordOpensTheStoresLostPasswordPage() {
        View auth = openAccountTab("off");
        auth.findViewById(R.id.forget).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The lost-password page lies under the store base URL taken from the store.url property.
        assertEquals(System.getProperty("store.url") + "my-account/lost-password/", intent.getDataString());
    }
}
