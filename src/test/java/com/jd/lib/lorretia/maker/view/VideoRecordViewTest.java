/*
 * Drives VideoRecordView under Robolectric with two cameras registered through ShadowCamera. setUp
 * inflates the binding and starts the camera with a listener that logs each open. It then calls
 * the preview's renderer callbacks by hand, standing in for the GL thread. drainGlThread blocks
 * until earlier queued GL events have run. One test checks which camera opened, and the other
 * checks that a picture request yields a single 360x640 bitmap once frames are drawn.
 */
package com.jd.lib.lorretia.maker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.jd.lib.lorretia.maker.prop.data.PropFrameBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.camera.view.CameraPreviewView;
import app.media.binding.VideoRecordBinding;
import camera.ratio.AspectRatioMode;
import lorretia.arch.capture.service.RecordViewService;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordViewTest {

    /**
     * Entries read "<frontCamera> <width>x<height>".
     */
    private final List<String> opened = new ArrayList<>();
    private VideoRecordView view;
    private CameraPreviewView preview;

    @Before
    public void setUp() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // facing equals the id, so id 0 gets CAMERA_FACING_BACK (0) and id 1 gets
            // CAMERA_FACING_FRONT (1).
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoRecordBinding binding = VideoRecordBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        view = binding.videoView;
        view.initCamera(true, AspectRatioMode.MODE_POR_9_16, null, null, new VideoRecordView.RecordViewListener() {
            @Override
            public void onRecordingStateChanged(boolean isRecording) {
            }

            @Override
            public void onPropApplied(AspectRatioMode ratio, String dir, String propDir, PropFrameBean propFrame) {
            }

            @Override
            public void onProfileApplied(String profileName, String param, boolean apply, boolean success) {
            }

            @Override
            public void onCameraOpened(boolean frontCamera, int previewWidth, int previewHeight) {
                opened.add(frontCamera + " " + previewWidth + "x" + previewHeight);
            }
        });
        preview = view.getCameraView();
        // What the GL thread does once its EGL surface exists (Robolectric has no EGL).
        preview.onSurfaceCreated(null, null);
        // The 360x640 surface size is the picture size the second test expects.
        preview.onSurfaceChanged(null, 360, 640);
        // Idling the main looper delivers anything posted there while the surface was set up,
        // including the camera-opened callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs after every event queued on the GL thread so far. */
    private void drainGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        preview.queueEvent(done::countDown);
        // The wait is capped at five seconds, so a stalled GL thread fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void thePreviewOpensTheChosenCameraOnItsSurface() {
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // Exactly one open is expected after setup, and the listener reports true for frontCamera.
        assertEquals(1, opened.size());
        assertTrue(opened.get(0).startsWith("true "));
    }

    @Test
    public void takingAPictureReadsTheNextFrameCutToTheRatio() throws Exception {
        List<Bitmap> pictures = new ArrayList<>();
        // Only successful captures are kept, so a failed capture leaves the list empty and fails
        // the size check.
        new RecordViewService(view).takePicture((bitmap, success) -> {
            if (success) {
                pictures.add(bitmap);
            }
        });
        // The drain makes sure the picture request has reached the GL thread before any frame is
        // drawn.
        drainGlThread();

        preview.onDrawFrame(null);
        preview.onDrawFrame(null);

        // Two frames are drawn but one picture is expected, so the request is served once and is
        // not repeated.
        assertEquals(1, pictures.size());
        assertNotNull(pictures.get(0));
        // 360/640 is exactly 9/16, the ratio passed to initCamera, so cutting to the ratio leaves
        // the whole 360x640 frame.
        assertEquals(360, pictures.get(0).getWidth());
        assertEquals(640, pictures.get(0).getHeight());
    }
}
