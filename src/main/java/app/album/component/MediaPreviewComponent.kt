/*
 * Supplies an empty container for the album and shows a MediaPreviewFragment in it for every
 * ShowPreviewFragmentEvent from PickerViewModel. The preview's arguments are the tapped position,
 * a copy of the selection, the origin rect and the quick-pick limits. Its listener writes
 * selection changes back to the view model and removes the preview when its drop-down close ends.
 * MediaDescriber's preview-shown flag is true from the add until that removal.
 */
package app.album.component

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.album.event.ShowPreviewFragmentEvent
import app.album.page.MediaPreviewFragment
import app.album.page.PickerViewModel
import app.album.page.PreviewListener
import app.media.picker.util.MediaDescriber
import app.registry.JdmmBaseFragment
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.picker.entity.LocalMedia
import kotlinx.coroutines.launch
import media.session.MediaSessionUtils

/**
 * Opens [MediaPreviewFragment] over the album when the grid asks for a preview, and hands the
 * picks made there back to the selection.
 */
class MediaPreviewComponent(val viewModel: PickerViewModel, val fragment: JdmmBaseFragment) : BaseComponent() {

    companion object {
        const val MEDIA_PREVIEW_COMPONENT = "MEDIA_PREVIEW_COMPONENT"
    }

    override fun createView(): View {
        // generateViewId gives the container an id unique in the hierarchy, which the add
        // transaction needs to find it.
        val container = FrameLayout(fragment.requireContext()).apply { id = View.generateViewId() }
        // Reset on every createView, so the flag starts false before any preview is added.
        MediaDescriber.setPreviewShown(false)
        fragment.lifecycleScope.launch {
            // collect runs until the fragment's lifecycleScope is cancelled at its destruction;
            // events of any other type are ignored.
            viewModel.previewEvents().collect { if (it is ShowPreviewFragmentEvent) showPreview(container.id, it) }
        }
        return container
    }

    private fun showPreview(containerId: Int, event: ShowPreviewFragmentEvent) {
        val param = viewModel.getQuickPickParam()
        val preview = MediaPreviewFragment()
        preview.arguments = Bundle().apply {
            putInt("selectMediaPosition", event.position)
            // A new ArrayList, as putParcelableArrayList requires; an unset selection is passed as
            // an empty list.
            putParcelableArrayList("selectMedias", ArrayList(viewModel.getSelectedMediaData().value ?: emptyList()))
            putParcelable("ORIGIN_VIEW_INFO", event.viewRect)
            putInt("canSelectedMediaCount", param.getConfigParam().getMaxSelectCount())
            putString("CAN_SELECT_MEDIA_TYPE", param.getAlbumParam().getMediaType())
            putParcelable("MIN_PX_LIMIT_SIZE", MediaSessionUtils.getCutImageParam().getLimitSize())
        }
        preview.setMediaPreviewListener(object : PreviewListener {
            override fun onSelectMediaChanged(media: LocalMedia, list: ArrayList<LocalMedia>) {
                // The media is checked exactly when the new list holds it, so unselecting it in
                // the preview also clears the flag.
                media.isChecked = list.contains(media)
                // The view model stores its own ArrayList, so later changes to list do not alter
                // the stored value.
                viewModel.setSelectedMedia(ArrayList(list))
                preview.onSelectMediaListChanged(list)
            }

            override fun onPreviewMediaChanged(media: LocalMedia) = preview.onPreviewMediaChanged(media)

            override fun onDropDownEnd() {
                MediaDescriber.setPreviewShown(false)
                fragment.childFragmentManager.beginTransaction().remove(preview).commitAllowingStateLoss()
            }
        })
        MediaDescriber.setPreviewShown(true)
        // commitAllowingStateLoss lets the add run even after the fragment's state is saved, at
        // the cost that it may not survive a restore.
        fragment.childFragmentManager.beginTransaction().add(containerId, preview).commitAllowingStateLoss()
    }
}
