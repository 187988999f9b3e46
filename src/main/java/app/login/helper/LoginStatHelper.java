/*
 * Stores a context and a uuid in static fields. Each init overwrites both, with no null check.
 */
package app.login.helper;

import android.content.Context;

/**
 * Holds the app and device that login statistics is reported for.
 */
public class LoginStatHelper {
    private static Context context;
    private static String uuid;

    public static void init(Context context, String uuid) {
        LoginStatHelper.context = context;
        LoginStatHelper.uuid = uuid;
    }
}
