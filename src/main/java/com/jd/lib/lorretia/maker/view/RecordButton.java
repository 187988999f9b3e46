/*
 * TextView with two setters that only forward to setBackgroundResource and setTextColor; the
 * caller decides which state each value stands for.
 */
package com.jd.lib.lorretia.maker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A worded button whose background and text colour show whether it can be used.
 */
public class RecordButton extends TextView {

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalDrawableResID(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * color is an ARGB colour int, not a resource id.
     */
    public void setFcColor(int color) {
        setTextColor(color);
    }
}
