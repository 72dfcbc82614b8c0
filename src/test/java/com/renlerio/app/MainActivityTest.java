package com.renlerio.app;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StoreTest {

    @Test public void startReachesHomeTabWithStoreConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View main = activity.findViewById(R.id.main_activity);
        waitFor(() -> main.getVisibility() == View.VISIBLE && MainActivity.homeFragment.isVisible());
        assertNotNull(MainActivity.apiService);
        assertEquals("110,103,112,102,109", MainActivity.session.getConfig().getVipList());
    }
}
