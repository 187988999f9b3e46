/*
 * Adapts the shared edit title bar for video. Back goes to the activity's back dispatcher, and the
 * music title opens a MusicPickerDialog seeded with the current video and music volumes. The
 * dialog's callbacks write the track and volumes into the view model and switch between the empty
 * and chosen title layouts. adjustMusicVolume marks the dialog as open until it is dismissed.
 */
package com.jd.lib.lorretia.arch.edit.video.component

import android.view.View
import app.edit.video.VideoEditViewModel
import app.editor.component.EditTitleComponent
import app.media.params.ThrottledClickListener
import app.media.session.JdmmSessionFragment
import app.music.picker.MusicPickerDialog
import com.jd.lib.lorretia.editer.video.model.MusicInfo

/** The video page's title: back asks before leaving an edited video, the music title picks the music under it. */
class VideoEditTitleComponent(
    private val viewModel: VideoEditViewModel,
    fragment: JdmmSessionFragment
) : EditTitleComponent(fragment) {

    override fun createView(): View {
        val view = super.createView()
        backBtn.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                // Routing through the dispatcher lets registered back callbacks take the press
                // before the activity handles it.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        })
        updateMusicTitle(true)
        return view
    }

    override fun onMusicTitleClicked() {
        // While a dialog is open, adjustMusicVolume makes a second tap do nothing. A fragment
        // being removed opens none, and without a music service the tap is ignored.
        if (adjustMusicVolume || fragment.isRemoving) return
        val service = viewModel.getMusicService() ?: return
        val dialog = MusicPickerDialog.newInstance(viewModel.isAudioSupported(), null, null,
            viewModel.getVideoVolume(), service.musicVolume, musicDialogV2Shown, false)
        dialog.setCallback(object : MusicPickerDialog.MusicPickerListener {
            override fun onMusicSelected(category: String?, music: MusicInfo?, musicPath: String?, originalVolume: Float, musicVolume: Float) {
                // A null music stores a null name but keeps the path. The title text is set only
                // when music is non-null.
                viewModel.setBackgroundMusic(music?.musicName, musicPath)
                // Reuses the volume handler, so picking a track and changing a slider apply
                // volumes the same way.
                onVolumesChanged(originalVolume, musicVolume)
                musicTitleLayout.visibility = View.GONE
                musicTitleSelectLayout.visibility = View.VISIBLE
                music?.let { musicTitleText.text = "${it.musicName} ${it.artistsName}" }
            }

            override fun onVolumesChanged(originalVolume: Float, musicVolume: Float) {
                // A video without sound stays silent.
                if (viewModel.isAudioSupported()) viewModel.setVideoVolume(originalVolume)
                viewModel.setBackgroundMusicVolume(musicVolume)
                // Set once music has a volume above 0; this class never clears it.
                if (musicVolume > 0f) musicDialogV2Shown = true
            }

            // Clearing the pick removes the music and shows the empty title layout again.
            override fun onSelectionCleared() = onMusicDialogClosed()

            override fun onDismiss() {
                adjustMusicVolume = false
            }
        })
        musicDialogFragment = dialog
        dialog.show(fragment.childFragmentManager, "MusicDialogFragment")
        // Set after show and cleared only by onDismiss.
        adjustMusicVolume = true
    }

    override fun onMusicDialogClosed() {
        // Name and path are cleared together.
        viewModel.setBackgroundMusic(null, null)
        musicTitleLayout.visibility = View.VISIBLE
        musicTitleSelectLayout.visibility = View.GONE
    }

    override fun getName(): String = "VideoEditTitleComponent"
}
