/*
 * Logs under the JdOMSdk tag only while the public debug switch is on.
 */
package com.weltetia.lib.operation.util;

import android.util.Log;

public class OperationLog {
    public static boolean debug = false;

    public static void log(String msg) {
        if (debug) {
            Log.d("JdOMSdk", msg);
        }
    }
}
