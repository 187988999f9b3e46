/*
 * Base DialogFragment for bottom panels. onCreateDialog drops the window title, and onStart, once
 * the dialog's window exists, paints it a translucent black, anchors it to the bottom and
 * stretches it to full width at content height.
 */
package com.jd.lib.lorretia.pub;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A panel dialog without a title, full width at the bottom over a dark see-through background.
 */
public class BottomPanelDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which is why this
        // happens here and not in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // 0xCC000000 is black at alpha 0xCC, about 80% opaque.
            window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
