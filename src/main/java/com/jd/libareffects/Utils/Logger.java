/*
 * Sends debug and error lines to logcat under one fixed tag; d and dd write the same debug line.
 */
package com.jd.libareffects.Utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "JDArEffects";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
