/*
 * Builds its view tree in code. init must run once before the dialog is shown or listeners are
 * set, since it creates the message view and the buttons that the setters use. The factory calls
 * init right after construction.
 */
package com.weltetia.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段文字，下方一个或两个按钮（左、右）
 */
public class JDDialog extends Dialog {

    public TextView messageView;
    public Button posButton;
    public Button negButton;

    public JDDialog(Context context) {
        super(context);
    }

    /**
     * Package-private, so dialogs are built through the factory in this package. The 16 dp padding
     * is scaled by display density, e.g. 48 px at density 3.
     */
    void init(CharSequence message, CharSequence left, CharSequence right) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // The left text always goes to negButton. Each button has zero width and weight 1, so two
        // buttons split the row evenly.
        negButton = new Button(context);
        negButton.setText(left);
        buttons.addView(negButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // With no right text, posButton stays null and the right-listener setter does nothing.
        if (right != null) {
            posButton = new Button(context);
            posButton.setText(right);
            buttons.addView(posButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Throws NullPointerException if called before init.
     */
    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        negButton.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        if (posButton != null) {
            posButton.setOnClickListener(listener);
        }
    }
}
