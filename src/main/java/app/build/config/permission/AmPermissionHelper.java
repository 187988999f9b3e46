/*
 * Passes permission checks and requests through to the host's AppConfig and does nothing when none
 * is set. checkPermissions returns the host's state code. request hands over the permissions
 * together with their display names and tips.
 */
package app.build.config.permission;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import base.build.host.AppContext;
import base.build.host.permission.PermissionApi;

/**
 * The media code's permission check and request, answered by the host.
 */
public class AmPermissionHelper {

    public static abstract class AbstractPermissionResultCallBack extends PermissionApi.PermissionCallback {
    }

    /** 0: none granted (or no host), 1: some granted, 2: all granted. */
    public static int checkPermissions(String[] permissions) {
        AppContext.AppConfig config = AppContext.getAppConfig();
        // With no host config every check reports 0, the same as none granted.
        return config == null ? 0 : config.checkPermissionState(permissions);
    }

    public static void request(Activity activity, Bundle permissionInfo, List<String> permissions,
                               AbstractPermissionResultCallBack callback, List<String> names, List<String> tips) {
        AppContext.AppConfig config = AppContext.getAppConfig();
        // Without a host config the request is dropped and the callback is never invoked, so a
        // caller waiting on it gets no answer.
        if (config != null) {
            config.requestPermissions(activity, permissionInfo, permissions, callback, names, tips);
        }
    }
}
