/*
 * Pages through product image URLs in a ViewPager, loading each one with Picasso behind a loading
 * indicator and making it pinch-zoomable with Zoomy. While a zoom gesture runs, it turns off
 * scrolling of the supplied LockableObservableScrollView so the page scroll does not take the
 * gesture, and turns scrolling back on when the zoom ends.
 */
package com.renlerio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ablanco.zoomy.ZoomListener;
import com.ablanco.zoomy.Zoomy;
import com.renlerio.app.App;
import com.renlerio.app.R;
import com.renlerio.app.lib.LockableObservableScrollView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {
    LayoutInflater inflater;
    private List<String> images;
    private Context context;

    LockableObservableScrollView scrollView;

    /**
     * context must be an Activity, because instantiateItem casts it for Zoomy.Builder.
     */
    public ImageSliderAdapter(Context context, List<String> images, LockableObservableScrollView scrollView) {
        this.context = context;
        this.images = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.scrollView = scrollView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.product_image_slider_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
        AVLoadingIndicatorView loading = (AVLoadingIndicatorView) itemView.findViewById(R.id.loading);

        // The indicator is hidden on both success and error, so a failed load does not leave it
        // spinning over an empty image.
        Picasso.with(context).load(images.get(position)).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                loading.setVisibility(View.GONE);
            }
        });
        new Zoomy.Builder((Activity) context).target(imageView)
                .zoomListener(new ZoomListener() {
                    @Override
                    public void onViewStartedZooming(View view) {
                        scrollView.setScrollingEnabled(false);
                        App.log("Scroll Disable (By Start Zoom)");
                    }

                    @Override
                    public void onViewEndedZooming(View view) {
                        scrollView.setScrollingEnabled(true);
                        App.log("Scroll Enable (By End Zoom)");
                    }
                }).register();

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the root of product_image_slider_item being a FrameLayout, since
        // instantiateItem returns that root as the page object.
        container.removeView((FrameLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by its own root view, so a view matches only the object that
        // instantiateItem returned for it.
        return view == o;
    }
}
