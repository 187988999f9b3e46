/*
 * A tap on the finish button starts an export. Each video of the view model becomes a clip with
 * its range, and MediaMixer mixes the clips at the video volume, plus any background music at its
 * own volume, into a new file. While it runs, the button is off and playback is paused. A failure
 * shows a toast and turns both back on once; success makes the new file the session's only media.
 */
package com.jd.lib.lorretia.arch.edit.video.component

import android.view.View
import app.R
import app.edit.video.VideoEditViewModel
import app.editor.component.EditFinishComponent
import app.image.util.Logger2
import app.image.util.MediaFileUtils
import app.media.params.ThrottledClickListener
import app.media.picker.util.ToastUtils
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.utils.SessionHelper
import media.mix.MediaMixer
import media.mix.source.MediaSource
import media.session.ResolutionConfig
import media.session.SessionDataManager

/**
 * The video page's done: the videos cut to their clip ranges and mixed with the music at the set
 * volumes into one mp4 in the record folder, which goes on through the session as its result.
 */
class VideoEditFinishComponent(
    private val viewModel: VideoEditViewModel,
    fragment: JdmmSessionFragment
) : EditFinishComponent(fragment) {

    override fun createView(): View? {
        // With no base view, nothing is set up and no listener is attached.
        val view = super.createView() ?: return null
        // The page lays the editor bar out beside this id.
        view.id = R.id.edit_finish
        finishBtn.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                saveVideo()
            }
        })
        return view
    }

    private fun saveVideo() {
        val clips = viewModel.getVideoList().map {
            // clipStart and clipEnd become the clip's start and end times; duration stays the full
            // length.
            VideoInfo().apply { path = it.path; duration = it.duration; startTime = it.clipStart; endTime = it.clipEnd }
        }
        // With no videos there is nothing to mix, and the button stays on.
        if (clips.isEmpty()) return
        finishBtn.isEnabled = false
        viewModel.setPlayPaused(true)
        // Named from the current time in ms, so each export goes to a new file in the record
        // folder.
        val outPath = MediaFileUtils.getAppSubFilePath("record", "jd_" + System.currentTimeMillis() + ".mp4")
        val mixer = MediaMixer(viewModel.getVideoVolume())
        mixer.setInputs(clips, outPath)
        // Music is optional. Without it, only the videos' own sound goes in, at the video volume.
        viewModel.getBackgroundMusic()?.let { music ->
            mixer.setAudioSource(MediaSource().apply { path = music.musicPath }, music.musicVolume)
        }
        mixer.setListener(object : MediaMixer.MixListener {
            // Volatile because the mixer's callbacks read and write it. It makes the failure path
            // run once even if several failures are reported.
            @Volatile
            private var failed = false

            override fun onResult(success: Boolean, resultCode: Int, e: Throwable?) {
                // Every result is logged with its code and error, success included.
                Logger2.forwardError("VideoEditModule", resultCode.toString() + "_" + e)
                if (success || failed) return
                failed = true
                // If the activity is gone, no UI change happens and the button stays off.
                fragment.activity?.runOnUiThread {
                    ToastUtils.show(fragment.context, fragment.getString(R.string.video_edit_save_failed))
                    finishBtn.isEnabled = true
                    viewModel.setPlayPaused(false)
                }
            }

            override fun onFinish() {
                // finishEdit runs on the UI thread, and only while the activity exists.
                fragment.activity?.runOnUiThread { finishEdit(outPath) }
            }

            override fun onProgress(now: Long, total: Long) {}

            override fun onStart() {}
        })
        mixer.start()
    }

    private fun finishEdit(outPath: String) {
        // The output replaces the whole media list as a single mp4 entry.
        val media = LocalMedia().apply { path = outPath; mediaType = 2; mimeType = "video/mp4" }
        viewModel.mediaList = arrayListOf(media)
        // The view model, now holding the new list, is written into the session context before
        // ResolutionConfig.release gets the same list.
        SessionHelper.setVideoEditContextData(SessionDataManager.getInstance().getSessionContext(fragment.sessionId), viewModel)
        ResolutionConfig.release(arrayListOf(media), fragment.sessionId)
    }
}
