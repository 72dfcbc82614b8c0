package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// Stand-in for AVLoadingIndicatorView (not served here): the framework's indeterminate spinner.
public class AVLoadingIndicatorView extends ProgressBar {
    /**
     * The indicatorName and indicatorColor attributes are ignored here; the library's view reads
     * them.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
