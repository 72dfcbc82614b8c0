package com.ablanco.zoomy;

import android.view.View;

// Stand-in for Zoomy's ZoomListener (not served here).
public interface ZoomListener {
    void onViewStartedZooming(View view);

    void onViewEndedZooming(View view);
}
