/*
 * Builds the capture screen's bottom control panel and coordinates its photo and video
 * controllers. createView inflates the panel, caches its views, registers the back callback, and
 * observes captureMode to pick a controller and recordState to toggle the exit label. It also
 * collects three view-model flows through collectors that receive this component. A photo capture
 * runs from the take button's onStart through recordViewService, then onto the view's UI queue,
 * into a saved JPEG and a LocalMedia, and ends in the photo controller. Both controllers are
 * created lazily and cached, so switching only hides and shows the same instances.
 */
package app.capture.control

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.capture.CaptureMode
import app.capture.CaptureUtils
import app.capture.CaptureViewModel
import app.image.util.MediaFileUtils
import app.R
import app.media.binding.MakerPanelBinding
import app.media.edit.EventTracker
import media.maker.sdk.app.common.data.PrefsStore
import base.build.host.AppContext
import app.media.edit.mat.MediaTracker
import media.maker.shared.core.ui.ConfirmDialogFactory
import app.media.params.ThrottledClickListener
import app.media.picker.util.GifUtils
import app.media.picker.util.ToastUtils
import media.session.MediaSessionUtils as CgParam
import app.media.session.JdmmSessionFragment
import media.session.ResolutionConfig
import camera.ratio.AspectRatioMode
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.maker.view.TakeButton
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.capture.photo.BaseController
import media.capture.photo.ControllerContext
import media.capture.photo.PhotoController
import media.capture.photo.VideoController
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * The view model is internal, so other code in the same module can read it. The fragment supplies
 * the context, activity, lifecycle and session id used throughout.
 */
class CaptureControlComponent constructor(
    internal val viewModel: CaptureViewModel,
    private val fragment: JdmmSessionFragment
) : BaseComponent() {

    /**
     * These views are assigned only in createView. Any method that reads them before createView
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomView: View
    private lateinit var photoRootView: View
    private lateinit var videoRootView: View
    private lateinit var exitTextView: TextView

    /**
     * This holds the controller last shown by switchController. It stays null until captureMode
     * first emits, so onBack's stopCapture calls do nothing before then.
     */
    private var currentController: BaseController? = null

    private var photoController: PhotoController? = null
    private var videoController: VideoController? = null

    /**
     * This flag limits the exit-label exposure log to once per component instance. It is set only
     * after logExposure returns without a JSONException.
     */
    private var exitUiExposureSent = false

    /**
     * The callback starts enabled and is toggled by onFragmentShowHide. When the activity is null,
     * the press is still consumed but nothing happens.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val activity = fragment.activity
            if (activity != null) {
                val photoMode = viewModel.isPictureMode()
                CaptureUtils.onEventCall(activity, if (photoMode) "picture_close" else "video_close", "")
                onBack()
            }
        }
    }

    private val takeEventListener = object : TakeButton.TakeEventListener {
        override fun onStart() {
            // The limit check uses <=. With a maximum of 9 and 9 items already in localMediaList,
            // a toast is shown and no picture is taken.
            val maxSelectCount = CgParam.getParamDefaultAccessor().getConfigParam().getMaxSelectCount()
            if (maxSelectCount <= viewModel.localMediaList.size) {
                ToastUtils.showLongToast(fragment.context, fragment.getString(R.string.capture_max_select_tip, maxSelectCount))
                return
            }

            // The result is re-posted through bottomView, so handleTakeResult runs on the view's
            // UI thread whatever thread the callback arrives on.
            viewModel.recordViewService.takePicture { bitmap, success -> postTakeResult(bitmap, success) }
        }

        override fun onFinish() {

        }
    }

    private fun postTakeResult(bitmap: Bitmap?, success: Boolean) {
        bottomView.post { handleTakeResult(success, bitmap) }
    }

    private fun handleTakeResult(success: Boolean, bitmap: Bitmap?) {
        // If the fragment has no context, the result is dropped and the bitmap is neither saved
        // nor reported.
        val params = fragment.context ?: return

        if (success && bitmap != null) {
            CaptureUtils.onEventCall(params, "photo_picture", AspectRatioMode.getRatioString(viewModel.aspectRatio.value))
            onTake(bitmap, viewModel.makeupInfo, viewModel.propInfo, viewModel.filterInfo)
        } else {
            ToastUtils.showToast(params, params.getString(R.string.capture_take_photo_fail))
        }
    }

    /**
     * The old controller is hidden before the new one is shown. Switching to the controller
     * already current hides it and then shows it again.
     */
    private fun switchController(controller: BaseController) {
        val old = currentController
        old?.hide()
        currentController = controller
        controller.show()
    }

    /**
     * This stores the bottom panel's on-screen rectangle in the view model.
     */
    private fun syncBottomLayout() {
        viewModel.setBottomRect(CaptureUtils.getViewScreenLocationRect(bottomView))
    }

    /**
     * onBack calls this too, so the photo controller can be created even while in video mode.
     */
    private fun getPhotoController(): PhotoController {
        return photoController
            ?: PhotoController(takeEventListener, ControllerContext(fragment, viewModel, photoRootView))
                .also { photoController = it }
    }

    private fun getVideoController(): VideoController {
        return videoController ?: VideoController(ControllerContext(fragment, viewModel, videoRootView)).also { videoController = it }
    }

    /**
     * This removes the guide overlay from the activity's content frame. It does nothing when no
     * overlay is present or the activity is gone.
     */
    private fun hideVideoCaptureGuide() {
        val activity = fragment.activity ?: return
        val bg = activity.findViewById<View>(R.id.video_guide_root) ?: return
        val frameLayout: FrameLayout = activity.findViewById(android.R.id.content)!!
        frameLayout.removeView(bg)
    }

    /**
     * Throttled click: the handler logs the jump event, then calls ResolutionConfig.release with
     * this fragment's session id.
     */
    private fun initClickListener() {
        exitTextView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                mtaJumpEvaluate()
                ResolutionConfig.release(null, fragment.sessionId)
            }
        })
    }

    private fun mtaJumpEvaluate() {
        // The status is "0" in picture mode and "1" otherwise.
        val status = if (viewModel.isPictureMode()) "0" else "1"
        EventTracker.trackEvent(fragment.context,
            "Jump_evaluate",
            "JdmmLorreTiaActivity", status,
            "maker_media")
    }

    private fun onExit() {
        fragment.activity?.finish()
    }

    /**
     * Only recordState 0 blocks leaving and shows a toast. With unsaved recordMedia, a confirm
     * dialog can delete exportPath, stop the current controller and finish the activity. With
     * continuous photo shots, a similar dialog stops and finishes without deleting or tracking.
     * Otherwise the activity finishes at once.
     */
    fun onBack() {
        val sta = viewModel.recordState.value
        if (sta == null || sta != 0) {
            val context = fragment.context
            val resources = fragment.resources
            val captureParam = viewModel.captureParam
            if (!viewModel.recordMedia.isEmpty()) {
                val shootVideoDialog = ConfirmDialogFactory.create(context, resources.getString(R.string.capture_exit_dialog_message), resources.getString(R.string.capture_exit_dialog_cancel), resources.getString(R.string.capture_exit_dialog_confirm))
                shootVideoDialog.setLeftClickListener {
                    shootVideoDialog.dismiss()
                    EventTracker.trackLeaveEvent(context, "maker_media", "video_maker_leave_cancel")
                }

                shootVideoDialog.setRightClickListener {
                    // The export file is deleted before capture stops and the activity finishes.
                    MediaFileUtils.deleteFile(viewModel.exportPath)
                    currentController?.stopCapture()
                    onExit()
                    shootVideoDialog.dismiss()
                    EventTracker.trackLeaveEvent(context, "maker_media", "video_maker_leave_confirm")
                }

                shootVideoDialog.show()
            } else if (getPhotoController().hasContinuousShots()) {
                // Any exception while building or showing this dialog is caught, which leaves the
                // screen open.
                try {
                    val shootVideoDialog = ConfirmDialogFactory.create(context, resources.getString(R.string.capture_exit_dialog_message), resources.getString(R.string.capture_exit_dialog_cancel), resources.getString(R.string.capture_exit_dialog_confirm))
                    shootVideoDialog.setLeftClickListener {
                        shootVideoDialog.dismiss()
                    }

                    shootVideoDialog.setRightClickListener {
                        currentController?.stopCapture()
                        onExit()
                        shootVideoDialog.dismiss()
                    }

                    shootVideoDialog.show()
                } catch (e: Exception) {

                }
            } else {
                onExit()
            }
        } else {
            ToastUtils.showLongToast(fragment.context, fragment.getString(R.string.capture_recording_exit_tip))
        }
    }

    /**
     * A null or recycled bitmap skips all saving and reports error code 5102. Otherwise the bitmap
     * is saved as a timestamp-named JPEG under the "make" sub-path.
     */
    private fun onTake(bitmap: Bitmap?, makeupInfo: String?, propInfo: String?, filterInfo: String?) {
        bitmap?.takeIf { !it.isRecycled }?.let {
            var imagePath = MediaFileUtils.saveBitmap(it, MediaFileUtils.getAppSubFilePath("make", "${System.currentTimeMillis()}.jpg"),
                Bitmap.CompressFormat.JPEG)

            // If the save leaves no file, code 5101 is reported, a failure toast appears, and the
            // photo controller is never called.
            if (!MediaFileUtils.isExistingPath(imagePath)) {
                CaptureUtils.errorDataReport(fragment.context, 5101)
                ToastUtils.showToast(fragment.context, fragment.getString(R.string.capture_take_photo_fail))
                return
            }

            val localMedia = LocalMedia()
            localMedia.path = imagePath
            localMedia.displayName = imagePath
            localMedia.mimeType = GifUtils.getMimeTypeOf(imagePath)
            localMedia.isFromCamera = true
            localMedia.width = it.width
            localMedia.height = it.height
            // Square images count as 0. For example, 1080x1920 gives 1 and 1920x1080 gives 0.
            localMedia.orientation = (if (localMedia.width >= localMedia.height) 0 else 1).toByte()

            try {
                localMedia.sourceType = File(imagePath).length().toInt()
            } catch (e: Exception) {
            }

            localMedia.duration = System.currentTimeMillis()
            // The extras record the aspect ratio, the makeup, prop and filter info, and FromType
            // "2".
            localMedia.putExtra("TakeRate", AspectRatioMode.getRatioString(viewModel.aspectRatio.value))
            localMedia.putExtra("ImageTakePhotoIsMakup", makeupInfo)
            localMedia.putExtra("ImagePropId", propInfo)
            localMedia.putExtra("ImageTakePhotoFilterId", filterInfo)
            localMedia.putExtra("FromType", "2")

            localMedia.reBean = viewModel.reBean
            localMedia.reBeanEdit = viewModel.reBeanEdit
            localMedia.reGroup = viewModel.reGroup
            localMedia.isOrigin = true

            // The media is reported before the photo controller receives it.
            CaptureUtils.reportData(fragment.context, localMedia,false)
            getPhotoController().onTakePhoto(localMedia)
        }?: CaptureUtils.errorDataReport(fragment.context, 5102)
    }

    private fun setExitUIVisible(show: Boolean) {
        val config = viewModel.captureParam
        val state = viewModel.recordState.value
        // The label is visible only when show is true, recording is configured and allowed, and
        // the state is -1 or 2. For example, show true with state 0 hides it and removes the
        // guide.
        val visible = show && config.isRecordable && viewModel.isRecordAllowed() && (state != null && state == -1 || state != null && state == 2)
        exitTextView.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            trySendExitUIExposure()
            showVideoCaptureGuide()
        } else {
            hideVideoCaptureGuide()
        }
    }

    private fun showVideoCaptureGuide() {
        // The guide needs guides enabled, non-empty guide text, and a false stored flag.
        if (!viewModel.captureParam.isGuideEnabled) {
            return
        }

        if (TextUtils.isEmpty(viewModel.captureParam.guideText)) {
            return
        }

        // The guide is shown only once
        if (PrefsStore.getBoolean("KEY_IS_SHOW_VIDEO_GUIDE", false)) {
            return
        }

        // Any existing overlay is removed first, so two guides never stack.
        hideVideoCaptureGuide()

        val activity = fragment.activity ?: return
        val bg = LayoutInflater.from(activity).inflate(R.layout.video_guide, null, false)
        val frameLayout: FrameLayout = activity.findViewById(android.R.id.content)!!
        frameLayout.addView(bg)

        val textView = bg.findViewById<TextView>(R.id.tv_video_guide)!!
        textView.text = viewModel.captureParam.guideText
        // Tapping the overlay removes it.
        bg.setOnClickListener { frameLayout.removeView(it) }

        // The flag is written only after the overlay is added. If the activity was null, the early
        // return leaves the flag false, so the guide can appear later.
        PrefsStore.putBoolean("KEY_IS_SHOW_VIDEO_GUIDE", true)
    }

    private fun trySendExitUIExposure() {
        // With no app config, the flag stays false and exposure is retried the next time the label
        // becomes visible.
        if (AppContext.getAppConfig() != null && !exitUiExposureSent) {
            val mode = viewModel.captureMode.value
            var status = ""
            when(mode) {
                // The status is "1" for photo mode and "2" for record mode; any other mode sends
                // an empty status.
                CaptureMode.TAKE_PHOTO_MODE -> {status = "1"}
                CaptureMode.RECORD_MODE -> {status = "2"}
                else -> {}
            }
            val json = JSONObject()
            try {
                json.put("status", status)
                json.put("businessid", CgParam.getEditParam())
                AppContext.getAppConfig()?.logExposure(fragment.context, "Jump_evaluate_Expo", "maker_media", json.toString())
                exitUiExposureSent = true
            } catch (e: JSONException) {

            }
        }
    }

    /**
     * Views are cached before any listener, observer or collector is registered, because all of
     * them read those views.
     */
    override fun createView(): View {
        val binding = MakerPanelBinding.inflate(fragment.layoutInflater)
        bottomView = binding.mClBottom
        photoRootView = binding.layCapture
        videoRootView = binding.layVideo
        exitTextView = binding.tvExit
        initClickListener()

        // The sync runs only once the panel has a positive right and bottom edge and its top or
        // bottom moved. For example, top 1600 to 1500 triggers it, while a width-only change does
        // not.
        bottomView.addOnLayoutChangeListener { _, _, top, right, bottom, _, oldTop, _, oldBottom ->
            if (right > 0 && bottom > 0 && (top != oldTop || bottom != oldBottom)) {
                syncBottomLayout()
                // A second sync is launched on the fragment's lifecycle scope after the immediate
                // one.
                fragment.lifecycleScope.launch {
                    syncBottomLayout()
                }
            }
        }

        // Registering with the fragment as lifecycle owner removes the callback when the fragment
        // is destroyed.
        fragment.activity?.onBackPressedDispatcher?.addCallback(fragment, backPressedCallback)

        // Any mode other than TAKE_PHOTO_MODE, including null, selects the video controller.
        viewModel.captureMode.observe(fragment, Observer<CaptureMode> {
            if (it === CaptureMode.TAKE_PHOTO_MODE) {
                viewModel.tracker?.sendExposureData("album_shootpage_expo")
                switchController(getPhotoController())
            } else {
                viewModel.tracker?.sendExposureData("album_videopage_expo")
                switchController(getVideoController())
            }
        })

        // States are ignored outside RECORD_MODE. The states -1 and 2 show the exit label, 0 hides
        // it, and any other value leaves it unchanged.
        viewModel.recordState.observe(fragment, Observer<Int> {
            if (viewModel.captureMode.value != CaptureMode.RECORD_MODE) {
                return@Observer
            }

            if (it != null && (it == -1 || it == 2)) {
                setExitUIVisible(true)
            } else if (it != null && it == 0) {
                setExitUIVisible(false)
            }
        })

        // Each flow runs in its own coroutine on the fragment's lifecycle scope and is cancelled
        // when the fragment is destroyed.
        fragment.lifecycleScope.launch {
            viewModel.stateFlow().collect(CaptureStateCollector(binding, this@CaptureControlComponent))
        }

        fragment.lifecycleScope.launch {
            viewModel.eventFlow().collect(CaptureEventCollector(this@CaptureControlComponent))
        }

        fragment.lifecycleScope.launch {
            viewModel.captureFlow().collect(CaptureCollector(this@CaptureControlComponent))
        }


        return binding.root
    }

    override fun getName(): String {
        return "CaptureControlComponent"
    }

    companion object {
        const val COMPONENT_NAME = "CAPTURE_CONTROL_COMPONENT"
    }

    override fun onFragmentShowHide(hidden: Boolean) {
        // While the fragment is hidden, back presses pass to other handlers instead of this
        // component.
        backPressedCallback.isEnabled = !hidden
    }
}
