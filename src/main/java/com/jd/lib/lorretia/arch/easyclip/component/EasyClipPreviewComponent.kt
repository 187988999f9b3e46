/*
 * Builds the easy-clip preview: it inflates the preview layout, hides the cover image, gives the
 * player the paths of the view model's edit media and starts playback at once. When the player is
 * prepared, it applies the view model's video volume. It then sends a VideoPrepareEvent through
 * the view model carrying the summed clip durations; the timeline component uses that time as its
 * bar maximum. The same player is wrapped in an EasyClipPreviewService stored on the view model,
 * and a tap flips the shared isUserPaused flag.
 */
package com.jd.lib.lorretia.arch.easyclip.component

import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.image.util.Logger2
import app.media.picker.util.ToastUtils
import app.media.session.JdmmSessionFragment
import app.registry.component.BaseComponent
import arch.easyclip.event.VideoPrepareEvent
import arch.easyclip.service.EasyClipPreviewService
import com.jd.lib.lorretia.R
import com.jd.lib.lorretia.databinding.PreviewBinding
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import com.jd.lib.lorretia.editer.video.view.VideoPreviewView
import kotlinx.coroutines.launch
import lorretia.arch.easyclip.EasyClipViewModel
import video.playback.VideoPlaylistPlayer

/**
 * Plays the clips with the chosen template; a tap pauses or goes on. The view is the page's
 * EasyClipPreviewService player.
 */
class EasyClipPreviewComponent(private val viewModel: EasyClipViewModel, private val fragment: JdmmSessionFragment) :
    BaseComponent() {

    /**
     * Assigned in createView, and onDestroy and the player callbacks read it, so createView must
     * run first.
     */
    private lateinit var previewView: VideoPreviewView

    override fun createView(): View {
        val binding = PreviewBinding.inflate(fragment.layoutInflater)
        binding.coverImageView.visibility = View.GONE
        previewView = binding.videoView
        // Gets null when the fragment has no activity.
        previewView.initDisplay(fragment.activity?.windowManager?.defaultDisplay)
        // The playlist follows the order of viewModel.editMedia.
        previewView.setVideoSources(viewModel.editMedia.map { it.path }, false)
        previewView.setIMediaCallback(object : VideoPlaylistPlayer.PlaybackListener {
            override fun onStarted() {}

            override fun onVideoChanged(videoInfo: VideoInfo?) {}

            override fun onCompletion(m: MediaPlayer?) {}

            // The toast is posted through the activity's UI thread. With no activity, only the log
            // line is written.
            override fun onFailed(what: Int, extra: String?) {
                Logger2.d("EasyClipPreview", "${what}_$extra")
                fragment.activity?.runOnUiThread {
                    ToastUtils.show(fragment.context, fragment.getString(R.string.album_player_play_error))
                }
            }

            override fun onPrepared() {
                previewView.setVideoVolume(viewModel.getVideoVolume())
                // The total is the sum of every clip's duration, converted to Int. For example,
                // 3000 + 4500 gives 7500.
                val total = previewView.videoListInfo.sumOf { it.duration }.toInt()
                // Launched in the fragment's lifecycle scope, so it is cancelled once the fragment
                // is destroyed.
                fragment.lifecycleScope.launch { viewModel.sendPlayerCallbackEvent(VideoPrepareEvent(total)) }
            }
        })
        // The timeline component reads the playing position through this service, so it must be
        // set before a prepare event reaches that component.
        viewModel.mEasyClipPreviewService = EasyClipPreviewService(previewView)
        previewView.setOnClickListener {
            // Because the flag lives on the view model, other components see it. A tap moving it
            // from false to true pauses; a tap moving it from true to false starts again.
            viewModel.isUserPaused = !viewModel.isUserPaused
            if (viewModel.isUserPaused) previewView.pause() else previewView.start()
        }
        previewView.start()
        return binding.root
    }

    override fun onDestroy() {
        previewView.release()
    }
}
