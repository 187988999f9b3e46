/*
 * Answers small system queries: the wall-clock time, a system property read by reflection, and
 * whether Wi-Fi is switched on.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class SystemInfo {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A system property (android.os.SystemProperties), "" when unset or unreadable.
     */
    public static String getSystemProperty(String key) {
        try {
            // Reflection reaches the hidden SystemProperties class; a missing class or method, or
            // refused access, all return empty text.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWifiEnabled(Context context) {
        // Asks the application context for the Wi-Fi service; a missing service counts as
        // disabled.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
