/*
 * Creates one-button or two-button JDDialogs and calls init with the texts, so the returned dialog
 * is ready for listeners and show.
 */
package com.weltetia.common.ui;

import android.content.Context;

public class JDDialogFactory {

    private static final JDDialogFactory INSTANCE = new JDDialogFactory();

    public static JDDialogFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 一个按钮的对话框，按钮为左按钮
     */
    public JDDialog createJdDialogWithStyle1(Context context, CharSequence message, CharSequence button) {
        // A null right text leaves posButton unset, so only the left button exists.
        JDDialog dialog = new JDDialog(context);
        dialog.init(message, button, null);
        return dialog;
    }

    /**
     * 两个按钮的对话框
     */
    public JDDialog createJdDialogWithStyle2(Context context, CharSequence message, CharSequence left, CharSequence right) {
        JDDialog dialog = new JDDialog(context);
        dialog.init(message, left, right);
        return dialog;
    }
}
