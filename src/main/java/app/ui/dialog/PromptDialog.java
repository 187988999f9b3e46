/*
 * Non-cancelable prompt dialog with HTML tip text, an input field and up to two buttons. Text
 * passed to the constructors is stored and applied in onCreate, where the layout is set and the
 * views are bound. A button click reports BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener and
 * then cancels the dialog. show and dismiss do nothing while the owning activity is finishing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener listener;
    private String tip;
    private String positiveText;
    private String negativeText;
    private EditText input;

    /**
     * No negative text is given here, so the negative button is hidden.
     */
    public PromptDialog(Context context, String message, String positiveText, DialogInterface.OnClickListener listener) {
        super(context, R.style.PromptDialogStyle);
        this.tip = message;
        this.positiveText = positiveText;
        this.listener = listener;
    }

    public PromptDialog(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        super(context, R.style.PromptDialogStyle);
        this.tip = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    private void bindViews() {
        input = findViewById(R.id.et_input);
        TextView tips = findViewById(R.id.tv_tip);
        TextView btnPrimary = findViewById(R.id.tv_positive);
        TextView btnSecondary = findViewById(R.id.tv_negative);

        // Html.fromHtml interprets markup in the tip, so tags are rendered rather than shown as
        // text.
        tips.setText(Html.fromHtml(tip));
        // A null label hides that button. It keeps its click listener but cannot be pressed while
        // gone.
        if (positiveText == null) {
            btnPrimary.setVisibility(View.GONE);
        } else {
            btnPrimary.setText(positiveText);
        }
        if (negativeText == null) {
            btnSecondary.setVisibility(View.GONE);
        } else {
            btnSecondary.setText(negativeText);
        }
        btnPrimary.setOnClickListener(this);
        btnSecondary.setOnClickListener(this);
    }

    /**
     * input is assigned only when onCreate binds the views, so these work only after the dialog
     * has been created, normally by show.
     */
    public String getInputText() {
        return input.getText().toString();
    }

    public void setInputText(String text) {
        input.setText(text);
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        // Returns early while the activity is finishing, leaving the dialog as it is instead of
        // touching the window of an activity that is going away.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A null listener still closes the dialog. cancel goes through the dismiss override above.
        if (listener != null) {
            if (v.getId() == R.id.tv_positive) {
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else if (v.getId() == R.id.tv_negative) {
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        // Back presses and outside touches do not close it, so the buttons are the way out.
        setCancelable(false);
        bindViews();
    }

    @Override
    public void show() {
        Context context = getContext();
        // Showing is skipped for a finishing activity, whose window can no longer host a dialog.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.show();
    }
}
