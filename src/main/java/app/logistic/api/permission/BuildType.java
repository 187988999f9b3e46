/*
 * Runs one permission flow at a time. requestPermissions wraps the array in a Request, the caller
 * attaches callbacks and calls start, and start either finishes at once or stores itself as
 * pending and asks the system under a fixed request code. The activity's forwarded result clears
 * pending and finishes that Request. A newer start overwrites pending, so an older Request then
 * never hears back.
 */
package app.logistic.api.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Asks the user for runtime permissions on behalf of the channels. The host activity forwards its
 * onRequestPermissionsResult here; only the latest request is answered.
 */
public class BuildType {
    private static final int REQUEST_CODE = 4101;
    private final Activity activity;
    private Request pending;

    public BuildType(Activity activity) {
        this.activity = activity;
    }

    public static boolean isPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Request requestPermissions(PermissionRequest[] permissions) {
        return new Request(permissions);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Request request = pending;
        // Cleared before finish, so a callback that starts a new request does not have its pending
        // entry wiped out.
        pending = null;
        request.finish();
    }

    public class Request {
        private final PermissionRequest[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        Request(PermissionRequest[] permissions) {
            this.permissions = permissions;
        }

        public Request onGranted(Runnable onGranted) {
            this.onGranted = onGranted;
            return this;
        }

        public Request onDenied(Runnable onDenied) {
            this.onDenied = onDenied;
            return this;
        }

        /**
         * Answers at once when all are granted already, else after the user's answer.
         */
        public void start() {
            String[] names = new String[permissions.length];
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                names[i] = permissions[i].permission;
                allGranted &= isPermissionGranted(activity, names[i]);
            }
            // An empty array leaves allGranted true, so start calls onGranted at once.
            if (allGranted) {
                finish();
                return;
            }
            pending = this;
            activity.requestPermissions(names, REQUEST_CODE);
        }

        void finish() {
            // The outcome is checked again with checkSelfPermission rather than read from
            // grantResults, and only required permissions can deny. With camera required and
            // location optional, granting camera alone runs onGranted.
            for (PermissionRequest permission : permissions) {
                if (permission.required && !isPermissionGranted(activity, permission.permission)) {
                    // Both callbacks are optional; a missing one is skipped.
                    if (onDenied != null) {
                        onDenied.run();
                    }
                    return;
                }
            }
            if (onGranted != null) {
                onGranted.run();
            }
        }
    }
}
