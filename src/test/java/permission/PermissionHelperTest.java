/*
 * Checks PermissionHelper's flow for a denied camera permission. checkCamera returns false and
 * asks for the permission. A denied result reaches the callback's onDenied, and the next step
 * shows a dialog. Its positive button opens the app's details settings and calls onOpenSettings,
 * so the callback hears "denied" and then "settings", in that order.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void aDeniedPermissionIsAskedAgainThenSentToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied() {
                events.add("denied");
            }

            @Override
            public void onOpenSettings() {
                events.add("settings");
            }
        };
        // false: the permission is not granted yet, so it is requested instead.
        assertFalse(PermissionHelper.checkCamera(activity, callback));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);

        // denied: the callback hears it, and the next ask goes through the settings dialog
        PermissionHelper.onPeriod(activity, asked.requestCode, asked.requestedPermissions, new int[]{-1});
        // -1 is PackageManager.PERMISSION_DENIED, and idling runs the posted dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric also records permission requests as started activities; these are skipped to
        // reach the settings intent.
        while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(settings.getAction())) {
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is aimed at this app through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
        assertEquals(List.of("denied", "settings"), events);
    }
}
