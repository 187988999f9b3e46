/*
 * The flag is a plain static read on every call, so JDMaInterface.setShowLog takes effect from the
 * next message.
 */
package com.weltetia.jdma.common.utils;

import android.util.Log;

/**
 * The SDK's log, written only while showLog is on.
 */
public class LogUtil {
    public static boolean showLog = false;

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }
}
