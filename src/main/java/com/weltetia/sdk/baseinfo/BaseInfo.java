/*
 * Static getters that read device and app facts afresh on each call from Build, PackageManager,
 * Settings and system services. init must run first, since every getter that uses sContext throws
 * NullPointerException otherwise. The brand, model, device name and Android id go through
 * agreed(). The emulator checks read files under /proc and /dev.
 */
package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Device and app facts from Android's own APIs. init(context) runs at the app's start.
 */
public class BaseInfo {
    private static Context sContext;
    private static IPrivacyCheck privacyCheck;

    public static void init(Context context) {
        // Keeps the application context, so a passed Activity is not held by this static field.
        sContext = context.getApplicationContext();
    }

    /**
     * A later call replaces the check, and null lets every gated read through.
     */
    public static void setPrivacyCheckUtil(IPrivacyCheck check) {
        privacyCheck = check;
    }

    /**
     * Device identifiers are read only once the privacy check, where one is set, says the user agreed;
     * before that they are "".
     */
    private static boolean agreed() {
        return privacyCheck == null || privacyCheck.isUserAgreed();
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags 0 requests no extra data such as signatures or activities.
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo makes the callers return an empty name and 0 for codes and
            // times rather than fail.
            return new PackageInfo();
        }
    }

    public static String getAppVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    public static int getAppVersionCode() {
        return packageInfo().versionCode;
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

    public static String getAndroidId() {
        if (!agreed()) {
            return "";
        }
        // The setting can be absent, so null is mapped to an empty string.
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The advertising id needs a vendor's id service, which this device build has not: "".
     */
    public static String getOAID() {
        // Always empty, whatever the agreement.
        return "";
    }

    /**
     * "none" when offline, else "wifi" or "mobile".
     */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Height by width in pixels, e.g. "1920*1080".
     */
    public static String getDisplayMetrics() {
        // Resources.getSystem needs no sContext, so this works even before init.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels + "*" + metrics.widthPixels;
    }

    public static int getScreenHeight() {
        return sContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAppName() {
        // The label as the app shows it, resolved from a string resource when the manifest names
        // one.
        return sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()).toString();
    }

    public static String getAppPackageName() {
        return sContext.getPackageName();
    }

    public static long getAppFirstInstallTime() {
        return packageInfo().firstInstallTime;
    }

    public static long getAppLastUpdateTime() {
        return packageInfo().lastUpdateTime;
    }

    /**
     * The QEMU pipe or driver files of an emulator exist.
     */
    public static boolean isQEmuDriverFile() {
        // The exists check avoids the read when the file is absent. A failed read gives false.
        return new File("/proc/tty/drivers").exists() && readContains("/proc/tty/drivers", "goldfish");
    }

    public static boolean checkPipes() {
        return new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists();
    }

    private static boolean readContains(String path, String text) {
        try {
            // Decodes with the platform default charset, which is UTF-8 on Android; any Exception
            // while reading gives false.
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath())).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getOSVersionTags() {
        return Build.TAGS;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBootloaderVersion() {
        return Build.BOOTLOADER;
    }

    public static String getOSName() {
        return Build.DISPLAY;
    }

    public static String getOSFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getCertificationModel() {
        return Build.MODEL;
    }
}
