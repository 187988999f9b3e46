package com.jd.push.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's kind, as text.
 */
public class NetWorkUtil {

    /**
     * Gives "none" when there is no connectivity service, no active network or a network that is
     * not connected; otherwise "wifi" for Wi-Fi and "mobile" for every other kind, Ethernet
     * included.
     */
    public static String getNetworkTypeS(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
