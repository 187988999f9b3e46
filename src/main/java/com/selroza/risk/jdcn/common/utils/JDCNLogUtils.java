/*
 * Debug and error logging to Logcat; String.valueOf turns a null message into the text "null".
 */
package com.selroza.risk.jdcn.common.utils;

import android.util.Log;

public class JDCNLogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
