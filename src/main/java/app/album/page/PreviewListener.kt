/*
 * Callbacks a MediaPreviewFragment makes to its host. Implementers must handle selection changes
 * and the end of the drop-down close; the other three default to doing nothing.
 */
package app.album.page

import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * The album's side of [MediaPreviewFragment]: picks made there and the end of its close.
 */
interface PreviewListener {
    fun onAttach(fragment: MediaPreviewFragment) {}
    fun onPreviewMediaChanged(media: LocalMedia) {}
    fun onTopLayerVisibilityChanged(visible: Boolean) {}
    fun onSelectMediaChanged(media: LocalMedia, list: ArrayList<LocalMedia>)
    fun onDropDownEnd()
}
