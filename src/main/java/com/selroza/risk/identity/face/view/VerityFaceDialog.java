/*
 * Shows a non-cancelable message dialog with either Cancel and Retry buttons or a single
 * acknowledge button. Chained setters only store text and the mode; onCreate builds the views in
 * code and onStart copies the stored values into them, so settings made before show() take effect.
 * Button clicks go straight to the listener, which must be set first and must dismiss the dialog
 * itself.
 */
package com.selroza.risk.identity.face.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 核验失败提示框：双按钮（取消 / 重试）或单按钮（我知道了）
 */
public class VerityFaceDialog extends Dialog {
    private TextView messageView;
    private Button negtiveButton;
    private Button positiveButton;
    private Button sureKnowButton;
    private String message;
    private String negtive;
    private String positive;
    private String sureKnow;
    /**
     * True shows only the acknowledge button; false shows only the negative and positive pair.
     */
    private boolean single;
    /**
     * Called without a null check, so a click before setOnClickBottomListener throws.
     */
    private OnClickBottomListener listener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

        void onSureKnowClick();
    }

    public VerityFaceDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close it, so the only exits are the buttons.
        setCancelable(false);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(getContext());
        negtiveButton = new Button(getContext());
        positiveButton = new Button(getContext());
        sureKnowButton = new Button(getContext());
        root.addView(messageView);
        root.addView(negtiveButton);
        root.addView(positiveButton);
        root.addView(sureKnowButton);
        setContentView(root);
        // The click handlers do not dismiss the dialog.
        negtiveButton.setOnClickListener(v -> listener.onNegtiveClick());
        positiveButton.setOnClickListener(v -> listener.onPositiveClick());
        sureKnowButton.setOnClickListener(v -> listener.onSureKnowClick());
    }

    /**
     * Runs on each show, so setters called while the dialog is showing apply only at the next
     * show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        messageView.setText(message);
        negtiveButton.setText(negtive);
        positiveButton.setText(positive);
        sureKnowButton.setText(sureKnow);
        // Exactly one mode's buttons are visible; the other mode's buttons are GONE and take no
        // space.
        negtiveButton.setVisibility(single ? View.GONE : View.VISIBLE);
        positiveButton.setVisibility(single ? View.GONE : View.VISIBLE);
        sureKnowButton.setVisibility(single ? View.VISIBLE : View.GONE);
    }

    public VerityFaceDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public VerityFaceDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public VerityFaceDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public VerityFaceDialog setSureKnow(String sureKnow) {
        this.sureKnow = sureKnow;
        return this;
    }

    public VerityFaceDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public VerityFaceDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }
}
