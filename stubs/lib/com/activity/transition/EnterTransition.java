package com.activity.transition;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

// Stand-in for the activity-transition library's enter transition (not served here): grows the target from the launching view's bounds.
public class EnterTransition {
    private final Intent intent;
    private View target;
    private long duration;

    private EnterTransition(Intent intent) {
        this.intent = intent;
    }

    public static EnterTransition with(Intent intent) {
        return new EnterTransition(intent);
    }

    public EnterTransition to(View target) {
        this.target = target;
        return this;
    }

    public EnterTransition duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start(Bundle savedInstanceState) {
        final Rect from = intent.getParcelableExtra(TransitionLauncher.BOUNDS);
        if (savedInstanceState != null || from == null) {
            return;
        }
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                target.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] at = new int[2];
                target.getLocationOnScreen(at);
                target.setPivotX(0);
                target.setPivotY(0);
                target.setScaleX((float) from.width() / Math.max(1, target.getWidth()));
                target.setScaleY((float) from.height() / Math.max(1, target.getHeight()));
                target.setTranslationX(from.left - at[0]);
                target.setTranslationY(from.top - at[1]);
                target.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(duration);
                return true;
            }
        });
    }
}
