/*
 * Logs info and error messages under one tag. String.valueOf turns a null message into the text
 * "null" instead of failing.
 */
package com.jd.jrapp.library.sgm.logger;

import android.util.Log;

public class ApmLogger {
    private static final String TAG = "SGM";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
