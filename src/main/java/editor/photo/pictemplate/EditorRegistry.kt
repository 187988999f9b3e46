/*
 * A stateless object: the size and scale-type rules depend on the media's crop ratio, and template
 * processors are kept in each fragment's PicTemplatePageViewModel, not here.
 */
package editor.photo.pictemplate

import android.util.Size
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.build.ResourceIds
import app.editor.photo.pager.PhotoEditViewModel
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.kit.lib.core.editor.photo.crop.CropRatio

/** What the photo editors share: the edit size of a page, its image and the template processors. */
object EditorRegistry {

    /** The box the page's image and paste layout take: the media's crop ratio fitted in width x height. */
    fun calculateSize(width: Int, height: Int, media: LocalMedia): Size {
        val ratio = media.editInfo
        // No ratio, a free ratio or a non-positive box returns the box unchanged.
        if (ratio == null || ratio == CropRatio.FREE || width <= 0 || height <= 0) return Size(width, height)
        // Using longs keeps the cross products from overflowing. For example, ratio 9:16 in 1080 x
        // 1080 compares 17280 with 9720, so the height bounds it and the width is 1080 * 9 / 16 =
        // 607 after integer division; ratio 1:1 in 1080 x 1920 gives 1080 x 1080.
        return if (width.toLong() * ratio.height > height.toLong() * ratio.width) {
            Size(height * ratio.width / ratio.height, height)
        } else {
            Size(width, width * ratio.height / ratio.width)
        }
    }

    /** A cropped media fills its box; any other is shown whole. */
    fun applyMedia(imageView: ImageView, media: LocalMedia) {
        val cropped = media.editInfo != null && media.editInfo != CropRatio.FREE
        imageView.scaleType = if (cropped) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
    }

    /** Width of the paste layout on the page that shows the media; 0 while that page is not built. */
    fun pasteLayoutWidth(media: LocalMedia, viewModel: PhotoEditViewModel): Int {
        // The media's index in mediaList keys the page map. A media not in the list, a page not
        // yet made, or a layout not yet measured all give 0.
        val page = viewModel.viewHolder.viewMap[viewModel.mediaList.indexOf(media)] ?: return 0
        return page.findViewById<View>(ResourceIds.id.paste_layout)?.width ?: 0
    }

    fun registerTemplateProcessor(processor: PicTemplateProcessor, fragment: Fragment) {
        // Each call adds another entry, and duplicates are not filtered.
        PicTemplatePageViewModel.get(fragment).processors.add(processor)
    }
}
