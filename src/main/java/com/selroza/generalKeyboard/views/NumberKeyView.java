/*
 * A TextView subclass that adds only the constructor XML layout inflation calls.
 */
package com.selroza.generalKeyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberKeyView extends TextView {
    public NumberKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
