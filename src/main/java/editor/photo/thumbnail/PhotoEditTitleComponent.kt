/*
 * Connects the photo editor's title bar to a music picker dialog and a background music service
 * held by the view model. When the view is built, a new music service is created only if the view
 * model reports that new music is needed, and the back button is wired to reload music data.
 * Tapping the music title resets the service and opens the picker, seeded with the service's
 * group, path and volumes. The picker's callbacks then play the chosen track, set volumes and swap
 * the title layouts. The adjustMusicVolume flag is set once the dialog is shown and cleared on
 * dismiss, which keeps a second tap from opening another picker.
 */
package editor.photo.thumbnail

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.editor.component.EditTitleComponent
import app.editor.photo.pager.PhotoEditViewModel
import app.image.util.Logger2
import app.media.params.ThrottledClickListener
import app.media.edit.EventTracker
import app.media.session.JdmmSessionFragment
import app.music.picker.MusicPickerDialog as MusicDialogFragmentV2
import com.jd.lib.lorretia.editer.video.model.MusicInfo
import kotlinx.coroutines.launch
import photo.edit.service.PhotoEditMusicService

class PhotoEditTitleComponent(
    private val viewModel: PhotoEditViewModel,
    fragment: JdmmSessionFragment,
): EditTitleComponent(fragment) {

    override fun onMusicTitleClicked() {
        // This flag is set only after the dialog is shown and cleared in onDismiss, so taps while
        // the picker is open do nothing.
        if (adjustMusicVolume) {
            return
        }

        // With no service (never created in initNewMusic), nothing opens; the values handed to the
        // dialog below are read after reset.
        val service = viewModel.musicService ?: return
        service.reset()

        // The service has already been reset at this point even though no dialog opens.
        if (fragment.isRemoving) {
            return
        }

        // Each click builds a fresh instance; musicDialogV2Shown carries over whether an earlier
        // picker reported a positive music volume.
        musicDialogFragment = MusicDialogFragmentV2.newInstance(
            true,
            service.groupId,
            service.musicPath,
            service.videoVolume,
            service.musicVolume,
            musicDialogV2Shown,
            false,
        )

        musicDialogFragment?.setCallback(object : MusicDialogFragmentV2.MusicPickerListener {
            override fun onDismiss() {
                adjustMusicVolume = false
                Logger2.logDebugTag("PhotoEditModule", "-----------onConfirm--------------")
            }

            override fun onSelectionCleared() {
                clearMusic()
                Logger2.logDebugTag("PhotoEditModule", "-----------onClear--------------")
            }

            override fun onMusicSelected(
                groupId: String?,
                musicInfo: MusicInfo?,
                path: String?,
                videoVolume: Float,
                musicVolume: Float,
            ) {
                service.playBackgroundMusic(groupId, musicInfo, path, true)
                service.setVolume(videoVolume, musicVolume)
                viewModel.setMusicOn(true)
                Logger2.logDebugTag("PhotoEditModule", "-----------onClickItem--------------")

                musicTitleLayout.visibility = View.GONE
                musicTitleSelectLayout.visibility = View.VISIBLE
                // The title is only rewritten when musicInfo is present, e.g. name "A" and artist
                // "B" shows "A B".
                musicInfo?.let {
                    musicTitleText.text = "${it.musicName} ${it.artistsName}"
                }
            }

            override fun onVolumesChanged(videoVolume: Float, musicVolume: Float) {
                service.setVolume(videoVolume, musicVolume)
                // Once set, the flag is never cleared here, so later dialogs are created with it
                // true.
                if (!musicDialogV2Shown && musicVolume > 0f) {
                    musicDialogV2Shown = true
                }
            }
        })

        val fragmentManager = fragment.childFragmentManager
        val dialogAdded = musicDialogFragment?.isAdded ?: false
        val found = fragmentManager.findFragmentByTag("MusicDialogFragment") != null
        // Only show the dialog when it is neither attached nor already in the fragment manager
        if (!dialogAdded && !found) {
            musicDialogFragment?.show(fragmentManager, "MusicDialogFragment")
            // If a fragment with this tag already exists, the flag stays false and a later tap may
            // try again.
            adjustMusicVolume = true
        }

        // Tracked on every click that reaches here, whether or not the dialog was shown.
        EventTracker.trackEvent(
            fragment.context,
            "video_music",
            "PhotoEditModule",
            "",
            "picture_edit",
        )
    }

    override fun onMusicDialogClosed() = clearMusic()

    fun clearMusic() {
        // With no service, only the two title layouts are switched back.
        viewModel.musicService?.clearMusic()
        musicTitleLayout.visibility = View.VISIBLE
        musicTitleSelectLayout.visibility = View.GONE
    }

    override fun createView(): View {
        val view = super.createView()

        // Music setup and click wiring run after the base view is built and before it is returned.
        initNewMusic()
        initClickListener()

        return view
    }

    private fun initNewMusic() {
        val showNewMusic = viewModel.isNewMusicNeeded()
        if (showNewMusic) {
            // Otherwise any existing service is left as is, and if none exists, music title clicks
            // return early.
            viewModel.musicService = PhotoEditMusicService(fragment)
        }
        updateMusicTitle(showNewMusic)
    }

    private fun initClickListener() {
        backBtn.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                // lifecycleScope is cancelled when the fragment's lifecycle is destroyed, so a
                // pending load stops with it.
                fragment.lifecycleScope.launch {
                    viewModel.loadMusicData()
                }
            }
        })
    }

    override fun getName(): String {
        return "PhotoEditTitleComponent"
    }
}
