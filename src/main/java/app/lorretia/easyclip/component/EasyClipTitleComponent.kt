/*
 * Adds a save button and back handling to an editor title bar. On save, it renders the first
 * preview clip through a MediaMixer with the template's effects, music and frame size, then hands
 * the output file to the session. createView wires the back button, the save button and the system
 * back press. saveVideo releases the preview, checks that the source file exists, configures the
 * mixer and starts it. The mixer listener reports progress on the UI thread; on finish it repoints
 * the preview, stores metadata and calls finisEdit, and on failure it offers a retry dialog that
 * calls saveVideo again.
 */
package app.lorretia.easyclip.component

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import app.build.ResourceIds
import base.build.host.AppContext
import media.maker.sdk.app.common.CrashReporter
import app.media.edit.EventTracker
import media.maker.shared.core.ui.ConfirmDialog
import media.maker.shared.core.ui.ConfirmDialogFactory as DialogFactory
import app.editor.component.EditTitleComponent
import app.edit.video.VideoEditUtils
import app.image.util.DensityUtils
import app.image.util.Logger2
import app.image.util.MediaFileUtils
import app.image.util.VideoMetadataUtils
import app.media.params.ThrottledClickListener
import app.media.picker.util.ToastUtils
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.weltetia.session.feed.Feed
import com.weltetia.session.feed.VideoInfoOuterClass
import download.template.TemplateAudioUtils
import download.template.TemplateUtils
import media.mix.MediaMixer
import media.mix.source.EncodeConfig
import media.mix.source.MediaSource
import media.session.ResolutionConfig
import media.session.SessionDataManager
import lorretia.arch.easyclip.EasyClipViewModel
import kotlin.math.max
import kotlin.math.min

class EasyClipTitleComponent(
    private val viewModel: EasyClipViewModel,
    fragment: JdmmSessionFragment
) : EditTitleComponent(
    fragment
) {
    /**
     * Volatile because onResult writes it from the mixer callback before hopping to the UI thread.
     * It is reset at the start of every saveVideo, so each attempt shows at most one retry dialog.
     */
    @Volatile
    private var isSaveFailed = false
    /**
     * Gain passed to mixer.setAudioSource for the template's music track only.
     */
    private val musicVolume = 0.5f

    /**
     * Set at the very start of saveVideo, so the "hecheng_time" event also counts the preview
     * release and setup time, unlike muxStart, which measures only the mix.
     */
    private var saveTime: Long = 0

    override fun createView(): View {
        // The cast assumes the base title view is a RelativeLayout container, since the button
        // uses RelativeLayout rules.
        val titleView = super.createView() as ViewGroup
        val btnSave = TextView(fragment.context)
        btnSave.id = ResourceIds.IdRes.easyClipSaveButton
        btnSave.gravity = Gravity.CENTER
        // Falls back to the light background when no AppContext instance exists.
        if (AppContext.getInstance() != null) {
            btnSave.setBackgroundResource(if (AppContext.getInstance().isDarkTheme) ResourceIds.DrawableIds.saveButtonBackgroundDark else ResourceIds.DrawableIds.saveButtonBackground)
        } else {
            btnSave.setBackgroundResource(ResourceIds.DrawableIds.saveButtonBackground)
        }
        btnSave.setPadding(DensityUtils.dpToPx(fragment.context, 10f), 0, DensityUtils.dpToPx(fragment.context, 10f), 0)
        btnSave.setText(ResourceIds.StringRes.saveButtonText)
        // -0x1 is 0xFFFFFFFF, opaque white.
        btnSave.setTextColor(-0x1)
        btnSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // -2 is WRAP_CONTENT, so the width follows the text and padding while the height is fixed
        // at 25dp.
        val lp = RelativeLayout.LayoutParams(-2, DensityUtils.dpToPx(fragment.context, 25f))
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.rightMargin = DensityUtils.dpToPx(fragment.context, 16f)
        titleView.addView(btnSave, lp)
        // The title back button finishes the host activity and also pops the fragment back stack.
        backBtn.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                quitEditVideoActivity()

                val hostActivity = fragment.hostActivity
                if (hostActivity != null) {
                    val fragmentManager = hostActivity.supportFragmentManager
                    fragmentManager.popBackStack()
                }
            }
        })
        btnSave.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                // The tracking event below fires as soon as saveVideo returns, which happens after
                // the mixer starts or after an early exit, not when saving completes.
                saveVideo()

                // Hand-built JSON: an id "abc" gives {"templateid":"abc"}, and no selected
                // template gives {"templateid":"-100"}.
                val paraList = "{\"templateid\":\"" +
                        (if (TextUtils.isEmpty(viewModel.currentSelectedTpId)) "-100" else viewModel.currentSelectedTpId) +
                        "\"}"
                EventTracker.trackEventWithParams(
                    fragment.context, "CommentsShare_OneStepDoneEdit_over",
                    "JdmmEasyClipActivity", null, null,
                    "CommentsShare_OneStepDoneEdit", paraList
                )
            }
        })

        val hostActivity = fragment.hostActivity
        if (hostActivity != null) {
            val dispatcher = hostActivity.onBackPressedDispatcher
            if (dispatcher != null) {
                // Registered with the fragment as lifecycle owner, so the callback applies only
                // while the fragment is active. Unlike the title back button, it does not pop the
                // back stack.
                dispatcher.addCallback(fragment) { quitEditVideoActivity() }
            }
        }

        return titleView
    }

    /**
     * Builds the single result entry. Extras are copied from the first edit media when possible;
     * any failure, such as an empty list, is printed and the result goes out without extras.
     */
    private fun finisEdit(outPath: String) {
        val resultImages = ArrayList<LocalMedia>()
        val media = LocalMedia()
        try {
            val oldLocalMedia = viewModel.editMedia[0]
            if (oldLocalMedia?.extras != null) {
                media.extras = oldLocalMedia.extras
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        media.path = outPath
        media.mediaType = 2
        media.mimeType = "video/mp4"
        resultImages.add(media)
        ResolutionConfig.release(resultImages, fragment.sessionId)
    }

    /**
     * True only when the path contains the app's "record" subdirectory path; empty or null paths
     * give false.
     */
    private fun isJDEditorVideoFile(localPath: String?): Boolean {
        if (TextUtils.isEmpty(localPath)) {
            return false
        }

        val appDir = MediaFileUtils.getAppSubFilePath("record", "")
        return localPath!!.contains(appDir)
    }

    /**
     * Logs the return event, then finishes the host activity if one is attached.
     */
    private fun quitEditVideoActivity() {
        EventTracker.trackEvent(
            fragment.context,
            "video_return", "JdmmEasyClipActivity", "",
            "CommentsShare_OneStepDoneEdit"
        )

        val hostActivity = fragment.hostActivity
        hostActivity?.finish()
    }

    /**
     * Returns silently when the session has no context. Otherwise it rebuilds PhotoMeta with a
     * VideoInfo whose Encode holds the output's width, height, whole seconds, path and byte size,
     * and it appends an empty ImportPart.
     */
    private fun setSessionContextData(outPath: String) {
        val manager = SessionDataManager.getInstance()
        val pic = manager.getSessionContext(fragment.sessionId) ?: return
        val photoMeta = pic.photoMeta
        val videoInfoBuilder = VideoInfoOuterClass.VideoInfo.newBuilder(photoMeta.videoInfo)
        val editPartBuilder = VideoInfoOuterClass.ImportPart.newBuilder()

        val fileLength = VideoMetadataUtils.getFileSize(outPath)
        val metadata = VideoMetadataUtils.retrieveMetadata(outPath)

        //创建视频编辑详情
        val encode = VideoInfoOuterClass.Encode.newBuilder()
        encode.setWidth(metadata.width)
        encode.setHeight(metadata.height)
        encode.setDuration(metadata.seconds.toInt())
        encode.path = outPath
        encode.fileLength = fileLength.toLong()

        videoInfoBuilder.setEncode(encode.build())
        videoInfoBuilder.addEditPart(editPartBuilder.build())

        val editBuilder = Feed.PhotoMeta.newBuilder(photoMeta)
        editBuilder.videoInfo = videoInfoBuilder.build()
        pic.photoMeta = editBuilder.build()
        val jsonStr = "video--easy-data--data = " + manager.getSessionContextJsonStr(pic)
    }

    /**
     * Order matters: previewing is flagged and the preview is released before mixing, and a failed
     * release is only logged. An empty preview list returns before any loading UI appears.
     */
    fun saveVideo() {
        saveTime = System.currentTimeMillis()
        val previewVideoList = viewModel.easyClipPreviewService.getVideoList()
        if (previewVideoList.isNullOrEmpty()) return

        viewModel.easyClipPreviewService.setPreviewing(true)

        isSaveFailed = false
        viewModel.setMuxerExecute(true)
        try {
            viewModel.easyClipPreviewService.release()
        } catch (e: Exception) {
            Logger2.forwardError("JdmmEasyClipActivity", "exception=" + e.message)
        }
        val previewVideoPath = previewVideoList[0].path

        // A missing source file shows a toast and finishes the activity; the loading dialog has
        // not been shown yet.
        if (!MediaFileUtils.existsAtPath(previewVideoPath)) {
            ToastUtils.showToast(fragment.context, fragment.getString(ResourceIds.StringRes.videoFileMissing))
            val hostActivity = fragment.hostActivity
            hostActivity?.finish()
            return
        }

        // 显示加载提示框
        viewModel.showLoadingWithText(ResourceIds.StringRes.savingVideo, fragment)
        val muxStart = System.currentTimeMillis()

        // A timestamped name such as jd_<millis>.mp4 under the record directory keeps each save
        // distinct.
        val outPath =
            MediaFileUtils.getAppSubFilePath("record", "jd_" + System.currentTimeMillis() + ".mp4")
        val mixer = MediaMixer(viewModel.getVideoVolume())
        val templateDetail = viewModel.currentTemplateDetail

        //设置滤镜
        if (previewVideoList.isNotEmpty()) {
            // Existing effects on the first clip are released before the template's effects
            // replace them; other clips keep theirs.
            val old = previewVideoList[0].effects
            if (old != null && old.size > 0) {
                for (i in old.indices) {
                    old[i].release()
                }
            }
            previewVideoList[0].effects = TemplateUtils.getEffects(templateDetail)
        }

        mixer.setInputs(previewVideoList, outPath)
        val templateAudios = if (templateDetail == null) null else templateDetail.audios
        //配置音频
        if (templateDetail != null && templateAudios != null && templateAudios.isNotEmpty()) {
            val audioSource = MediaSource()
            audioSource.path = TemplateAudioUtils.getAudioPath(templateDetail)
            audioSource.startUs = TemplateAudioUtils.getStartUs(templateDetail)
            audioSource.endUs = TemplateAudioUtils.getEndUs(templateDetail)
            mixer.setAudioSource(audioSource, musicVolume)
        }
        //配置编码
        val config = EncodeConfig()
        // Without a template, the short side is capped at lower and the long side is scaled to
        // keep the aspect ratio. For 1920x1080 at rotation 0 with maxResolution 720, lower is 720
        // and the output is 1280x720. At rotation 90 the axes swap, giving 720x1280.
        if (templateDetail != null) {
            config.width = templateDetail.width
            config.height = templateDetail.height
        } else {
            val info = previewVideoList[0]

            // lower is the smallest of width, height and maxResolution; for 640x360 with a cap of
            // 720 it stays 360.
            val lower =
                min(min(info.width.toDouble(), info.height.toDouble()), viewModel.param.videoConfig().maxResolution.toDouble())
                    .toInt()
            // Square input gets lower on both sides, e.g. 1080x1080 with a cap of 720 becomes
            // 720x720.
            if (info.width == info.height) {
                config.width = lower
                config.height = lower
            } else if (info.rotation == 0 || info.rotation == 180) {
                if (info.width > info.height) {
                    config.width = (lower.toDouble() * max(
                        info.width.toDouble(),
                        info.height.toDouble()
                    ) / min(
                        info.width.toDouble(),
                        info.height.toDouble()
                    )).toInt()
                    config.height = lower
                } else {
                    config.width = lower
                    config.height = (lower.toDouble() * max(
                        info.width.toDouble(),
                        info.height.toDouble()
                    ) / min(
                        info.width.toDouble(),
                        info.height.toDouble()
                    )).toInt()
                }
            } else if (info.width > info.height) {
                config.width = lower
                config.height = (lower.toDouble() * max(
                    info.width.toDouble(),
                    info.height.toDouble()
                ) / min(
                    info.width.toDouble(),
                    info.height.toDouble()
                )).toInt()
            } else {
                config.width = (lower.toDouble() * max(
                    info.width.toDouble(),
                    info.height.toDouble()
                ) / min(
                    info.width.toDouble(),
                    info.height.toDouble()
                )).toInt()
                config.height = lower
            }
        }

        // 编码器要求宽高为偶数
        if (config.width % 2 == 1) {
            config.width = config.width - 1
        }
        if (config.height % 2 == 1) {
            config.height = config.height - 1
        }

        config.bufferSize = viewModel.param.videoConfig().bufferSize
        // Fixed at 25 fps with an I-frame interval of 1; source audio is not kept, so any sound
        // comes from the template music.
        config.frameRate = 25
        config.iFrameInterval = 1
        config.keepAudio = false

        mixer.setEncodeConfig(config)
        mixer.setListener(object : MediaMixer.MixListener {
            override fun onStart() {
            }

            // Every result, success included, goes to crash reporting and error tracking with its
            // state code. Only the first failure of a save attempt clears the muxer flag, hides
            // loading and shows the retry dialog on the UI thread.
            override fun onResult(success: Boolean, state: Int, exception: Throwable?) {
                CrashReporter.reportException(exception, "MM_EC_$state")

                EventTracker.trackError(
                    fragment.context, "error_report_edit",
                    "JdmmEasyClipActivity",
                    state.toString() + "_" + (exception?.toString() ?: ""),
                    VideoEditUtils.getVideoSummary(previewVideoPath),
                    "CommentsShare_OneStepDoneEdit"
                )
                Logger2.forwardError("JdmmEasyClipActivity", state.toString() + "_" + exception)

                if (!isSaveFailed && !success) {
                    isSaveFailed = true
                    val hostActivity = fragment.hostActivity
                    hostActivity?.runOnUiThread {
                        viewModel.setMuxerExecute(false)
                        viewModel.hideLoading()
                        showRetryDialog()
                    }
                }
            }

            // Percent is current*100/total, so 50 of 200 gives 25; values outside 0..100 are shown
            // as 99.
            override fun onProgress(current: Long, total: Long) {
                val hostActivity = fragment.hostActivity
                hostActivity?.runOnUiThread {
                    var progress = (current * 100 / total).toInt()
                    if (progress < 0 || progress > 100) {
                        progress = 99
                    }
                    viewModel.updateProcessTextByProgress(progress, fragment)
                }

                Logger2.logDebug("onUpdateProgress()total =" + total + ";current=" + current)
            }

            // With no host activity this returns early and skips the timing event as well.
            override fun onFinish() {
                val hostActivity = fragment.hostActivity
                if (hostActivity == null) {
                    return
                }
                Logger2.forwardError(
                    "JdmmEasyClipActivity",
                    "save video time:" + (System.currentTimeMillis() - muxStart)
                )
                hostActivity.runOnUiThread {
                    val outputVideoList = viewModel.easyClipPreviewService.getVideoList()
                    if (outputVideoList.isNullOrEmpty()) return@runOnUiThread

                    val mVideoPath = outputVideoList[0].path
                    // The preview's first clip is pointed at the new file only when its path is
                    // already inside the record directory.
                    if (isJDEditorVideoFile(mVideoPath)) {
                       outputVideoList[0].path = outPath
                    }

                    if (viewModel.param.isSaveToAlbum()) { //存相册并相册通知更新
                        MediaFileUtils.insertToAlbum(hostActivity, outPath, true)
                    }

                    viewModel.hideLoading()
                    viewModel.setMuxerExecute(false)
                    // Metadata errors are swallowed so finisEdit still delivers the result.
                    try {
                        setSessionContextData(outPath)
                    } catch (ex: Throwable) {
                    }

                    finisEdit(outPath)
                }

                // This runs right after posting the UI block, not after that block has executed.
                val saveTotalTime = System.currentTimeMillis() - saveTime
                EventTracker.trackEvent(
                    fragment.context, "hecheng_time",
                    "JdmmEasyClipActivity", "" + saveTotalTime,
                    "CommentsShare_OneStepDoneEdit"
                )
            }
        })
        mixer.start()
    }

    /**
     * Nothing is shown without a context, while the fragment is being removed, or when the factory
     * returns null; loading is already hidden by then.
     */
    private fun showRetryDialog() {
        val context: Context = fragment.context ?: return

        if (fragment.isRemoving) return

        val titleStr = context.getString(ResourceIds.StringRes.saveFailedTitle)
        val msgStr = context.getString(ResourceIds.StringRes.saveFailedMessage)
        val leftStr = context.getString(ResourceIds.StringRes.saveFailedButton)
        val dialog = DialogFactory.createDialog(context, titleStr, msgStr, leftStr)
        if (dialog != null) {
            dialog.setPositiveListener { retrySave(dialog, context) }
            dialog.setNegativeListener { exitEditor(dialog) }

            dialog.show()
        }
    }

    /**
     * Dismisses the dialog, logs the retry event and runs saveVideo again, which resets
     * isSaveFailed.
     */
    private fun retrySave(
        dialog: ConfirmDialog,
        context: Context
    ) {
        dialog.dismiss()
        EventTracker.trackEvent(
            context,
            "hecheng_repeat", "JdmmEasyClipActivity", "",
            "CommentsShare_OneStepDoneEdit"
        )

        saveVideo()
    }

    /**
     * The negative choice dismisses the dialog and finishes the host activity without saving.
     */
    private fun exitEditor(dialog: ConfirmDialog) {
        dialog.dismiss()
        val hostActivity = fragment.hostActivity
        hostActivity?.finish()
    }
}
