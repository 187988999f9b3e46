/*
 * Opens the private preferences file jd_push_sp and keeps each channel's token under dt_ plus the
 * channel id, e.g. dt_7 for JD_CHANNEL_ID.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values: one device token per channel id.
 */
public class PushSPUtil {

    public static final String SP_NAME = "jd_push_sp";

    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context, int channelId) {
        // A channel with no saved token reads as an empty string.
        return getSP(context).getString("dt_" + channelId, "");
    }

    public static void saveToken(Context context, int channelId, String token) {
        getSP(context).edit().putString("dt_" + channelId, token).apply();
    }
}
