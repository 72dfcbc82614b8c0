/*
 * Text view that swaps in App.typeface when created while keeping the bold or italic style set in
 * XML.
 */
package com.renlerio.app.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renlerio.app.App;

public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    private void applyTypeface() {
        // A null typeface means no style was set, so NORMAL is used.
        setTypeface(App.typeface, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
