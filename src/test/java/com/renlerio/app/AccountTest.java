package com.renlerio.app;

import android.view.View;

import org.junit.After;
import org.robolectric.Robolectric;

import storestub.StoreServer;

/** Base of the account tab's tests: starts the app and opens the account tab as a user ("off": logged out). */
public abstract class AccountTest extends StoreTest {

    protected MainActivity activity;

    /**
     * "off" means logged out and leads to the auth fragment; any other value leads to the account
     * fragment. The user is set before switching to tab 3, so the tab opens with that user.
     */
    protected View openAccountTab(String user) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View main = activity.findViewById(R.id.main_activity);
        waitFor(() -> main.getVisibility() == View.VISIBLE && MainActivity.homeFragment.isVisible());
        MainActivity.session.setClu(user);
        MainActivity.tabBar.setModelIndex(3);
        waitFor(() -> (user.equals("off") ? MainActivity.authFragment : MainActivity.accountFragment).isVisible());
        return (user.equals("off") ? MainActivity.authFragment : MainActivity.accountFragment).getView();
    }

    /**
     * Tests here add users and change data in the stub store, so it is restored after each one.
     */
    @After public void restoreStore() {
        StoreServer.reset();
    }
}
