/*
 * Reads this app's version name and code from the package manager, and the OS release from Build;
 * a failed package lookup yields empty text or 0 instead of an exception.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class AppInfo {

    /**
     * Looks up this app's own package with no flags; any failure returns null, which both getters
     * map to their default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
