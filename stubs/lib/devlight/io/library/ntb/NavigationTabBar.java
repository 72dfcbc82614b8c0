package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Stand-in for NavigationTabBar (not served here): tabs of icon and title, the selected one on its colour; a tap selects.
public class NavigationTabBar extends View {
    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;

        Model(Drawable icon, int color, String title) {
            this.icon = icon;
            this.color = color;
            this.title = title;
        }

        // No badge is ever shown here, so there is none to hide.
        public void hideBadge() {
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(icon, color, title);
            }
        }
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Model> models = new ArrayList<>();
    private int index = -1;
    private OnTabBarSelectedIndexListener listener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        invalidate();
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    public int getModelIndex() {
        return index;
    }

    public void setModelIndex(int index) {
        setModelIndex(index, false);
    }

    // Selection is not animated here, so force changes nothing.
    public void setModelIndex(int index, boolean force) {
        this.index = index;
        invalidate();
        // There is no null check here, so selecting a tab before a listener is set throws, while
        // NavigationTabBar checks for a listener first.
        listener.onStartTabSelected(models.get(index), index);
        // Both callbacks fire at once here, whereas NavigationTabBar calls onEndTabSelected only
        // after its selection animation ends.
        listener.onEndTabSelected(models.get(index), index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !models.isEmpty()) {
            setModelIndex((int) Math.max(0, Math.min(models.size() - 1, event.getX() * models.size() / getWidth())));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / models.size(), h = getHeight(), size = h * 0.4f;
        paint.setTextSize(h * 0.2f);
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float x = w * i + w / 2;
            if (i == index) {
                paint.setColor(model.color);
                canvas.drawRect(w * i, 0, w * (i + 1), h, paint);
            }
            model.icon.setBounds((int) (x - size / 2), (int) (h * 0.12f), (int) (x + size / 2), (int) (h * 0.12f + size));
            model.icon.draw(canvas);
            paint.setColor(i == index ? Color.WHITE : Color.GRAY);
            canvas.drawText(model.title, x, h * 0.9f, paint);
        }
    }
}
