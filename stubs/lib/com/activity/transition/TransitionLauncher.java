package com.activity.transition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

// Stand-in for the activity-transition library's launcher (not served here): starts an activity with the source view's screen bounds.
public class TransitionLauncher {
    static final String BOUNDS = "com.activity.transition.bounds";
    private final Activity activity;
    private View from;

    private TransitionLauncher(Activity activity) {
        this.activity = activity;
    }

    public static TransitionLauncher with(Activity activity) {
        return new TransitionLauncher(activity);
    }

    public TransitionLauncher from(View view) {
        from = view;
        return this;
    }

    public void launch(Intent intent) {
        int[] at = new int[2];
        from.getLocationOnScreen(at);
        intent.putExtra(BOUNDS, new Rect(at[0], at[1], at[0] + from.getWidth(), at[1] + from.getHeight()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
