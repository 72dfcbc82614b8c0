/*
 * Robolectric tests for the main activity's start-up: loading the store config, the update prompts
 * driven by app_version and last_version_supported, tab switching, back-button exit, and the retry
 * screens for a failed config call or no network. Tests edit the shared stub data through config()
 * before starting the activity, and restoreStore resets it after every test so edits never carry
 * over. The config arrives asynchronously, so each start waits until either the home tab is
 * visible or a new dialog has appeared.
 */
package com.renlerio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlerio.app.account.AccountFragment;
import com.renlerio.app.account.AuthFragment;
import com.renlerio.app.lib.Cart2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StoreTest {

    @After public void restoreStore() {
        StoreServer.reset();
    }

    @Test public void startReachesHomeTabWithStoreConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View main = activity.findViewById(R.id.main_activity);
        // The main layout stays hidden until the config is in, so home counts as reached only when
        // both it and the home fragment are visible.
        waitFor(() -> main.getVisibility() == View.VISIBLE && MainActivity.homeFragment.isVisible());
        assertNotNull(MainActivity.apiService);
        // The comma-separated VIP list reaches the session's config exactly as the stub serves it.
        assertEquals("110,103,112,102,109", MainActivity.session.getConfig().getVipList());
    }

    private static JsonObject config() {
        return StoreServer.data().getAsJsonObject("apps").getAsJsonObject("com.renlerio.app");
    }

    private static void waitForHome(MainActivity activity) {
        View main = activity.findViewById(R.id.main_activity);
        waitFor(() -> main.getVisibility() == View.VISIBLE && MainActivity.homeFragment.isVisible());
    }

    /** Starts the app and waits for the config (home tab or an update dialog). */
    private static ActivityController<MainActivity> start(int dialogsBefore) {
        // dialogsBefore is the number of dialogs already shown earlier in the same test. The
        // shown-dialog list keeps growing across starts, so only a count above it means this start
        // opened a dialog.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogsBefore || MainActivity.homeFragment != null
                && MainActivity.homeFragment.isVisible() && c.get().findViewById(R.id.main_activity).getVisibility() == View.VISIBLE);
        return c;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Advances main-looper time by 600 ms after the click, so work the click schedules within
        // that delay has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test public void newerVersionPromptsOnFirstStartAndEveryThirdAfter() {
        config().addProperty("app_version", "13");
        // These are the total dialog counts expected after starts 1 to 4. The prompt shows on the
        // first start, not on the second or third, and again on the fourth. Each start waits for a
        // count above the previous total, or for home.
        int[] shown = {1, 1, 1, 2};
        for (int i = 0; i < shown.length; i++) {
            ActivityController<MainActivity> c = start(i == 0 ? 0 : shown[i - 1]);
            assertEquals("start " + (i + 1), shown[i], ShadowDialog.getShownDialogs().size());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (i == 0) {
                assertEquals("نسخه جدید", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
                // The first prompt is declined with the negative button, which must close it.
                click(dialog, R.id.negative);
                assertFalse(dialog.isShowing());
            } else if (i == 3) {
                click(dialog, R.id.positive);
                // On the fourth start the positive button opens the store page for the app's
                // package.
                assertEquals("market://details?id=com.renlerio.app", shadowOf(c.get()).getNextStartedActivity().getDataString());
            }
            waitForHome(c.get());
            assertEquals("13", MainActivity.session.getConfig().getAppVersion());
            // Tearing the activity down fully before the next loop means each iteration runs a
            // fresh start.
            c.pause().stop().destroy();
        }
    }

    @Test public void unsupportedVersionForcesUpdateToEachStoreKindsLink() {
        // Version 14 with 13 as the last supported version makes the update mandatory.
        config().addProperty("app_version", "14");
        config().addProperty("last_version_supported", "13");
        // store_url picks the link. "googleplay" gives a market URI pinned to the Play Store
        // package, "bazaar" gives a bazaar URI with no package, and any other value is opened as
        // given.
        String[][] kinds = {{"googleplay", "market://details?id=com.renlerio.app", "com.android.vending"},
                {"bazaar", "bazaar://details?id=com.renlerio.app", null},
                {"https://shop.example/app.apk", "https://shop.example/app.apk", null}};
        for (int i = 0; i < kinds.length; i++) {
            config().addProperty("store_url", kinds[i][0]);
            ActivityController<MainActivity> c = start(i);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(i + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("به‌روزرسانی ضروری", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // The dialog has no negative button, and after the positive click it stays up with the
            // main layout still INVISIBLE, so the app cannot be used.
            assertEquals(View.GONE, dialog.findViewById(R.id.negative).getVisibility());
            click(dialog, R.id.positive);
            Intent intent = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(kinds[i][1], intent.getDataString());
            assertEquals(kinds[i][2], intent.getPackage());
            assertTrue(dialog.isShowing());
            assertEquals(View.INVISIBLE, c.get().findViewById(R.id.main_activity).getVisibility());
            c.pause().stop().destroy();
        }
    }

    private static void tapTab(MainActivity activity, int index) {
        View bar = activity.findViewById(R.id.ntb_horizontal);
        // The bar is split into four equal slots and the touch lands at the centre of the chosen
        // slot. For example, index 2 on a 400 px bar gives x = 2.5 × 400 / 4 = 250. A single
        // ACTION_UP is sent, and idling the looper runs the resulting fragment switch.
        float x = (index + 0.5f) * bar.getWidth() / 4;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void tabsSwitchFragmentsAndAccountTabFollowsStoredUser() {
        ActivityController<MainActivity> c = start(0);
        MainActivity activity = c.get();
        tapTab(activity, 1);
        assertTrue(MainActivity.categoryFragment.isVisible());
        assertFalse(MainActivity.homeFragment.isVisible());
        tapTab(activity, 2);
        assertTrue(MainActivity.searchFragment.isVisible());
        assertFalse(MainActivity.categoryFragment.isVisible());
        tapTab(activity, 3);
        // With no stored user, the fourth tab shows the auth fragment.
        assertTrue(MainActivity.authFragment instanceof AuthFragment && MainActivity.authFragment.isVisible());
        assertFalse(MainActivity.accountFragment.isVisible());
        tapTab(activity, 0);
        assertTrue(MainActivity.homeFragment.isVisible());
        c.pause().stop().destroy();

        // Saving "2" through Cart2's setClu before the restart makes the fourth tab show the
        // account fragment instead, with the divider gone.
        new Cart2(RuntimeEnvironment.getApplication()).setClu("2");
        activity = start(0).get();
        tapTab(activity, 3);
        assertTrue(MainActivity.accountFragment instanceof AccountFragment && MainActivity.accountFragment.isVisible());
        assertFalse(MainActivity.authFragment.isVisible());
        assertEquals(View.GONE, MainActivity.divider.getVisibility());
    }

    @Test public void backGoesHomeThenAsksThenLeavesWithinTwoSeconds() {
        MainActivity activity = start(0).get();
        tapTab(activity, 2);
        // The first back press from another tab returns to home and selects tab 0 without a toast.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.homeFragment.isVisible());
        assertEquals(0, MainActivity.tabBar.getModelIndex());
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals("برای خروج دوباره دکمه بازگشت را بزنید", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the earlier press has lapsed, so the third press only shows the toast again.
        // The count of 2 confirms this, and the activity is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // A press 1.5 s after the previous one falls inside the window and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test public void failedConfigCheckOffersRetryUntilTheStoreAnswers() {
        StoreServer.data().getAsJsonObject("apps").remove("com.renlerio.app"); // error status
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = activity.findViewById(R.id.retry), spinner = activity.findViewById(R.id.internet_loading);
        // A failed config call shows the no-internet layout with its retry button and hides the
        // splash.
        waitFor(() -> activity.findViewById(R.id.no_internet_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.realsplash).getVisibility());
        StoreServer.reset();
        // After the reset, app_version is replaced with an object, so the next response cannot be
        // parsed.
        config().add("app_version", new JsonObject()); // an answer the app can't read
        retry.performClick();
        // Retry disables itself while the request runs. After the failure it is enabled again and
        // the spinner is gone, and the second reset lets the next retry reach home.
        assertFalse(retry.isEnabled());
        waitFor(() -> retry.isEnabled() && spinner.getVisibility() == View.GONE);
        StoreServer.reset();
        retry.performClick();
        waitForHome(activity);
    }

    @Test public void offlineStartShowsNoInternetAndRetryChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later. Setting it to null makes the
        // device look offline, and the no-internet layout shows right after setup with no wait.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noInternet = activity.findViewById(R.id.no_internet_layout), retry = activity.findViewById(R.id.retry);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.realsplash).getVisibility());

        retry.performClick();
        // While still offline, retry stays disabled for less than 2.1 s of looper time and the
        // main layout never shows.
        assertFalse(retry.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(retry.isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_activity).getVisibility());

        // Putting the network back lets the next retry load the config and reach home.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        waitForHome(activity);
        assertEquals("110,103,112,102,109", MainActivity.session.getConfig().getVipList());
    }
}
