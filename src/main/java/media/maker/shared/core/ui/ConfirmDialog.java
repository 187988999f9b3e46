package media.maker.shared.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel (left) and a confirm (right) button.
 */
public class ConfirmDialog extends Dialog {
    private final Button cancelButton;
    private final Button confirmButton;

    public ConfirmDialog(Context context, String message, String cancelText, String confirmText) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(cancelText);
        confirmButton = new Button(context);
        confirmButton.setText(confirmText);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        setLeftClickListener(v -> dismiss());
        setRightClickListener(v -> dismiss());
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }
}
