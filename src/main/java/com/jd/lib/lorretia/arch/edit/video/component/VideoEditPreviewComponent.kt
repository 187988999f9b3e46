/*
 * Runs the video-edit preview screen. It inflates the preview layout, loads every media path from
 * the view model into a playlist player view, and checks audio support on the first item. Playback
 * follows the view model's show-elements LiveData and the fragment lifecycle. Clip-edit, undo and
 * reset flows write clip bounds into the current VideoInfo and then replay the current index at
 * the stored volume. Back press shows a confirm dialog only when the edit record differs from the
 * current volume and audio state.
 */
package com.jd.lib.lorretia.arch.edit.video.component

import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jd.lib.lorretia.R
import com.jd.lib.lorretia.arch.EmptyLifecycleObserver
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.arch.edit.video.VideoEditReporter
import app.edit.video.VideoEditViewModel
import com.jd.lib.lorretia.arch.edit.video.player.VideoPreviewHolder
import app.media.picker.util.ToastUtils
import app.media.picker.util.GifUtils
import com.jd.lib.lorretia.databinding.PreviewBinding
import media.maker.shared.core.ui.ConfirmDialogFactory as DialogUtils
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import com.jd.lib.lorretia.editer.video.view.VideoPreviewView
import app.image.util.Logger2
import video.playback.VideoPlaylistPlayer
import com.jd.lib.lorretia.report.track.event.sendExpo
import media.session.MediaSessionUtils
import app.registry.component.BaseComponent
import kotlinx.coroutines.launch

class VideoEditPreviewComponent(private val viewModel: VideoEditViewModel, private val fragment: JdmmSessionFragment) : BaseComponent() {

    companion object {
        const val VIDEO_EDIT_PREVIEW_COMPONENT = "VIDEO_EDIT_PREVIEW_COMPONENT"
    }

    private lateinit var previewView: VideoPreviewView
    private lateinit var coverImageView: ImageView
    /**
     * Stays false until the first onResume, so entering the page never calls resumePlay; the first
     * start comes from the show-elements observer instead.
     */
    private var resumed = false

    /**
     * Makes the duration-overflow check in onPlaying run on the first playing callback only.
     */
    private var needClipFirstTime: Boolean = true

    override fun getName(): String = "VideoPreviewComponent"

    override fun createView(): View {

        viewModel.getTracker().sendExpo("album_videoedit_expo")
        val binding = PreviewBinding.inflate(fragment.layoutInflater)
        previewView = binding.videoView

        coverImageView = binding.coverImageView
        val videoList = viewModel.getMediaList().map { it.path }
        initPreviewView(videoList)
        // Needs a non-empty media list, because index 0 is read, and audio support is probed for
        // the first item only.
        audioCheck(viewModel.getMediaList()[0].path)

        viewModel.getTracker().reportApm("ugc_apm_video_edit_page_load_finished", "263")
        registerPageLifecycleObserver()

        val previewState = viewModel.getShowElements()

        // The observer is scoped to the fragment. Showing elements pauses playback, and hiding
        // them removes the cover image and starts playback.
        previewState.observe(fragment) { isShowElements ->
            if (isShowElements) {
                previewView.pausePlay()
            } else {
                coverImageView.visibility = View.GONE
                previewView.startPlay()
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.getClipEditFlow().collect {
                doClipEdit(it.first, it.second)
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.getUndoClipFlow().collect {
                undoClipEdit(it.first, it.second)
            }
        }

        // Reset uses the same restore path as undo and applies whatever bounds the flow emits.
        fragment.lifecycleScope.launch {
            viewModel.getResetClipFlow().collect {
                undoClipEdit(it.first, it.second)
            }
        }

        return binding.root
    }

    private fun initPreviewView(videoList: List<String?>) {
        val display = fragment.activity?.windowManager?.defaultDisplay
        previewView.initDisplay(display)
        previewView.setVideoSources(videoList, MediaSessionUtils.paramDefaultAccessor.getPlayMode())
        previewView.setIMediaCallback(object : VideoPlaylistPlayer.PlaybackListener {
            override fun onCompletion(player: MediaPlayer?) {
            }

            override fun onPrepared() {
                // Volumes are reapplied on prepare only for muted sessions, and background music
                // falls back to 0 when none is set.
                if (viewModel.getSessionParam().isMute()) {
                    previewView.setVideoVolume(viewModel.getVideoVolume())
                    previewView.setBackgroundMusicVolume(viewModel.getBackgroundMusic()?.audioMusicVolume() ?: 0F)
                }
            }

            override fun onStarted() {

            }

            override fun onFailed(code: Int, e: String) {
                Logger2.d("VideoEditModule", code.toString() + "_" + e)
                VideoEditReporter.report(fragment.context, "error_report_play", code.toString() + "_" + e)

                // The toast and finish are posted to the UI thread, so a failure reported from
                // another thread can still close the screen.
                fragment.activity?.runOnUiThread {
                    ToastUtils.show(fragment.context, fragment.getString(R.string.album_player_play_error))
                    fragment.activity?.finish()
                }
            }

            override fun onPlaying() {

                fun handleClipOverflow() {
                    try {
                        val currentVideoInfo = previewView.currentInfo
                        val outputMaxDuration = MediaSessionUtils.paramDefaultAccessor.getMaxOutputDuration()
                        val playingVideoDuration = currentVideoInfo.duration

                        // 上限以秒计，视频时长以毫秒计
                        if (playingVideoDuration >= (outputMaxDuration + 1) * 1000) {
                            ToastUtils.show(fragment.context, fragment.getString(R.string.album_video_edit_preview_exceed_expected, outputMaxDuration))

                            fragment.lifecycleScope.launch {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // 首次加载
                previewView.postDelayed({
                    if (needClipFirstTime) {
                        needClipFirstTime = false
                        handleClipOverflow()
                    }
                }, 50)
            }

            override fun onVideoChanged(info: VideoInfo?) {

            }
        })


        viewModel.setPreviewHolder(VideoPreviewHolder(previewView))
    }


    private fun audioCheck(filePath: String?) {
        val context = fragment.context
        val isVideoMuted = viewModel.getSessionParam().isMute()
        // A muted session sets volume to zero, marks audio unsupported and skips the probe.
        if (isVideoMuted) {
            viewModel.setVideoVolume(0F)
            viewModel.setAudioSupported(false)
            previewView.setVideoVolume(0F)
            return
        }
        try {
            val startTime = System.currentTimeMillis()
            val isAudioSupport = GifUtils.getAudioSupport(context, filePath)
            // Element 0 equal to "1" means audio is supported. A null result fails the non-null
            // assertion and lands in the catch below, so the audio flags are not changed.
            viewModel.setAudioSupported("1" == isAudioSupport!![0])
            if (!viewModel.isAudioSupported()) {
                viewModel.setVideoVolume(0F)
            }
            // Only an explicit "0" shows the tip. Any other value that is not "1" marks audio
            // unsupported without a message.
            if ("0" == isAudioSupport[0]) {
                var appName = isAudioSupport[1]
                // Element 1 names the app for the tip, and the current-app string replaces it when
                // empty.
                if (TextUtils.isEmpty(appName)) {
                    appName = context?.getString( R.string.album_app_current_app_name)
                }
                val tips = context?.getString(R.string.album_tip_video_is_temporarily_not_supported)?:""
                val temp = String.format(tips, appName)
                // The tip is shown 2 seconds later.
                previewView.postDelayed({
                    ToastUtils.show(fragment.context, temp)
                }, 2000)
            }
            Logger2.d("VideoEditModule", "isAudioSupport" + (System.currentTimeMillis() - startTime))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun quitEditVideoActivity() {
        val context = fragment.context?:return
        VideoEditReporter.report(context, "video_return", "")
        // The dialog appears only when isUnchanged is false for the current volume and audio flag;
        // otherwise the activity finishes at once.
        if (!viewModel.getEditRecord().isUnchanged(viewModel.getVideoVolume(), viewModel.isAudioSupported())) {
            val mDialog = DialogUtils.createConfirmDialog(
                context, context.getString(R.string.album_video_edit_activity_not_return_message),
                context.getString(R.string.album_video_edit_activity_edit_message),
                context.getString(R.string.album_video_edit_activity_save_message)
            )
            // If no dialog is created, the back press does nothing.
            mDialog?.let { dialog ->
                dialog.setOnCancelClickListener { dialog.dismiss() }
                // Confirm finishes the activity. Cancel only dismisses the dialog and leaves the
                // user in the editor.
                dialog.setOnConfirmClickListener {
                    fragment.activity?.finish()
                    dialog.dismiss()
                }
                dialog.show()
            }
        } else {
            fragment.activity?.finish()
        }
    }

    private fun registerPageLifecycleObserver() {
        fragment.lifecycle.addObserver(
            object : EmptyLifecycleObserver() {
                override fun onPause(owner: LifecycleOwner) {
                    previewView.pausePlay()
                }

                override fun onResume(owner: LifecycleOwner) {
                    // Playback resumes only after the first resume, when the user has not paused
                    // it and elements are not shown. A null LiveData value counts as not shown.
                    if (resumed && !viewModel.isPlayPaused() && viewModel.getShowElements().value != true) {
                        previewView.resumePlay()
                    }
                    resumed = true
                }
            })

        // The callback is tied to the fragment's lifecycle and routes back presses through the
        // unsaved-changes check.
        fragment.activity?.onBackPressedDispatcher?.addCallback(fragment) {
            quitEditVideoActivity()
        }

    }

    // 更新当前视频的裁剪区间
    private fun doClipEdit(lastClipStart: Long, lastClipEnd: Long) {
        // Bounds go into the current VideoInfo when it exists. The replay runs in either case.
        val currentVideoInfo = previewView.currentInfo
        currentVideoInfo?.let {
            it.clipStart = lastClipStart
            it.clipEnd = lastClipEnd
        }
        resetClipBottomBar()
    }

    /**
     * 裁剪后不保存，还原播放
     */
    private fun undoClipEdit(lastEditStart: Long, lastEditEnd: Long) {
        val currentVideoInfo = previewView.currentInfo
        currentVideoInfo?.let {
            // Playback is paused while the bounds change and restarted after them.
            previewView.pausePlay()
            it.clipStart = lastEditStart
            it.clipEnd = lastEditEnd
            previewView.startPlay()
        }
        resetClipBottomBar()
    }

    private fun resetClipBottomBar() {
        try {
            // The current index is replayed first, and then the view-model volume is applied to
            // it. Any exception is swallowed, leaving playback as it was.
            previewView.replayVideo(previewView.curVideoIndex, true)
            previewView.setVideoVolume(viewModel.getVideoVolume())
        } catch (e: Throwable) {
        }
    }

    override fun onDestroy() {
        // Releases the player held by the preview view when the component is destroyed.
        previewView.release()
    }

}
