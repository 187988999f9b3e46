package com.jd.lib.unification.album.utils;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jd.lib.unification.album.mInterface.IDialogListener;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

public class DialogUtils {

    private static final DialogUtils INSTANCE = new DialogUtils();

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 替换视频确认框，带“不再提示”勾选
     */
    public JDDialog showReplaceVideoDialog(Activity activity, String message, IDialogListener listener) {
        JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(activity, message,
                activity.getString(android.R.string.cancel), activity.getString(android.R.string.ok));
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(activity.getString(com.jd.lib.unification.R.string.un_no_more_reminders));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onCheckClick(isChecked));
        ((LinearLayout) dialog.messageView.getParent()).addView(checkBox, 1);
        dialog.setOnLeftButtonClickListener(v -> {
            dialog.dismiss();
            listener.onLeftClick();
        });
        dialog.setOnRightButtonClickListener(v -> {
            dialog.dismiss();
            listener.onRightClick();
        });
        dialog.show();
        return dialog;
    }
}
