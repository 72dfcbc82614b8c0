package com.ablanco.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

// Stand-in for Zoomy (not served here): a pinch scales the target view, which springs back when the fingers lift.
public class Zoomy {
    public static class Builder {
        private final Activity activity;
        private View target;
        private ZoomListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder zoomListener(ZoomListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            // Scales the target in place, so its parent may clip it, unlike Zoomy, which zooms a
            // copy over the activity's content.
            target.setOnTouchListener(new Zoomer(activity, target, listener));
        }
    }

    private static class Zoomer extends ScaleGestureDetector.SimpleOnScaleGestureListener implements View.OnTouchListener {
        private final View target;
        private final ZoomListener listener;
        private final ScaleGestureDetector detector;
        private float scale = 1f;
        private boolean zooming;

        Zoomer(Activity activity, View target, ZoomListener listener) {
            this.target = target;
            this.listener = listener;
            detector = new ScaleGestureDetector(activity, this);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            zooming = true;
            target.getParent().requestDisallowInterceptTouchEvent(true);
            // There is no null check here, so a pinch throws if no zoomListener was set, while
            // Zoomy treats the listener as optional.
            listener.onViewStartedZooming(target);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
            target.setScaleX(scale);
            target.setScaleY(scale);
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Measure the pinch in the parent's frame, which the scaling does not move.
            MotionEvent e = MotionEvent.obtain(event);
            e.transform(v.getMatrix());
            detector.onTouchEvent(e);
            e.recycle();
            int action = event.getActionMasked();
            if (zooming && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                zooming = false;
                scale = 1f;
                target.animate().scaleX(1f).scaleY(1f);
                listener.onViewEndedZooming(target);
            }
            return true;
        }
    }
}
