/*
 * Keeps a context and a uuid in static fields and replaces both on every init call without
 * checking them.
 */
package app.login.helper;

import android.content.Context;

/**
 * Holds the app and device that login event tracking is reported for.
 */
public class LoginTrackHelper {
    private static Context context;
    private static String uuid;

    public static void init(Context context, String uuid) {
        LoginTrackHelper.context = context;
        LoginTrackHelper.uuid = uuid;
    }
}
