/*
 * Tests the route channel's navigation calls by reading back the intents the activity started
 * under Robolectric. The first test covers the dialer, the settings pages, a browser link, the
 * video recorder and moving the task to the back, in that order. Each getNextStartedActivity takes
 * one recorded intent off the queue, so each check must come right after its own call. The second
 * test covers sharing a video: an empty path, a missing file, then a real file shared as a
 * FileProvider content URI inside a chooser.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteChannelTest {
    private static final String CHANNEL = "jd.logistic.routeChannel";

    @Test
    public void opensTheDialerSettingsAndLinksAndMovesToTheBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(DartSide.call(activity, CHANNEL, "callPhone", "10086"));
        // The number goes into a tel: URI as it is. ACTION_DIAL only opens the dialer with the
        // number filled in and places no call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Both method names must open the same app-details settings screen for this app's package.
        for (String method : new String[]{"jumpAppPermissionSettingPage", "jumpSettingPage"}) {
            assertNull(DartSide.call(activity, CHANNEL, method, null));
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.jd.jdlogistic", settings.getDataString());
        }

        assertNull(DartSide.call(activity, CHANNEL, "jumpSystemWebView", "https://example.com/help"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/help", web.getDataString());
        // The flag is checked with a bit mask because other flags may be set on the browser intent
        // as well.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A null link is answered with an error list whose first item, the code, is
        // OPEN_URL_ERROR.
        assertEquals("OPEN_URL_ERROR", ((List<?>) DartSide.call(activity, CHANNEL, "jumpSystemWebView", null)).get(0));

        assertNull(DartSide.call(activity, CHANNEL, "jumpVideoRecordPage", null));
        // The recorder is started for a result, so its intent is in the for-result queue, not in
        // the one getNextStartedActivity reads.
        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoRecorderActivity.class.getName(), record.getComponent().getClassName());
        VideoParam videoParam = (VideoParam) record.getSerializableExtra("videoParam");
        // The VideoParam extra handed to the recorder has recordFunctionControl set to 1.
        assertEquals(1, videoParam.recordFunctionControl);
        assertEquals(true, DartSide.call(activity, CHANNEL, "moveTaskToBack", null));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void sharesAVideoFileThroughTheFileProvider() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty path is rejected as INVALID_ARGUMENT, with a message, before any file lookup.
        assertEquals(Arrays.asList("INVALID_ARGUMENT", "视频路径不能为空"),
                DartSide.call(activity, CHANNEL, "shareVideo", Collections.singletonMap("videoPath", "")));
        File video = new File(activity.getFilesDir(), "clip.mp4");
        // A path whose file has not been written yet gives FILE_NOT_FOUND.
        assertEquals("FILE_NOT_FOUND", ((List<?>) DartSide.call(activity, CHANNEL, "shareVideo",
                Collections.singletonMap("videoPath", video.getPath()))).get(0));

        Files.write(video.toPath(), new byte[16]);
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Share";
        player.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, player);
        assertEquals(0, DartSide.call(activity, CHANNEL, "shareVideo", Collections.singletonMap("videoPath", video.getPath())));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A file directly under getFilesDir maps to the provider's files root, so clip.mp4 is
        // shared as a content URI ending in /files/clip.mp4 rather than as a file path.
        assertEquals("content://com.jd.jdlogistic.share.fileprovider/files/clip.mp4",
                shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
