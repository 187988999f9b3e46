package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app facts. Device identifiers are read only after the privacy check says the user
 * agreed; before that they are "".
 */
public class BaseInfo {
    private static Context context;
    private static IPrivacyCheck privacyCheck;

    public static void init(Context context) {
        BaseInfo.context = context.getApplicationContext();
    }

    public static void setPrivacyCheckUtil(IPrivacyCheck check) {
        privacyCheck = check;
    }

    private static boolean agreed() {
        return privacyCheck != null && privacyCheck.isUserAgreed();
    }

    public static String getAndroidId() {
        return agreed() ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : "";
    }

    public static String getDeviceBrand() {
        return agreed() ? Build.BRAND : "";
    }

    public static String getDeviceModel() {
        return agreed() ? Build.MODEL : "";
    }

    public static String getDeviceName() {
        return agreed() ? Build.DEVICE : "";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppPackageName() {
        return context.getPackageName();
    }

    public static long getAppFirstInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getAppLastUpdateTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.lastUpdateTime;
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
