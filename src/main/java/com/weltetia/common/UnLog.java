/*
 * Logcat output gated by two public static switches that callers can flip at run time. Debug lines
 * are off and error lines are on by default.
 */
package com.weltetia.common;

import android.util.Log;

/**
 * 统一日志开关
 */
public class UnLog {

    public static boolean D = false;
    public static boolean E = true;

    public static void d(String tag, String msg) {
        if (D) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (E) {
            Log.e(tag, msg);
        }
    }
}
