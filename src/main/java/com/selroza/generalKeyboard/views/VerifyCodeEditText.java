/*
 * An EditText subclass that adds only the constructor XML layout inflation calls.
 */
package com.selroza.generalKeyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerifyCodeEditText extends EditText {
    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
