/*
 * Opens a crop dialog on the current page's bitmap and, on confirm, puts the cropped bitmap back
 * into that page. The filter is applied again, the media updated, and the paste layer laid out to
 * the new picture. The crop ratio is kept on the media, so the dialog reopens on it.
 */
package photo.clip

import android.graphics.Bitmap
import app.build.ResourceIds
import app.editor.photo.pager.PhotoEditViewModel
import app.media.session.MediaSessionFragment
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2
import com.jd.lib.lorretia.editer.photo.FilterImageView
import editor.photo.base.BaseEditor
import editor.photo.base.EditorType
import editor.photo.pictemplate.EditorRegistry
import lorretia.editor.photo.PasteLayoutHelper
import media.kit.lib.core.editor.photo.crop.CropRatio
import photo.clip.dialog.ClipDialog

/**
 * 裁剪编辑器: crops the current photo in the clip dialog; its page shows the crop, with its filter,
 * and the photo keeps the crop ratio.
 */
class ClipEditor(
    private val viewModel: PhotoEditViewModel,
    private val fragment: MediaSessionFragment
) : BaseEditor() {

    override fun getType(): EditorType = EditorType.CLIP

    override fun onCreate() {
    }

    override fun onEditorSelected() {
        // Nothing opens when there is no current media, or when its page view is not in the
        // holder's map.
        val media = viewModel.currentMedia.value ?: return
        val page = viewModel.viewHolder.viewMap[viewModel.currentPosition] ?: return
        val image = page.findViewById<FilterImageView>(ResourceIds.id.edit_image_view)
        val dialog = ClipDialog.newInstance(image.srcBitmap, media.path, object : ClipDialog.ClipCallback {
            override fun onClip(bitmap: Bitmap, cutType: CropRatio?, rotated: Boolean) {
                // The ratio is stored on the media, so the next opening preselects it through
                // setSelectedType.
                media.editInfo = cutType
                // The cropped bitmap replaces the shown one with the media's filter and scale
                // applied again, so the crop does not drop the filter.
                image.applyFilter(bitmap, media.reBean, media.scale, false, viewModel.viewHolder.config.isLookupEnabled)
                EditorRegistry.applyMedia(image, media)
                val size = EditorRegistry.calculateSize(bitmap.width, bitmap.height, media)
                // The paste layer and the placeholder are laid out to the size computed from the
                // cropped bitmap's width and height.
                PasteLayoutHelper.layoutPaste(page, image, page.findViewById<PasteLayoutV2>(ResourceIds.id.paste_layout),
                    page.findViewById(ResourceIds.id.placeholder_view), size.width, size.height)
            }

            // Cancel changes nothing; the page keeps its picture and ratio.
            override fun cancel() {
            }
        })
        dialog.setSelectedType(media.editInfo)
        dialog.show(fragment.childFragmentManager, "ClipDialog")
    }
}
