package com.weltetia.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's id: made once, then kept in the app's preferences.
 */
public class UUID {
    private static final String PREFS = "device_uuid";

    public static synchronized String readDeviceUUIDBySync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
