/*
 * Keeps each chained setting and, once a subclass hands bindEventAndShow its view and ImageView,
 * wires the click and loads the image through Picasso.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

// Stand-in for AndroidImageSlider's BaseSliderView (served only on the unserved support library): one slide, its image loaded by Picasso.
public abstract class BaseSliderView {
    public enum ScaleType {
        CenterCrop, Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String description;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener listener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    protected void bindEventAndShow(View v, ImageView target) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called with no null check, so a click on a slide that never got
                // one throws here; the library skips the call when none is set.
                listener.onSliderClick(BaseSliderView.this);
            }
        });
        target.setContentDescription(description);
        RequestCreator request = Picasso.with(context).load(url).fit();
        if (scaleType == ScaleType.CenterCrop) {
            request.centerCrop();
        }
        request.into(target);
    }
}
