/*
 * A TextView subclass for underline input items, with only the constructor XML inflation calls.
 */
package com.selroza.generalKeyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SixUnderlineInputItemView extends TextView {
    public SixUnderlineInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
