// Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk. There is no X5 core here: every X5 web
// view is the system's WebView, so init finds no core and forcing the system web view keeps it so.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    /**
     * The system web view is the only one here, so there is nothing to switch.
     */
    public static void forceSysWebView() {
    }

    /**
     * Answers whether the X5 core is in use: never here.
     */
    public static boolean initX5Environment(Context context) {
        return false;
    }
}
