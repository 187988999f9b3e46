/*
 * Drives VideoRecorderActivity under Robolectric through both capture paths, video and photo, and
 * checks the result intent it hands back. setUp grants the camera and audio permissions and
 * registers a back and a front camera. start launches the recorder from the exact intent that
 * UnAlbumStartUtils.startCamera asked the host to start for result. It then fires surfaceCreated
 * by hand on every callback of the fake surface holder. Each test clicks the activity's own
 * buttons and advances the main looper so posted work runs.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.jd.lib.unification.video.recorder.VideoRecorderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import g.h.n.R;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderActivityTest {

    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any activity is built, so permission checks
        // made during setup already see both as held.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // Two cameras are registered, id 0 facing back and id 1 facing front. The first test's
        // switch expects to land on id 1, which needs the second camera to exist.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // A plain Activity is the caller; startCamera needs an activity to start from, and its
        // shadow records the intent for the next line of start to read back.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private VideoRecorderActivity start(AlbumParam param, String type) {
        UnAlbumStartUtils.startCamera(host, param, type, 5);
        // Robolectric does not launch the request but records it. The recorder is therefore built
        // from exactly the extras startCamera wrote.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        VideoRecorderActivity activity = Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup().get();
        VideoRecorderView recorder = activity.findViewById(R.id.recorderview);
        // The surface view is taken as the recorder view's first child. Its fake holder never
        // creates a real surface, so each registered callback is given surfaceCreated here
        // instead.
        SurfaceView surface = (SurfaceView) recorder.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return activity;
    }

    @Test
    public void recordsUntilTheMaximumTimeSwitchesCameraAndLightAndReturnsTheVideo() {
        AlbumParam param = new AlbumParam();
        // Max time 2 and min time 1 are passed as strings. With 3 s of looper time below,
        // recording must stop at the maximum, so getTimeCount reads 2000 rather than 3000.
        param.cameraOrVideoAction = 3;
        param.videoMaxTime = "2";
        param.videoMinTime = "1";
        VideoRecorderActivity activity = start(param, "0");
        VideoRecorderView recorder = activity.findViewById(R.id.recorderview);

        // The first click moves from camera 0 to 1, both in the view's reported position and in
        // the id the shadow last opened. The second click returns before recording. The light
        // button is only clicked, with nothing asserted about it.
        activity.findViewById(R.id.camera_btn).performClick();
        assertEquals(1, recorder.getCameraPosition());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.camera_btn).performClick();
        activity.findViewById(R.id.light_btn).performClick();

        activity.findViewById(R.id.circle_img).performClick();
        // idleFor runs every main-looper task due within 3 s, one second past videoMaxTime, so the
        // stop at the 2000 ms limit has already happened when the asserts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2000, recorder.getTimeCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_layout).getVisibility());

        // The path is read from the recorder before finish_btn is clicked, then compared with the
        // path carried in the result.
        File video = recorder.getVecordFile();
        activity.findViewById(R.id.finish_btn).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // 100 is the state returned for video and 101 for the photo test below. The default 0
        // would mean the extra was absent.
        assertEquals(100, result.getIntExtra("videoRecordReturnState", 0));
        assertEquals(video.getAbsolutePath(), result.getStringExtra("videoPath"));
    }

    @Test
    public void takesAPhotoAndReturnsItsFile() {
        VideoRecorderActivity activity = start(new AlbumParam(), "1");
        activity.findViewById(R.id.circle_img).performClick();
        // A plain idle runs only tasks already due, with no clock advance, so the photo has to be
        // ready without waiting on any timer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_layout).getVisibility());

        activity.findViewById(R.id.finish_btn).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(101, result.getIntExtra("videoRecordReturnState", 0));
        // A file that was never written also reports length 0, so this fails both for a missing
        // photo and for an empty one.
        assertTrue(new File(result.getStringExtra("photoPath")).length() > 0);
    }
}
