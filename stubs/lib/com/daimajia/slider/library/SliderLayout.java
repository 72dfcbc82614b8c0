/*
 * Shows each added slide's view as one page of an AndroidX ViewPager, and setPresetIndicator lays
 * a dots indicator over it at the preset's gravity; unlike the library's layout, this one does not
 * cycle slides on its own.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.List;

// Stand-in for AndroidImageSlider's SliderLayout (served only on the unserved support library): the slides in an AndroidX ViewPager, with dots.
public class SliderLayout extends FrameLayout {
    /**
     * Only one preset exists here, where the library's enum offers several corners and centres.
     */
    public enum PresetIndicators {
        Left_Bottom(Gravity.LEFT | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
    }

    public void setPresetIndicator(PresetIndicators preset) {
        DotsIndicator dots = new DotsIndicator(getContext());
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, preset.gravity));
        dots.setViewPager(pager);
    }
}
