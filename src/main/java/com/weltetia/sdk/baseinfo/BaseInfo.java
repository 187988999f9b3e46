package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device information. Only what the push receiver reads: the network type.
 */
public class BaseInfo {

    private static Context context;

    public static void init(Context context) {
        BaseInfo.context = context.getApplicationContext();
    }

    /**
     * "wifi", "mobile", or "none" when no network is connected.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
