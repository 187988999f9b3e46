/*
 * Supplies device and install identifiers: a generated per-install UUID kept in private
 * preferences, plus the Android ID and Bluetooth address read from secure settings, each
 * defaulting to empty text when absent.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class IdentityInfo {

    /**
     * A random id made once per install and kept in the SDK's preferences.
     */
    public static String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixvato_id", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // Later calls return the stored value; clearing the app's data makes a new id on the next
        // call.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getAndroidId(Context context) {
        // Only this getter tolerates a null context.
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getBtMac(Context context) {
        String mac = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        return mac == null ? "" : mac;
    }
}
