/*
 * TextView that shows an icon drawable above its text, at the drawable's own size.
 */
package com.jd.lib.lorretia.maker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A side-bar button: an icon above its word.
 */
public class ColorButtom extends TextView {

    public ColorButtom(Context context) {
        super(context);
    }

    public ColorButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also clears the left, right and bottom drawables; a resId of 0 removes the top icon as well.
     */
    public void setImageRes(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
