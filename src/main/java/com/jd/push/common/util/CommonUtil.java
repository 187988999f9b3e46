/*
 * Static helpers over the package manager and the SDK's preferences file. setLongHostAndPort
 * writes the long-connection address, and getLongHost and getLongPort read it back, falling back
 * to JVM system properties and then to fixed defaults; JDPushManager.init copies the result into
 * the shared config.
 */
package com.jd.push.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Package, manifest and stored-address helpers of the push SDK.
 */
public class CommonUtil {

    public static final int JD_CHANNEL_ID = 7;

    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null both when the package is not found and when the app declares no
            // meta-data; the value keeps the type the manifest gave it.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setLongHostAndPort(Context context, String host, int port) {
        // Host and port go in one edit, so both keys change together.
        PushSPUtil.getSP(context).edit().putString("long_host", host).putInt("long_port", port).apply();
    }

    /**
     * The stored address, else the settings jdlogistic.push.host and jdlogistic.push.port (this
     * machine by default).
     */
    public static String getLongHost(Context context) {
        return PushSPUtil.getSP(context).getString("long_host", System.getProperty("jdlogistic.push.host", "127.0.0.1"));
    }

    public static int getLongPort(Context context) {
        // Integer.getInteger gives the default when the property is unset or is not a number.
        return PushSPUtil.getSP(context).getInt("long_port", Integer.getInteger("jdlogistic.push.port", 8090));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The device token of JD's own long-connection channel.
     */
    public static String getJdChannelDt(Context context) {
        // Returns "" when no token was saved for the channel.
        return PushSPUtil.getToken(context, JD_CHANNEL_ID);
    }

    /**
     * The launcher activity's class name, or "" when the package has none.
     */
    public static String getMainActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        // The intent is null when the package has no launcher entry, and its component can also be
        // null; either case gives "" instead of an exception.
        return component == null ? "" : component.getClassName();
    }

    /**
     * The installed version name of a package, or "" when it is not installed.
     */
    public static String getAppVersion(Context context, String packageName) {
        try {
            String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // versionName can be null, so it maps to "" just like the not-installed case.
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
