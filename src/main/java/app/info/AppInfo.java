/*
 * Reads the package's own PackageInfo for the version name and code, and falls back to an empty
 * name or code 0 when the lookup throws. It also reports the OS release and whether the process
 * runs 64-bit.
 */
package app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import base.build.host.AppContext;

/**
 * The host app's version and the process's word size.
 */
public class AppInfo {

    public static String getVersionName() {
        return getVersionName(AppContext.getContext());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean is64Bit() {
        // Process.is64Bit exists from API 23, so older devices answer false without calling it.
        return Build.VERSION.SDK_INT >= 23 && Process.is64Bit();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
