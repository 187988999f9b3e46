/*
 * Set the permissions and callbacks through the chained setters, then call handlePermission. If
 * anything is missing the system dialog opens, and the answer arrives later through
 * onRequestPermissionsResult. Every instance uses the same request code. Each instance the host
 * forwards a result to therefore treats it as its own.
 */
package io.flutter.plugins.webviewflutter.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for a set of permissions: the allow callback runs once all are granted, the refuse
 * callback otherwise. The host activity forwards its onRequestPermissionsResult here.
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 5003;
    private final Activity activity;
    /**
     * With no permissions set, handlePermission calls the allow callback straight away.
     */
    private String[] permissions = new String[0];
    private OnAllowCallback allowCallback;
    private OnRefuseCallback refuseCallback;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public PermissionUtil setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionUtil setAllowCallback(OnAllowCallback allowCallback) {
        this.allowCallback = allowCallback;
        return this;
    }

    public PermissionUtil setRefuseCallback(OnRefuseCallback refuseCallback) {
        this.refuseCallback = refuseCallback;
        return this;
    }

    public void handlePermission() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole set, including those already granted. No callback runs now;
                // the answer comes through onRequestPermissionsResult.
                activity.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        // Everything is already granted, so the allow callback runs synchronously, before
        // handlePermission returns.
        if (allowCallback != null) {
            allowCallback.onCall();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result means the request was interrupted, so nothing was granted.
        if (grantResults.length == 0) {
            if (refuseCallback != null) {
                refuseCallback.onCall();
            }
            return;
        }
        // A single denial refuses the whole set: [granted, denied] calls refuse once and never
        // allow.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (refuseCallback != null) {
                    refuseCallback.onCall();
                }
                return;
            }
        }
        if (allowCallback != null) {
            allowCallback.onCall();
        }
    }

    public interface OnAllowCallback {
        void onCall();
    }

    public interface OnRefuseCallback {
        void onCall();
    }
}
