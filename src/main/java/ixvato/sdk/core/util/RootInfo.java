/*
 * Offers two root checks of differing strength: a su binary at one of several fixed paths counts
 * as confirmed root, while a test-keys build tag or one of three installed superuser-manager
 * packages counts only as suspicious.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class RootInfo {
    private static final String[] SU = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/sd/xbin/su"};

    /**
     * A su binary exists.
     */
    public static boolean getRootConfirm() {
        for (String path : SU) {
            // Existence alone counts; the file is not run or checked for permissions, and the
            // first hit ends the scan.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs short of proof: a test-keys build or an installed superuser manager.
     */
    public static boolean getRootSuspicious(Context context) {
        // The null test keeps contains from throwing when TAGS is unset.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String pkg : new String[]{"eu.chainfire.supersu", "com.topjohnwu.magisk", "com.noshufou.android.su"}) {
            try {
                // A successful lookup means the package is installed; NameNotFoundException means
                // it is not, and the next name is tried.
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
