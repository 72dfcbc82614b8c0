/*
 * Robolectric run that starts the app from its launch intent, as the launcher would. It builds
 * MainActivity from that intent and waits until the main view and the home fragment are both
 * visible. It then prints the store.url property and the text of each visible TextView in the
 * window. print walks the view tree depth first, in child order, so the output follows the
 * layout's order.
 */
package com.renlerio.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command (README): launches the app as its launcher would and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends StoreTest {

    @Test public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renlerio.app");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View main = activity.findViewById(R.id.main_activity);
        waitFor(() -> main.getVisibility() == View.VISIBLE && MainActivity.homeFragment.isVisible());
        waitFor(() -> true);
        System.out.println("== " + System.getProperty("store.url") + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text inside hidden
        // containers is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are skipped so they produce no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
