/*
 * TabLayout subclass that adds no behaviour; it only exposes the constructor used for XML
 * inflation.
 */
package com.renlerio.app.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class SaeedTabLayout extends TabLayout {

    public SaeedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
