/*
 * Lays a window out behind a transparent status bar and switches the bar to dark icons. It also
 * reads the bar height from the framework dimension. The layout and light-mode calls act only
 * while the enable flag holds, which needs API 23 or newer.
 */
package com.weltetia.common.unification.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏工具
 */
public class UnStatusBarTintUtil {

    /**
     * Set at class load and recomputed by init from the same SDK check.
     */
    private static boolean enable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static void init(Activity activity) {
        enable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isEnable(Activity activity) {
        return enable && activity != null;
    }

    public static void setStatusBar4Base(Activity activity, int statusBarHint) {
        // A null activity, or any hint other than 1, leaves the window untouched.
        if (!isEnable(activity) || statusBarHint != 1) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with the translucent flag cleared and the
        // bar-background flag added.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // OR-ing keeps the flags already set. LAYOUT_FULLSCREEN lets content extend under the bar,
        // and LAYOUT_STABLE keeps the insets steady when bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name; when the id is missing, the result is 0 rather
        // than an exception.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 状态栏深色文字，系统不支持时返回 false
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        if (!isEnable(activity)) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Dark status-bar icons for a light bar; flags already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setDefaultBg(Activity activity, boolean isDark) {
        activity.getWindow().setStatusBarColor(isDark ? Color.BLACK : Color.GRAY);
    }
}
