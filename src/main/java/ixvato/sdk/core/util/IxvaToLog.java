/*
 * Gates Android debug and error logging on one static flag, off by default; String.valueOf turns a
 * null message into the text "null".
 */
package ixvato.sdk.core.util;

import android.util.Log;

public class IxvaToLog {
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
