/*
 * Round checkbox drawn in code. Unchecked, it is an outlined circle; checked, it is a filled
 * circle with a white check mark. setChecked can also pop it in with a scale animation.
 */
package com.renlerio.app.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renlerio.app.App;

public class SmoothCheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the stroke to 2 dp in pixels, for example 4 px at density 2. The same width also
        // shrinks the circle radius in onDraw.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animate) {
            setScaleX(0.6f);
            setScaleY(0.6f);
            // Scales from 0.6 back to 1 over 300 ms, half of App.animationDuration.
            animate().scaleX(1f).scaleY(1f).setDuration(App.animationDuration / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? 0xFFFB4846 : 0xFFDFDFDF);
        // The radius leaves room for the stroke: a 48 px square view at density 2 gets 24 - 4 =
        // 20.
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - paint.getStrokeWidth(), paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // Two segments given as point pairs: a short stroke down to (0.45w, 0.65h), then a
            // longer one up to (0.72w, 0.37h). Both scale with the view size.
            canvas.drawLines(new float[]{w * 0.3f, h * 0.5f, w * 0.45f, h * 0.65f,
                    w * 0.45f, h * 0.65f, w * 0.72f, h * 0.37f}, paint);
        }
    }
}
