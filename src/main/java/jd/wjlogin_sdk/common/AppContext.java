/*
 * Holds one static application context for the login SDK; getContext returns null until setContext
 * runs, and a null argument to setContext throws.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;

/**
 * The application context of the login SDK, set when its helper is created.
 */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context.getApplicationContext();
    }
}
