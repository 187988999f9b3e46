/*
 * Drives the video recorder and editor under Robolectric, faking camera, metadata, media player,
 * extractor and codec list through shadows. The first test records, finishes into the editor,
 * drags the range bar's right end to the middle, saves, and hands the editor's result back to the
 * recorder. saveWithAFailingFilter opens the editor on an 8000 ms clip with a registered test
 * encoder, picks the second filter and taps done; the two tests built on it check the error dialog
 * and that leaving mid-save leaves no dialog and no queued main-looper work.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.video.editor.RangeSeekBar;
import com.jd.lib.unification.video.editor.VideoEditorActivity;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.jd.lib.unification.video.recorder.VideoRecorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import g.h.n.R;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    /**
     * Sends down at fromX, then move and up at toX, all at y 10 with one timestamp; each event is
     * recycled once the bar has handled it.
     */
    private static void drag(RangeSeekBar bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float[][] steps = {{MotionEvent.ACTION_DOWN, fromX}, {MotionEvent.ACTION_MOVE, toX}, {MotionEvent.ACTION_UP, toX}};
        for (float[] step : steps) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], step[1], 10, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void cutsTheRecordedVideoAndReturnsTheOutputPath() throws Exception {
        // Both permissions and one camera entry are needed for the recorder to open camera 0
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumParam param = new AlbumParam();
        param.cameraOrVideoAction = 3;
        param.videoEditorAction = 2;
        param.videoMaxTime = "10";
        param.videoMinTime = "2";
        UnAlbumStartUtils.startCamera(host, param, "0", 5);
        // Builds the recorder from the intent that startCamera launched for a result.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        VideoRecorderView recorderView = recorder.findViewById(R.id.recorderview);
        SurfaceView surface = (SurfaceView) recorderView.getChildAt(0);
        // The fake SurfaceHolder never reports a surface by itself, so its callbacks are called by
        // hand to let the recorder start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        recorder.findViewById(R.id.circle_img).performClick();
        // Eleven seconds of main-looper time, longer than the "10" set as videoMaxTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // the camera's recording, as the device would have written it
        try (FileOutputStream out = new FileOutputStream(recorderView.getVecordFile())) {
            // The file only has to exist with some content; its length and duration come from the
            // shadows registered below.
            out.write(new byte[4096]);
        }
        recorder.findViewById(R.id.finish_btn).performClick();
        ShadowActivity.IntentForResult toEditor = shadowOf(recorder).getNextStartedActivityForResult();
        // The editor is expected to be started with request code 101.
        assertEquals(101, toEditor.requestCode);
        String source = ((VideoParam) toEditor.intent.getSerializableExtra("videoParam")).editorVideoPath;

        // The editor reads duration 10000 and size 640 by 360 from these registrations, not from
        // the zero-filled file.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[4096]);

        // Pausing the Choreographer keeps frame callbacks from running while the looper is idled.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, toEditor.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        LinearLayout seekBarLayout = editor.findViewById(R.id.un_cut_seek_bar_layout);
        RangeSeekBar bar = (RangeSeekBar) seekBarLayout.getChildAt(0);
        // Dragging from the right edge to half the width moves the maximum thumb, so the selection
        // must end before the full 10000.
        drag(bar, bar.getWidth(), bar.getWidth() / 2f);
        assertTrue(bar.getSelectedMaxValue() < 10000);

        editor.findViewById(R.id.un_ve_finish).performClick();
        // Polls up to 300 rounds of 100 ms looper time plus a short real sleep, because the save
        // finishes only once work off the main thread has reported back.
        for (int i = 0; i < 300 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        Intent edited = shadowOf(editor).getResultIntent();
        assertTrue(edited.getBooleanExtra("editorReturn", false));
        String output = edited.getStringExtra("videoEditorOutPath");
        // The cut writes a new file rather than returning the source path.
        assertNotEquals(source, output);
        assertTrue(new File(output).exists());

        // Feeds the editor's result to the recorder, which must pass the output path on as
        // "videoPath".
        shadowOf(recorder).receiveResult(toEditor.intent, Activity.RESULT_OK, edited);
        assertEquals(output, shadowOf(recorder).getResultIntent().getStringExtra("videoPath"));
    }

    /** Opens the editor on an 8 s video, picks a filter whose encode fails, and taps done. */
    private static org.robolectric.android.controller.ActivityController<VideoEditorActivity> saveWithAFailingFilter() throws Exception {
        // Registers a video/avc encoder at 640 by 360 so an encoder can be found for the filtered
        // save.
        android.media.MediaFormat avc = android.media.MediaFormat.createVideoFormat("video/avc", 640, 360);
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true).setColorFormats(new int[]{0x7F420888}).build())
                .build());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        String source = file.getAbsolutePath();
        // An 8000 ms source, inside cutMaxTime 10000 and above cutMinTime 2000.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(8000, 0));
        VideoParam param = new VideoParam();
        param.editorVideoPath = source;
        param.editorFunctionControl = 0;
        param.cutMaxTime = 10000;
        param.cutMinTime = 2000;
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.android.controller.ActivityController<VideoEditorActivity> controller = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class).putExtra("videoParam", param)).setup();
        VideoEditorActivity editor = controller.get();
        ViewGroup filters = editor.findViewById(R.id.un_ve_filter_view);
        // The filter list fills in asynchronously, so this waits up to 100 rounds for its first
        // child to gain items.
        for (int i = 0; i < 100 && ((ViewGroup) filters.getChildAt(0)).getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        ((ViewGroup) filters.getChildAt(0)).getChildAt(1).performClick();

        editor.findViewById(R.id.un_ve_finish).performClick();
        return controller;
    }

    private static void waitForADialog() throws InterruptedException {
        // Waits up to 200 rounds of 100 ms looper time for any dialog to show.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void aChosenFilterIsAddedAfterTheCutAndAFailedEncodeOffersARetry() throws Exception {
        VideoEditorActivity editor = saveWithAFailingFilter().get();
        waitForADialog();
        com.weltetia.common.ui.JDDialog dialog = (com.weltetia.common.ui.JDDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog must show the filter-failed message, and pressing its positive button must
        // hide the progress layout.
        assertEquals(editor.getString(R.string.un_ve_filter_failed), dialog.messageView.getText().toString());
        dialog.posButton.performClick();
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.un_ve_progress_layout).getVisibility());
    }

    @Test
    public void backDuringASaveClosesThePageAndItsLateFailureAsksNothing() throws Exception {
        org.robolectric.android.controller.ActivityController<VideoEditorActivity> controller = saveWithAFailingFilter();
        // Back during the save must finish the page at once, before the save completes.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // No dialog is expected, so this wait runs all 200 rounds to give a late failure every
        // chance to show one.
        waitForADialog();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // A next scheduled time of zero means nothing is left queued on the main looper after
        // destroy.
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }
}
