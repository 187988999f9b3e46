/*
 * Gives each install one random id, made on the first read and stored in shared preferences.
 */
package com.weltetia.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's id for this install: made once at random and kept, so every read gives the same.
 */
public class UUID {
    private static final String KEY = "device_uuid";

    /**
     * The method is synchronized so that two first reads cannot each make and store a different
     * id.
     */
    public static synchronized String readDeviceUUIDBySync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jd_uuid", Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY, null);
        if (uuid == null) {
            // java.util is written out because this class's own name hides it; dropping the dashes
            // leaves 32 hex characters.
            uuid = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
