/*
 * Helper shared by the capture tests: it inflates a record view of its own, starts its camera in
 * portrait 9:16 with a listener that ignores every event, and calls the GL renderer's callbacks
 * itself with a 360x640 surface. It then hands that view to the page's view model so the take
 * button acts on this camera, waits for the GL event queue, and draws the frames that produce the
 * picture.
 */
package app.capture.control

import android.os.Looper
import android.view.View
import app.R
import app.capture.CaptureViewModel
import app.media.binding.VideoRecordBinding
import app.registry.JdmmBaseFragment
import camera.ratio.AspectRatioMode
import com.jd.lib.lorretia.maker.prop.data.PropFrameBean
import com.jd.lib.lorretia.maker.view.VideoRecordView
import lorretia.arch.capture.service.RecordViewService
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Opens the camera as the capture page's preview does (Robolectric has no EGL: the GL thread's
 * calls by hand), taps the page's take button and draws the frames that take the picture.
 */
fun takePhotoByHand(capture: JdmmBaseFragment) {
    // A separate binding: this view is never added to the page's layout and reaches the page only
    // through RecordViewService.
    val recordView = VideoRecordBinding.inflate(capture.layoutInflater).videoView
    recordView.initCamera(true, AspectRatioMode.MODE_POR_9_16, null, null, object : VideoRecordView.RecordViewListener {
        override fun onRecordingStateChanged(isRecording: Boolean) {}
        override fun onPropApplied(ratio: AspectRatioMode?, dir: String?, propDir: String?, propFrame: PropFrameBean?) {}
        override fun onProfileApplied(profileName: String?, param: String?, apply: Boolean, success: Boolean) {}
        override fun onCameraOpened(frontCamera: Boolean, previewWidth: Int, previewHeight: Int) {}
    })
    val camera = recordView.cameraView!!
    // Surface creation and a 360x640 size are sent as the GL thread would send them; the 360
    // becomes the photo's width.
    camera.onSurfaceCreated(null, null)
    camera.onSurfaceChanged(null, 360, 640)
    // Set after the camera is ready, so the tap below reaches a view whose camera is open.
    CaptureViewModel.create(capture).setRecordViewService(RecordViewService(recordView))

    capture.requireView().findViewById<View>(R.id.mTakeButton)!!.performClick()
    // Events run in queue order, so once this one has run, the events the click queued ahead of it
    // have run too.
    val drained = CountDownLatch(1)
    camera.queueEvent { drained.countDown() }
    assertTrue(drained.await(5, TimeUnit.SECONDS))
    // Two frames are drawn by hand to produce the picture; idling then runs the main-thread steps
    // that complete the session.
    camera.onDrawFrame(null)
    camera.onDrawFrame(null)
    shadowOf(Looper.getMainLooper()).idle()
}
