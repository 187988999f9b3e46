package com.jd.lib.unification.album.utils;

import android.content.Context;
import android.os.SystemClock;

public class AlbumUtils {

    private static final String PREFS = "unification_album";
    private static final String KEY_VIDEO_REPLACE = "videoReplaceReminders";
    private static long lastClickTime;

    /**
     * 500 毫秒内的第二次点击返回 true
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * 用户是否勾选了不再提示替换视频
     */
    public static boolean getVideoReplaceReminders(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_VIDEO_REPLACE, false);
    }

    public static void setVideoReplaceReminders(Context context, boolean noMoreReminders) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_VIDEO_REPLACE, noMoreReminders).apply();
    }
}
