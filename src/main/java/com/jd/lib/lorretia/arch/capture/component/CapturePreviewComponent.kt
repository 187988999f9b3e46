/*
 * Builds the camera capture screen: it drives a VideoRecordView from lifecycle events and
 * view-model signals, records one or more segments, and passes the finished video on to the next
 * page. createView inflates the layout, registers a RecordViewService, asks for camera permission
 * and subscribes to LiveData and flows. initCameraView runs once, as soon as permission is
 * granted. The record state in the view model drives everything: recordVideo switches it, an
 * observer starts recording on state 0, and a worker loop in onRecordStarted counts time until the
 * limit or a state change, then stops the recorder and keeps the segment path. recordComplete
 * checks the minimum duration, then forwards a single segment or joins several on the executor
 * before onRecordNext builds a LocalMedia and routes it to editing or to a configured page.
 */
package com.jd.lib.lorretia.arch.capture.component

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import app.build.LoadingHelper
import com.jd.lib.lorretia.R
import com.jd.lib.lorretia.arch.EmptyLifecycleObserver
import app.media.session.JdmmSessionFragment
import app.media.session.RouterDataUtils
import com.jd.lib.lorretia.arch.capture.ArvrModelLoadEvent
import app.capture.CaptureUtils
import app.capture.CaptureViewModel
import app.capture.PropFrameWearData
import app.capture.RecordEvent
import com.jd.lib.lorretia.arch.capture.RecordTimeEvent
import lorretia.arch.capture.service.RecordViewService
import com.jd.lib.lorretia.arch.edit.EditParam
import app.mediaprovider.MediaProviderInjectListener
import app.media.picker.util.GifUtils
import app.media.picker.util.ToastUtils
import app.media.binding.VideoRecordBinding
import app.media.parse.EncoderConfigHelper
import com.jd.lib.lorretia.maker.ActivityExtraModel
import camera.ratio.AspectRatioMode as CameraRateEnum
import com.jd.lib.lorretia.maker.compose.VideoJoiner
import com.jd.lib.lorretia.maker.prop.data.PropFrameBean
import media.lib.maker.core.record.callback.RecordCallbacks
import com.jd.lib.lorretia.maker.view.VideoRecordView
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.Size
import com.jd.lib.lorretia.pub.data.ActivityExtraInfo
import base.build.host.AppContext
import media.maker.sdk.app.common.CrashReporter
import app.bridge.permission.PermissionApi
import app.media.edit.EventTracker
import app.media.edit.mat.CommonMediaTracker
import media.session.MediaSessionUtils
import media.session.ResolutionConfig
import app.image.util.ExecutorFactory
import app.image.util.FeatureFlags
import app.image.util.Logger2
import app.image.util.MediaFileUtils
import app.image.util.ResourceMapper
import com.jd.lib.lorretia.utils.SessionHelper
import app.registry.ModuleManager
import app.registry.component.BaseComponent
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.launch
import lorretia.arch.capture.event.ApplyMakeUpEvent
import lorretia.arch.capture.event.ApplyPropEvent

/**
 * 拍摄预览组件：负责相机预览初始化、拍摄开始/结束、导出与结果投递。
 */
class CapturePreviewComponent(
    private val viewModel: CaptureViewModel,
    private val fragment: JdmmSessionFragment
) : BaseComponent(), VideoRecordView.RecordViewListener {

    /**
     * Identifier string for this component; it differs from the value getName returns.
     */
    companion object {
        const val CAPTURE_PREVIEW_COMPONENT = "CAPTURE_PREVIEW_COMPONENT"
    }

    /**
     * These lateinit fields are set in createView; touching them in any other method before
     * createView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var capturePreviewRoot: ViewGroup
    private lateinit var recordView: VideoRecordView
    private lateinit var wearLineImage: ImageView
    private lateinit var executorService: ExecutorService

    /**
     * Set on the first initCameraView call so camera setup and listener registration happen once,
     * whether they are triggered by the immediate permission check or later by onGranted.
     */
    private var isInitCameraView = false
    /**
     * Sleep in milliseconds between time ticks in onRecordStarted; at 50 ms a segment sends about
     * twenty RecordTimeEvents per second.
     */
    private var timeStep: Long = 50

    override fun createView(): View {
        CommonMediaTracker.sendRouterInitSysMatDra(false)
        // One executor serves both the per-segment timing loop and the multi-segment join, so both
        // run off the main thread.
        executorService = ExecutorFactory.createDiscardPool(1, 2)
        val binding = VideoRecordBinding.inflate(fragment.layoutInflater)
        capturePreviewRoot = binding.contentLayout
        recordView = binding.videoView
        viewModel.setRecordViewService(RecordViewService(recordView))

        wearLineImage = binding.coverImage
        // The cover image stays hidden until onPropApplied receives a bean with wear data.
        binding.coverImage.visibility = View.GONE

        // If permission is already granted the camera starts now; otherwise the onGranted callback
        // calls initCameraView later.
        if (checkPermission()) {
            initCameraView()
        }

        sendDraReport()
        EventTracker.sendEvent(fragment.context, "JdmmLorreTiaActivity", "maker_media")

        // Resume restarts recording and notifies the view model, pause pauses, and stop resets the
        // recorder; onFragmentShowHide mirrors this for hide and show.
        fragment.lifecycle.addObserver(object : EmptyLifecycleObserver() {
            override fun onResume(owner: LifecycleOwner) {
                recordView.resumeRecording()
                fragment.lifecycleScope.launch {
                    viewModel.sendResumeRecord()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                recordView.pauseRecording()
            }

            override fun onStop(owner: LifecycleOwner) {
                recordView.reset()
            }
        })

        // Each ratio change reconfigures the camera and then resizes the view's layout params to
        // match.
        viewModel.cameraRate.observe(fragment) {
            recordView.setCameraRate(it)
            adjustBySizeMode()
        }

        // Only state 0 starts a segment, and it does so each time the value becomes 0; the other
        // values are handled in recordVideo and recordComplete.
        viewModel.recordState.observe(fragment) {
            if (it != null && it == 0) {
                startRecord()
            }
        }

        // Each status emission switches recording, starting, stopping or finishing depending on
        // the current state.
        fragment.lifecycleScope.launch {
            viewModel.recordStatusFlow().collect {
                recordVideo()
            }
        }

        // Every progress emission tries to finish the capture; recordComplete returns early while
        // the state is still 0.
        fragment.lifecycleScope.launch {
            viewModel.recordProgressFlow().collect {
                recordComplete()
            }
        }

        // The side bar's picks reach the preview: the filter's lookup table, beauty strengths and props.
        fragment.lifecycleScope.launch {
            viewModel.filterChangedEvent.collect {
                // A null filter is passed on as an empty path rather than skipped.
                recordView.applyFilter(it?.path ?: "", true)
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.sideBarEvent.collect {
                // Event types other than these two are ignored.
                when (it) {
                    is ApplyMakeUpEvent -> recordView.setFocusAt(it.type, it.progress)
                    is ApplyPropEvent -> recordView.loadProp(it.zipPath, it.isLoad)
                }
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.recordErrorFlow().collect {
                // Posted so the state change runs on the view's thread; -1 is not 0, so a running
                // timing loop exits at its next check.
                recordView.post {
                    viewModel.setRecordState(-1)
                    fragment.lifecycleScope.launch { viewModel.sendRecordError(it) }
                }
            }
        }

        return binding.root
    }

    /**
     * Posted so the root's measured size reflects the new configuration before the preview is laid
     * out again; it also observes cameraOpenedState and writes each value back through
     * setCameraOpened.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        recordView.post {
            recordView.layoutPreview(capturePreviewRoot.measuredWidth, capturePreviewRoot.measuredHeight)
            adjustBySizeMode()
            viewModel.cameraOpenedState.observe(fragment) {
                viewModel.setCameraOpened(it)
            }
        }
    }

    /**
     * The root listener is removed so later layout passes no longer call into the released
     * recordView.
     */
    override fun onDestroy() {
        recordView.release()
        capturePreviewRoot.removeOnLayoutChangeListener(onLayoutChangeListener)
    }

    /**
     * Hiding pauses and then resets, like onPause followed by onStop; showing only resumes.
     */
    override fun onFragmentShowHide(hidden: Boolean) {
        if (hidden) {
            recordView.pauseRecording()
            recordView.reset()
        } else {
            recordView.resumeRecording()
        }
    }

    /**
     * Camera-open handling happens in initCameraView's layout listener instead.
     */
    override fun onCameraOpened(frontCamera: Boolean, previewWidth: Int, previewHeight: Int) {
    }

    override fun getName(): String {
        return "CapturePreviewComponent"
    }

    /**
     * Resets the pts and records to a new file in the "record" subfolder, named with the current
     * millisecond time so each segment gets its own path.
     */
    private fun startRecord() {
        viewModel.setCurrentPts(0L)
        val exportPath = MediaFileUtils.getAppSubFilePath("record", "jd_" + System.currentTimeMillis() + ".mp4")
        recordView.startRecording(exportPath, EncoderConfigHelper.getCaptureEncodeInfo(), object : RecordCallbacks.RecordingCallback {
            override fun onProgress(l: Long) {
                // The pts is stored as l / 1000 and the log divides by 1000 twice; for example l =
                // 2,500,000 stores 2500 and logs 2.5.
                viewModel.setCurrentPts(l / 1000)
                if (Logger2.isDebug) {
                    Logger2.logDebugTag(
                        "JdmmLorreTiaActivity",
                        "onRecordPtsUpdate:" + (l / 1000f) / 1000f
                    )
                }
            }

            // The timing loop starts on the executor with this segment's path whether or not
            // success is true.
            override fun onAudioAvailable(success: Boolean) {
                executorService.execute { onRecordStarted(exportPath) }
            }

            // Reports the error, then on the view thread sets state -1, which ends the timing
            // loop, sends the error and shows a toast.
            override fun onRecordError(i: Int, e: Throwable) {
                CrashReporter.report(e, "MM_VM_3201")
                CaptureUtils.onEventCall(fragment.context, "error_report_recrod", "" + i + "_" + e)
                recordView.post {
                    viewModel.setRecordState(-1)
                    fragment.lifecycleScope.launch { viewModel.sendRecordError(e) }
                    ToastUtils.showMessage(
                        fragment.context,
                        fragment.getString(R.string.jdmm_capture_file_error)
                    )
                }
            }

            override fun onRecordStopped(l: Long) {
                if (Logger2.isDebug) {
                    Logger2.logDebugTag(
                        "JdmmLorreTiaActivity",
                        "onRecordStoped:" + (l / 1000f) / 1000f
                    )
                }
                onRecordStopped()
            }
        })
    }

    /**
     * Runs on the executor thread. It sends a time event every timeStep ms while recordedTime +
     * currentTime is not above maxDuration and the state is 0. For example, with recordedTime
     * 8000, currentTime 2100 and maxDuration 10000 the sum is 10100, so the loop breaks.
     */
    private fun onRecordStarted(savePath: String) {
        fragment.lifecycleScope.launch { viewModel.sendRecordEvent(RecordEvent.RECORD_STARTED) }
        while (true) {
            val durationMs = viewModel.recordedTime + viewModel.currentTime
            if (durationMs > viewModel.maxDuration || viewModel.recordState.value != 0) {
                break
            }
            // While the recorder is paused, the loop skips both the sleep and the time event and
            // checks again at once.
            if (recordView.isPausedRecording) {
                continue
            }
            try {
                Thread.sleep(timeStep)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // The values are read on this thread before the coroutine is launched, so the event
            // carries the times of this tick.
            val startEvent = RecordTimeEvent(viewModel.recordedTime, viewModel.currentTime)
            fragment.lifecycleScope.launch { viewModel.sendRecordTime(startEvent) }
        }
        fragment.lifecycleScope.launch { viewModel.sendRecordEvent(RecordEvent.RECORD_STARTED_END) }
        // Adds the segment's time to the total so the next segment's limit check counts it; for
        // example 4000 + 2500 gives 6500.
        viewModel.setRecordedTime(viewModel.recordedTime + viewModel.currentTime)
        Logger2.logDebugTag(
            "JdmmLorreTiaActivity",
            "timeAllCount：" + viewModel.recordedTime + " timeCount:" + viewModel.currentTime
        )
        Logger2.logDebugTag("JdmmLorreTiaActivity", "mRecordState = " + viewModel.recordState.value)
        // Stopping the recorder leads to the onRecordStopped callback, which may finish the
        // capture.
        recordView.stopRecording()
        val activity: Activity? = fragment.activity
        if (activity != null) {
            // The path is added on the UI thread, the same thread on which recordComplete reads
            // the list; with no activity, the segment path is dropped.
            activity.runOnUiThread {
                viewModel.recordedPaths.add(savePath)
            }
        }
    }

    /**
     * When the total reaches maxDuration, marks the capture as finished (state 2) and completes
     * it; RECORD_FINISHING is sent in every case.
     */
    private fun onRecordStopped() {
        fragment.activity?.runOnUiThread {
            if (viewModel.recordedTime >= viewModel.maxDuration) {
                viewModel.setRecordState(2)
                recordComplete()
            }
            fragment.lifecycleScope.launch { viewModel.sendRecordEvent(RecordEvent.RECORD_FINISHING) }
        }
    }

    /**
     * Switches recording. A null state or any state other than 0 or 2 (such as 1 or -1) starts a
     * new segment. A total at the limit finishes the capture, and otherwise state 0 or 2 becomes
     * 1.
     */
    private fun recordVideo() {
        val state = viewModel.recordState.value
        // Not recording and not finished: start a new segment if storage allows
        if (state == null || (state != 0 && state != 2)) {
            // When the free size reported by CaptureUtils is below 50, a toast is shown and the
            // state is left unchanged.
            if (CaptureUtils.getDataDiskFreeSize(false) < 50L) {
                ToastUtils.showMessage(
                    fragment.context,
                    fragment.getString(R.string.jdmm_capture_storage_not_enough)
                )
                return
            }
            // Setting 0 fires the recordState observer, which calls startRecord.
            viewModel.setRecordState(0)
            Logger2.logDebugTag("JdmmLorreTiaActivity", "RECORD_START")
            return
        }
        // The state here is 0 or 2.
        if (viewModel.recordedTime >= viewModel.maxDuration) {
            Logger2.logDebugTag("JdmmLorreTiaActivity", "------RECORD_FINISH")
            viewModel.setRecordState(2)
            recordComplete()
            Logger2.logDebugTag("JdmmLorreTiaActivity", "timeAllCount：" + viewModel.recordedTime)
        } else {
            // State 1 is not 0, so the timing loop exits at its next check and stops the recorder.
            viewModel.setRecordState(1)
            Logger2.logDebugTag("JdmmLorreTiaActivity", "RECORD_STOP")
        }
    }

    /**
     * Runs on the UI thread and checks in order: still recording, too short, no segments, one
     * segment, no export path, already exporting. Only then does it join the segments on the
     * executor.
     */
    private fun recordComplete() {
        fragment.activity?.runOnUiThread {
            if (viewModel.recordState.value == 0) {
                return@runOnUiThread
            }
            // For example, with minimumDuration 3 the total must be at least 3000, or a toast is
            // shown and nothing is exported.
            if (viewModel.recordedTime < MediaSessionUtils.getConfigParam().minimumDuration * 1000L) {
                ToastUtils.showMessage(
                    fragment.context,
                    fragment.getString(
                        R.string.jdmm_capture_over_min_duration,
                        MediaSessionUtils.getConfigParam().minimumDuration
                    )
                )
                return@runOnUiThread
            }
            val joinList: ArrayList<String> = viewModel.recordedPaths
            if (joinList.size <= 0) {
                return@runOnUiThread
            }
            // The camera stops only after the early checks pass; a single segment is forwarded as
            // it is, without joining.
            recordView.stopCamera()
            viewModel.apmReporter.report("ugc_apm_video_export_start", "259")
            if (viewModel.recordedPaths.size == 1) {
                val path: String = joinList[0]
                onRecordNext(
                    path,
                    viewModel.makeupInfo,
                    viewModel.propInfo,
                    viewModel.filterInfo
                )
                return@runOnUiThread
            }
            if (TextUtils.isEmpty(viewModel.exportPath)) {
                return@runOnUiThread
            }
            if (viewModel.isExporting) {
                return@runOnUiThread
            }
            // The dialog is shown on the UI thread; the join runs on the executor and first
            // deletes any file already at exportPath.
            val dialog = LoadingHelper.showLoading(fragment.activity)
            executorService.execute {
                viewModel.setJoining(true)
                MediaFileUtils.deleteFile(viewModel.exportPath)
                try {
                    val videoJoiner = VideoJoiner(joinList, viewModel.exportPath)
                    val startTimeMillis = System.currentTimeMillis()
                    val result = videoJoiner.join()
                    Logger2.logInfoTag(
                        "JdmmLorreTiaActivity",
                        "joinVideo time:" + (System.currentTimeMillis() - startTimeMillis)
                    )
                    // The joining flag is cleared on both the result path and the exception path.
                    viewModel.setJoining(false)
                    if (result) {
                        fragment.activity?.runOnUiThread {
                            onRecordNext(
                                viewModel.exportPath ?: "",
                                viewModel.makeupInfo,
                                viewModel.propInfo,
                                viewModel.filterInfo
                            )
                            LoadingHelper.hideLoading(dialog)
                        }
                    } else {
                        fragment.activity?.runOnUiThread {
                            LoadingHelper.hideLoading(dialog)
                            ToastUtils.showMessage(
                                fragment.context,
                                fragment.getString(R.string.jdmm_capture_failure)
                            )
                            viewModel.apmReporter.report("ugc_apm_video_export_failed", "261")
                        }
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    viewModel.setJoining(false)
                    CrashReporter.report(throwable, "MM_VM_3201")
                    CaptureUtils.onEventCall(
                        fragment.context,
                        "error_report_recrod",
                        "3201_" + throwable
                    )
                    fragment.activity?.runOnUiThread {
                        viewModel.apmReporter.report("ugc_apm_video_export_failed", "261")
                        LoadingHelper.hideLoading(dialog)
                        ToastUtils.showMessage(
                            fragment.context,
                            fragment.getString(R.string.jdmm_capture_failure)
                        )
                    }
                }
            }
        }
    }

    /**
     * Wraps the video file in a LocalMedia that carries the ratio, makeup, prop and filter ids
     * plus the view model's beans, then routes it. An empty path returns before the export-end
     * report.
     */
    private fun onRecordNext(path: String, makeup: String?, propId: String?, filterId: String?) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        viewModel.apmReporter.report("ugc_apm_video_export_end", "260")
        val media = LocalMedia()
        media.path = path
        media.isFromCamera = false
        media.mimeType = GifUtils.mimeTypeOf(path)
        media.putExtra("TakeRate", CameraRateEnum.getRatioString(viewModel.cameraRate.value))
        media.putExtra("VideoRecordIsMakup", makeup)
        media.putExtra("VideoPropId", propId)
        media.putExtra("VideoRecordFilterId", filterId)
        media.putExtra("FromType", "2")
        media.reBean = viewModel.reBean
        media.reBeanEdit = viewModel.reBeanEdit
        media.reGroup = viewModel.reBeanGroup
        media.isOrigin = true

        CaptureUtils.reportData(fragment.context, media, true)

        val sizeEntity: Size? = recordView.getVideoSize()
        if (sizeEntity != null) {
            media.width = sizeEntity.width
            media.height = sizeEntity.height
            // Width at least height gives 0, otherwise 1; for example 1080x1920 gives 1.
            media.orientation = (if (media.width >= media.height) 0 else 1).toByte()
        }
        try {
            // The file length is narrowed to Int; any exception leaves size unchanged.
            media.size = File(path).length().toInt()
        } catch (e: Exception) {
        }
        media.modifiedTime = System.currentTimeMillis()
        // Stores the view model's capture state under the session id before either route is taken.
        SessionHelper.setCaptureContextData(fragment.sessionId, viewModel)
        // Single-video mode disables the media and opens the routed page. Otherwise the media goes
        // through exportDirectVideo with a Runnable that calls jumpToEdit.
        if (MediaSessionUtils.getConfigParam().isSingleVideo) {
            val list = ArrayList<LocalMedia>()
            media.setEnabled(false)
            list.add(media)
            routerNextPage(list, viewModel.followVideo?.targetWorksId ?: "")
        } else {
            // The album insert needs feature flag 16 to be unset and isSaveToAlbum in the config
            // to be true.
            if (!FeatureFlags.isFlagSet(16) && MediaSessionUtils.getConfigParam().isSaveToAlbum) {
                MediaFileUtils.insertToAlbum(fragment.context, path, true)
            }
            if (!TextUtils.isEmpty(path)) {
                // mediaList is replaced by a new list that holds only this media, which is the
                // list the Runnable hands to jumpToEdit.
                viewModel.mediaList = ArrayList<LocalMedia>()
                media.setEnabled(true)
                viewModel.mediaList.add(media)
                val activity: FragmentActivity? = fragment.activity
                if (activity != null) {
                    EncoderConfigHelper.exportDirectVideo(
                        activity,
                        media,
                        MediaSessionUtils.getConfigParam(),
                        fragment.sessionId,
                        Runnable {
                            ResolutionConfig.jumpToEdit(
                                viewModel.mediaList,
                                fragment.sessionId
                            )
                        })
                }
            }
        }
    }

    /**
     * Resolves the route page from the fragment and returns without action when that path is empty
     * or no module is registered for it.
     */
    private fun routerNextPage(
        list: ArrayList<LocalMedia>,
        followVideoId: String? = null,
    ) {
        val dataUtils = RouterDataUtils
        val combinePath = dataUtils.getRouterPage(fragment)
        if (combinePath.isEmpty()) return
        val module = ModuleManager.getModule(combinePath)
        if (module != null) {
            val param: Parcelable? = module.getParam()
            // The as? cast gives null for any other parameter type, so the follow id is then not
            // set and p is passed on as null.
            val p = param as? EditParam
            if (null != followVideoId && null != p) {
                p.setFollowVideoId(followVideoId)
            }
            val intent: Intent? = dataUtils.buildFragmentIntent(
                fragment, MediaFileUtils.toLocalMediaNewList(list),
                p, module.getComponentName()
            )
            if (null != intent) {
                val activity = fragment.activity
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * Sends a report with the channel and subSource (null becomes ""); any exception is printed
     * and swallowed.
     */
    private fun sendDraReport() {
        try {
            val params = HashMap<String, String>()
            params["bizSource"] = MediaSessionUtils.getChannel()
            params["subSource"] = MediaSessionUtils.getConfigParam().subSource ?: ""
            val configuration: AppContext.AppConfig? = AppContext.getConfig()
            configuration?.sendSysMatDra("163", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The load event is always sent; a toast is shown only on failure, and isLoad picks between
     * the load and clear messages.
     */
    override fun onProfileApplied(gid: String?, path: String?, isLoad: Boolean, result: Boolean) {
        fragment.lifecycleScope.launch {
            viewModel.sendArvrModelLoad(ArvrModelLoadEvent(gid, path, isLoad, result))
        }
        if (!result) {
            recordView.post {
                ToastUtils.showToast(
                    fragment.context,
                    fragment.getString(if (isLoad) R.string.jdmm_capture_prop_load_failure else R.string.jdmm_capture_prop_clear_failure)
                )
            }
        }
    }

    override fun onPropApplied(cameraRateEnum: CameraRateEnum?, prefixPath: String?, middleDir: String?, bean: PropFrameBean?) {
        if (cameraRateEnum != null) {
            viewModel.setCameraRate(cameraRateEnum)
        }
        fragment.lifecycleScope.launch {
            viewModel.sendPropFrameWear(PropFrameWearData(prefixPath, middleDir, bean))
        }
        if (bean?.wear != null) {
            wearLineImage.visibility = View.VISIBLE
            val coverUrl = "file://" +
                    prefixPath + File.separator + middleDir + File.separator + bean.wear.rightFile.path
            AppContext.getAppConfig()?.loadImage(coverUrl, wearLineImage, R.drawable.lib_mm_bg_defaut_common)
        } else {
            wearLineImage.visibility = View.GONE
        }
    }

    /**
     * Passed straight on to the view model.
     */
    override fun onRecordingStateChanged(isCanUserArvr: Boolean) {
        viewModel.setRecordingState(isCanUserArvr)
    }

    /**
     * Re-lays out the preview when the root's size changes (the re-layout itself lays the root
     * out again). Passes where right or bottom is 0 are ignored.
     */
    private val onLayoutChangeListener = View.OnLayoutChangeListener {
        // For example, going from 1080x1700 to 1080x1920 changes only the height, so
        // layoutPreview(1080, 1920) runs; a pass at the same size does nothing.
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
        if (right > 0 && bottom > 0 && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
            recordView.layoutPreview(right - left, bottom - top)
            adjustBySizeMode()
        }
    }

    /**
     * Sets the ratio string and width. For MODE_POR_1_1 or MODE_POR_16_9 with a positive
     * previewRect.top, the view is centred vertically in that height. For example, top 1500, width
     * 1080 and a ratio of 1.0 give a margin of 210; a negative result is kept as it is.
     */
    private fun adjustBySizeMode() {
        val mode: CameraRateEnum? = viewModel.cameraRate.value
        val square = mode == CameraRateEnum.MODE_POR_1_1 ||
                mode == CameraRateEnum.MODE_POR_16_9
        // This cast throws if the view's parent does not supply ConstraintLayout params.
        val lp = recordView.getLayoutParams() as ConstraintLayout.LayoutParams
        lp.dimensionRatio = CameraRateEnum.getRatioString(mode)
        lp.width = recordView.getCameraViewWidth()
        val previewAreaHeight = viewModel.previewRect.top
        if (square && previewAreaHeight > 0) {
            val cameraHeight = lp.width * CameraRateEnum.getRatio(mode)
            lp.topMargin =
                ((previewAreaHeight - cameraHeight) / 2).toInt()
        } else {
            lp.topMargin = 0
        }

        recordView.setLayoutParams(lp)
    }

    /**
     * The bundle describes the request to PermissionApi, and the returned value decides whether
     * createView starts the camera at once. Cancel, deny and opening settings each close the
     * capture fragment; grant starts the camera.
     */
    private fun checkPermission(): Boolean {
        val bundle = Bundle()
        val funName = "getPermission"
        bundle.putString("methodName", funName)
        bundle.putString("className", "JdmmLorreTiaActivity")
        bundle.putString("moduleName", "mediaPicker")
        val permissionNames = arrayOf(fragment.getString(R.string.jdmm_capture_permission_camera))
        bundle.putStringArray("permissionNames", permissionNames)
        val permissionTips = arrayOf(fragment.getString(ResourceMapper.getRealStringRes(R.string.jdmm_capture_permission_tip)))
        bundle.putStringArray("permissionTips", permissionTips)
        bundle.putBoolean("isInitiative", true)
        val permissions = arrayOf<String>(
            Manifest.permission.CAMERA
        )
        return PermissionApi.requestPermissions(
            fragment.activity,
            bundle,
            permissions,
            true,
            object : PermissionApi.PermissionCallback() {
                override fun onCancel() {
                    super.onCancel()
                    closeFragment()
                }

                override fun onDenied() {
                    super.onDenied()
                    closeFragment()
                }

                override fun onGranted() {
                    super.onGranted()
                    initCameraView()
                }

                override fun onSettingsOpened() {
                    super.onSettingsOpened()
                    closeFragment()
                }
            }
        )
    }

    /**
     * Closes the fragment only when the injector implements MediaProviderInjectListener; otherwise
     * nothing happens.
     */
    private fun closeFragment() {
        val injector = fragment.moduleInjector
        if (injector is MediaProviderInjectListener) {
            injector.closeFragment("CaptureModule")
        }
    }

    /**
     * Parses the view model's extra JSON. A cameraType of 1 switches the camera type to 1, and the
     * parsed info, possibly null, is stored in an ActivityExtraModel scoped to the fragment.
     * Malformed JSON is caught, and in that case both steps are skipped.
     */
    private fun initActivityExtra() {
        val json = viewModel.activityExtra
        if (TextUtils.isEmpty(json)) {
            return
        }
        try {
            val info: ActivityExtraInfo? = Gson().fromJson(
                json,
                ActivityExtraInfo::class.java
            )
            var isPip = false
            if (info != null) {
                val cameraType = info.cameraType
                if (cameraType != null && cameraType == 1) {
                    isPip = true
                }
            }
            if (isPip) {
                viewModel.setCameraType(1)
            }
            val model = ViewModelProvider(fragment)
                .get(
                    ActivityExtraModel::class.java
                )
            model.setInfo(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One-time setup: reads the extras, initializes the camera with this component as listener,
     * and adds two layout listeners. The first handles the initial layout and the second handles
     * later size changes.
     */
    private fun initCameraView() {
        if (isInitCameraView == false) {
            isInitCameraView = true
            initActivityExtra()
            // A cameraPosition of 0 selects the front camera.
            val isFront = viewModel.cameraPosition == 0
            val fps: Int? = null
            val biteRate: Int? = null
            recordView.initCamera(isFront, viewModel.cameraRate.value, null, null, this)
            val layoutListener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    // The first pass with a positive size removes this listener, marks the camera
                    // as opened, lays out the preview and sends the opened event, so this happens
                    // once.
                    if (right > 0 && bottom > 0) {
                        v.removeOnLayoutChangeListener(this)
                        viewModel.setCameraOpened(isFront)
                        recordView.layoutPreview(right - left, bottom - top)
                        adjustBySizeMode()
                        fragment.lifecycleScope.launch { viewModel.sendCameraOpened() }
                    }
                }
            }
            recordView.addOnLayoutChangeListener(layoutListener)
            // This is the root listener that onDestroy removes; later size changes go through it.
            capturePreviewRoot.addOnLayoutChangeListener(onLayoutChangeListener)
        }
    }
}
