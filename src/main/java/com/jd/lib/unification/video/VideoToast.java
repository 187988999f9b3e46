/*
 * Holds one static Toast: each showToast cancels the previous one first, so messages replace
 * rather than queue, and the application context keeps the static field from referencing an
 * Activity.
 */
package com.jd.lib.unification.video;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 视频页的提示，显示在距顶部 yOffset 处，同时只显示一条
 */
public class VideoToast {

    private static Toast toast;

    public static void showToast(Context context, String message, int yOffset) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
