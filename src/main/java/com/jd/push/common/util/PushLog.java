/*
 * Static logcat writers that always log under TAG. The overloads that take a tag put it in front
 * of the message as "tag: msg" rather than use it as the logcat tag.
 */
package com.jd.push.common.util;

import android.util.Log;

/**
 * The push SDK's log, under one tag.
 */
public class PushLog {

    public static final String TAG = "JDPush";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // The message is the throwable's string form, and the stack trace goes along with it.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(TAG, tag + ": " + msg, e);
    }
}
