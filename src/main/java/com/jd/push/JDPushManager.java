package com.jd.push;

import android.content.Context;

/**
 * The push SDK's binding of the signed-in user: the pin whose messages this device gets.
 */
public class JDPushManager {
    public static void bindPin(Context context, String pin) {
        context.getSharedPreferences("jd_push", Context.MODE_PRIVATE).edit().putString("pin", pin).apply();
    }

    public static void unbindPin(Context context, String pin) {
        context.getSharedPreferences("jd_push", Context.MODE_PRIVATE).edit().remove("pin").apply();
    }
}
