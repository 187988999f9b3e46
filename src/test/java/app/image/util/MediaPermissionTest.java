/*
 * Checks that the media permission helper counts the media permissions already granted and, when
 * asked to request, passes only the missing ones to the host activity.
 */
package app.image.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.build.config.permission.AmPermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class MediaPermissionTest {

    @Test
    public void mediaPermissionsAreCheckedAndRequestedThroughTheHost() {
        PermissionHelper helper = PermissionHelper.INSTANCE;
        // With nothing granted the count is 0; granting READ_MEDIA_IMAGES raises it to 1.
        assertEquals(0, helper.checkPermissions());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(1, helper.checkPermissions());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty anonymous subclass is enough here, since only the outgoing request is
        // inspected.
        helper.requestPermission(activity, new AmPermissionHelper.AbstractPermissionResultCallBack() {
        });
        // Idling the main looper lets a request posted by the helper reach the activity before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // only what is still missing is asked for
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED),
                Arrays.asList(asked.requestedPermissions));
    }
}
