/*
 * One shared instance whose i and e pass the caller's tag and message straight to logcat, unlike
 * PushLog, which uses one fixed tag.
 */
package com.jd.push.common.util;

import android.util.Log;

/**
 * Tagged log of the push SDK.
 */
public class LogUtils {

    private static final LogUtils INSTANCE = new LogUtils();

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
