/*
 * Wraps android.util.Log. Debug and verbose output depends on three public static flags, and any
 * one of them turns it on. Info, warning and error output is always written. Most methods forward
 * to debug or info. logDebug and logError use the class's fixed tag instead of one from the
 * caller.
 */
package app.image.util;

import android.util.Log;

/**
 * The media code's log. Debug and verbose lines are written only while debugging is on.
 */
public class Logger2 {
    private static final String TAG = "LorreTia";
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean isDebug = false;

    private static boolean debugOn() {
        // Any one flag is enough; all three must be false to silence debug output.
        return debugEnabled || debugMode || isDebug;
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugOn()) {
            // String.valueOf turns a null message into the text "null", so a null never reaches
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logDebug(String msg) {
        debug(TAG, msg);
    }

    public static void logDebugTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        if (debugOn()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfoTag(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(String tag, Throwable e) {
        // The message is the throwable's toString, and Log.e adds its stack trace after it.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void forwardWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void forwardError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
