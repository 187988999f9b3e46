/*
 * Adapts the host's permission callback for the media code. A grant and a case that needs no
 * request both arrive as onPermissionGranted, and an opened settings screen as onOpenSetting.
 * requestPermissions forwards everything to the host's AppConfig.
 */
package app.bridge.permission;

import android.app.Activity;
import android.os.Bundle;

import base.build.host.AppContext;

/**
 * The media code's permission request, answered by the host's requestPermissionsAuto.
 */
public class PermissionApi {

    public static abstract class PermissionCallback extends base.build.host.permission.PermissionApi.PermissionCallback {
        public void onPermissionGranted() {
        }

        public void onOpenSetting() {
        }

        @Override
        public void onGranted() {
            onPermissionGranted();
        }

        @Override
        public void onNoRequestNeeded() {
            onPermissionGranted();
        }

        @Override
        public void onSettingsOpened() {
            onOpenSetting();
        }
    }

    /** False when there is no host, or some permission is not granted yet. */
    public static boolean requestPermissions(Activity activity, Bundle bundle, String[] permissions, boolean autoRequest, PermissionCallback callback) {
        AppContext.AppConfig config = AppContext.getAppConfig();
        // The && short-circuits, so with no config the callback is never invoked and the caller
        // only sees false.
        return config != null && config.requestPermissionsAuto(activity, bundle, permissions, autoRequest, callback);
    }
}
