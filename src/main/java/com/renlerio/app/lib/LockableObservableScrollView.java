/*
 * ObservableScrollView whose scrolling can be switched off at runtime. While it is locked, it
 * neither intercepts nor handles touches, so they pass on to other views.
 */
package com.renlerio.app.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class LockableObservableScrollView extends ObservableScrollView {

    private boolean scrollingEnabled = true;

    public LockableObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely while locked, so the scroll view's own touch
        // handling sees none of these events.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
