/*
 * Stores an Application rather than any Context, together with a uuid, in static fields, so the
 * held context lives as long as the process.
 */
package app.login.helper;

import android.app.Application;

/**
 * Holds the app and device for the H5 safe check that a refused login may send the user to.
 */
public class SafeCheckHelper {
    private static Application context;
    private static String uuid;

    public static void init(Application context, String uuid) {
        SafeCheckHelper.context = context;
        SafeCheckHelper.uuid = uuid;
    }
}
