/*
 * Drives the capture preview component under Robolectric through camera permission, segment
 * recording, joining and refusal, checking the view model's recorded time, paths, state and media
 * list. setUp starts a picker session through Starter and reads the session id from the intent it
 * launched. It then hosts a JdmmSessionFragment carrying that id on a plain FragmentActivity, so
 * each test's component sees that session's limits. Tests call show() so the record view exists,
 * then startSegment() to get the encoder's callback. Progress and stop events are fed through it
 * by hand, and the test writes the files the encoder would write.
 */
package com.jd.lib.lorretia.arch.capture.component

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.media.MediaFormat
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.build.ResourceIds
import app.capture.CaptureMode
import app.capture.CaptureViewModel
import app.media.session.JdmmSessionFragment
import app.media.session.ModuleCustomizer
import app.params.ParamsOuterClass
import app.params.SessionParamData
import base.build.host.AppContext
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.maker.record.video.TextureMovieEncoder
import com.jd.lib.lorretia.maker.view.VideoRecordView
import com.jd.lib.lorretia.picker.MediaPickerParam
import kotlinx.coroutines.runBlocking
import media.lib.maker.core.record.callback.RecordCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CapturePreviewComponentTest {

    /**
     * Accepts every channel and hands the session data back unchanged, so the session keeps the
     * picker parameters as given.
     */
    private val customizer = object : ModuleCustomizer {
        override val moduleNames get() = arrayListOf("CaptureModule", "EditModule")
        override fun registerModules() {}
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    private lateinit var activity: FragmentActivity
    /**
     * One view model is shared by the component and the assertions; JUnit builds a new test
     * instance for each test, so each test gets a fresh one.
     */
    private val viewModel = CaptureViewModel()
    private lateinit var component: CapturePreviewComponent

    @Before
    fun setUp() {
        // Requests of earlier pages in this JVM are not pending for this one.
        AppContext.getAppConfig()!!.resetPermissions()
        // Ids 0 and 1 get facing equal to the id: in Camera.CameraInfo, 0 is the back camera and 1
        // the front, so the preview has both to open.
        for (id in 0..1) {
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { facing = id })
        }
        // A session of the default limits: at most 15 s, at least 3 s.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Starter.start(StartParam(caller, customizer, null, param = MediaPickerParam(), action = "jd.pick", requestCode = 1))
        // The session id that the picker start put on the intent it launched; the fragment below
        // must carry it to reach the same session.
        val contextId = shadowOf(caller).nextStartedActivityForResult.intent.getStringExtra("post_session_context_id")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = JdmmSessionFragment().apply {
            arguments = Bundle().apply { putString("post_session_context_id", contextId) }
        }
        // commitNow attaches the fragment before the component is built on it, so the component
        // works on an added fragment.
        activity.supportFragmentManager.beginTransaction().add(fragment, "capture").commitNow()
        component = CapturePreviewComponent(viewModel, fragment)
    }

    /**
     * Robolectric runs work posted to the paused main looper only when told to; this runs all of
     * it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(): VideoRecordView {
        // Attaching the component's views posts work, and the idle runs it; the record view looked
        // up below exists only after that.
        activity.setContentView(component.rootView)
        idle()
        return activity.findViewById<VideoRecordView>(ResourceIds.IdRes.video_view)!!
    }

    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    /**
     * Registers stats for the data directory so the free-space check passes;
     * aFullDiskStartsNoRecording leaves this out.
     */
    private fun giveDiskSpace() = ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)

    /** Presses the record button and hands back the callback the encoder reports to. */
    private fun startSegment(recordView: VideoRecordView): RecordCallbacks.RecordingCallback {
        // Toggles recording; the main looper must then be idled so the posted start reaches the
        // record view.
        runBlocking { viewModel.switchRecord() }
        idle()
        val preview = recordView.cameraView!!
        val drained = CountDownLatch(1)
        // Queued behind the start work on the GL thread, so the latch opening means the encoder
        // exists; after 5 s without it the assert fails.
        preview.queueEvent { drained.countDown() }
        assertTrue(drained.await(5, TimeUnit.SECONDS))
        // The record view's listener on the encoder, through which the test plays the encoder's
        // part.
        val callback = TextureMovieEncoder.getListener(preview.cameraDrawer.movieEncoder)!!
        // Reports audio as available before any progress is fed.
        callback.onAudioAvailable(true)
        return callback
    }

    private fun awaitRecorded(ms: Long) {
        // recordedTime may change off the test thread, so the loop polls every 20 ms for up to 5
        // s; on a timeout the assert below fails with the last value.
        val end = System.currentTimeMillis() + 5000
        while (viewModel.recordedTime != ms && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        // The extra sleep and looper run let work posted after the change land before the assert.
        Thread.sleep(100)
        idle()
        assertEquals(ms, viewModel.recordedTime)
    }

    @Test
    fun thePreviewOpensTheCameraOnceThePermissionIsGranted() {
        // The default pages, opening on the capture tab.
        val app = RuntimeEnvironment.getApplication()
        val params = ParamsOuterClass.Params.newBuilder().setChannel("shop").setMainPages("takePhoto,album").build()
        Starter.start(StartParam(app, listener = null, pbParams = params))
        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val recordView = page.findViewById<VideoRecordView>(ResourceIds.IdRes.video_view)!!
        assertNull(recordView.cameraView)
        val asked = shadowOf(page).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())

        // The system hands the answer to the page's activity.
        grantCamera()
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        val preview = recordView.cameraView
        assertNotNull(preview)
        // What the GL thread does once its EGL surface exists (Robolectric has no EGL).
        preview!!.onSurfaceCreated(null, null)
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun aSegmentRecordedUpToTheMaximumGoesOnAsTheRecording() {
        grantCamera()
        giveDiskSpace()
        val callback = startSegment(show())

        // The test expects 16_000_000 of progress to read as 16000 ms, past the 15 s maximum, so
        // this one segment becomes the whole recording.
        callback.onProgress(16_000_000L)
        awaitRecorded(16000L)
        val path = viewModel.recordedPaths.single()
        File(path).writeBytes(ByteArray(16)) // the segment the encoder wrote
        callback.onRecordStopped(16_000_000L)
        idle()

        // State 2, with the single path also in the media list: the segment itself is the
        // recording, with no join.
        assertEquals(2, viewModel.recordState.value)
        assertTrue(path.endsWith(".mp4"))
        assertEquals(path, viewModel.recordedPaths.single())
        assertEquals(path, viewModel.mediaList.single().path)
    }

    /** The segment the encoder wrote at the newest recorded path: one video track of these bytes. */
    private fun writeSegment(bytes: ByteArray) {
        // The newest path is the segment just stopped; the added track lets ShadowMediaExtractor
        // read these bytes back when segments are joined.
        val path = viewModel.recordedPaths.last()
        File(path).writeBytes(bytes)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 720, 1280), bytes)
    }

    @Test
    fun segmentsStoppedAndGoneOnToTheMaximumAreJoinedIntoOneRecording() {
        grantCamera()
        giveDiskSpace()
        val recordView = show()
        val first = startSegment(recordView)
        // 5000 ms is above the 3 s minimum and below the maximum, so after the stop the segment is
        // kept and state 1 waits for more.
        first.onProgress(5_000_000L)
        runBlocking { viewModel.switchRecord() }
        awaitRecorded(5000L)
        writeSegment(ByteArray(100) { 1 })
        first.onRecordStopped(5_000_000L)
        assertEquals(1, viewModel.recordState.value)

        val second = startSegment(recordView)
        // The second segment's progress counts on from the first: 5000 + 11000 = 16000 ms, past
        // the maximum, which ends recording and starts the join.
        second.onProgress(11_000_000L)
        awaitRecorded(16000L)
        writeSegment(ByteArray(50) { 2 })
        second.onRecordStopped(11_000_000L)
        val end = System.currentTimeMillis() + 5000
        // The join finishes asynchronously, so the loop runs the looper until the media list fills
        // or 5 s pass.
        while (viewModel.mediaList.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }

        assertEquals(2, viewModel.recordedPaths.size)
        val joined = viewModel.mediaList.single().path
        assertEquals(viewModel.exportPath, joined)
        // 100 + 50 bytes of track samples show that both segments went into the export path.
        assertEquals(150L, File(joined).length())
    }

    @Test
    fun aRecordingShorterThanTheMinimumIsRefused() {
        grantCamera()
        giveDiskSpace()
        val recordView = show()
        val callback = startSegment(recordView)
        // 1000 ms, stopped by the user, is below the 3 s minimum.
        callback.onProgress(1_000_000L)
        runBlocking { viewModel.switchRecord() }
        awaitRecorded(1000L)
        callback.onRecordStopped(1_000_000L)

        runBlocking { viewModel.finishRecord() }
        idle()

        // finishRecord leaves state 1 and shows the minimum-length toast without adding any media.
        assertEquals(1, viewModel.recordState.value)
        assertEquals("视频至少需要录制3秒", ShadowToast.getTextOfLatestToast())
        assertTrue(viewModel.mediaList.isEmpty())
    }

    @Test
    fun aFullDiskStartsNoRecording() {
        grantCamera()
        // Without giveDiskSpace, no stats are registered for the data directory, and the
        // free-space check fails.
        show()

        runBlocking { viewModel.switchRecord() }
        idle()

        // State stays RECORD_NULL because the refusal comes before any segment starts.
        assertEquals(CaptureMode.RECORD_NULL, viewModel.recordState.value)
        assertEquals("存储空间不足，无法录制", ShadowToast.getTextOfLatestToast())
    }
}
