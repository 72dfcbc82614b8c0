/*
 * Slide for the image slider that shows only an image, with no caption or other layout around it.
 */
package com.renlerio.app.lib;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class ImageSliderView extends BaseSliderView {

    public ImageSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // A new ImageView is built on each call. bindEventAndShow wires the slide's events to it
        // and loads the image into it.
        ImageView view = new ImageView(getContext());
        bindEventAndShow(view, view);
        return view;
    }
}
