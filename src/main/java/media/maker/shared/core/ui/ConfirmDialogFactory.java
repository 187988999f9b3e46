package media.maker.shared.core.ui;

import android.content.Context;

/**
 * Builds confirm dialogs; none without a context.
 */
public class ConfirmDialogFactory {

    public static ConfirmDialog create(Context context, String message, String cancelText, String confirmText) {
        return context == null ? null : new ConfirmDialog(context, message, cancelText, confirmText);
    }

    public static ConfirmDialog createDialog(Context context, String message, String cancelText, String confirmText) {
        return create(context, message, cancelText, confirmText);
    }

    public static ConfirmDialog createConfirmDialog(Context context, String message, String cancelText, String confirmText) {
        return create(context, message, cancelText, confirmText);
    }
}
