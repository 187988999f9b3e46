/*
 * A TextView subclass for square input items, with only the constructor XML inflation calls.
 */
package com.selroza.generalKeyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SixSquareInputItemView extends TextView {
    public SixSquareInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
