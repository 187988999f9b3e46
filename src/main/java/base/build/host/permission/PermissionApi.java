package base.build.host.permission;

/**
 * Outcome of a host permission request.
 */
public class PermissionApi {

    public static abstract class PermissionCallback {
        public void onCancel() {
        }

        public void onDenied() {
        }

        public void onGranted() {
        }

        public void onNoRequestNeeded() {
        }

        public void onSettingsOpened() {
        }
    }
}
