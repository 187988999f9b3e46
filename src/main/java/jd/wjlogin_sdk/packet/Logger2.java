/*
 * The one-argument form uses the fixed WJLogin tag; both forms read the static flag on every call,
 * so a change takes effect at once.
 */
package jd.wjlogin_sdk.packet;

import android.util.Log;

/**
 * The SDK's debug log; silent unless debugEnabled is set.
 */
public class Logger2 {
    private static final String TAG = "WJLogin";

    public static boolean debugEnabled = false;

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
