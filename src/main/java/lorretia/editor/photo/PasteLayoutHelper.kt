package lorretia.editor.photo

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.edit.text.scale.TextPasteElement
import app.lorretia.decal.DecalView
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * Lays the paste and paint layers of a preview page over the photo: both take the photo's edit
 * box (width x height), centred in the page.
 */
object PasteLayoutHelper {

    @JvmStatic
    fun layoutPasteView(container: View?, imageView: ImageView, pasteLayout: View?, paintView: View?, width: Int, height: Int) {
        for (layer in listOf(pasteLayout, paintView)) {
            val params = layer?.layoutParams ?: continue
            params.width = width
            params.height = height
            if (params is FrameLayout.LayoutParams) params.gravity = Gravity.CENTER
            layer.layoutParams = params
        }
        container?.requestLayout()
    }

    /** Lays a page's layers over its photo; true when its paste layer already holds elements. */
    @JvmStatic
    fun layoutPaste(container: View?, imageView: ImageView, pasteLayout: PasteLayoutV2, placeholder: View?, width: Int, height: Int): Boolean {
        layoutPasteView(container, imageView, pasteLayout, placeholder, width, height)
        return pasteLayout.mElementList.isNotEmpty()
    }

    /**
     * A bound page that holds elements gives them to its media; one that holds none shows the
     * decals and texts its media holds. Then the caller is told.
     */
    @JvmStatic
    fun finishPaste(pasteLayout: PasteLayoutV2, item: LocalMedia, hasElements: Boolean, onDone: Runnable?) {
        if (hasElements) item.elements = ArrayList(pasteLayout.mElementList.map { it.mElementData })
        else item.elements?.forEach {
            when (it) {
                is DecalElementData -> pasteLayout.addElement(DecalView(it.copy(), pasteLayout.context))
                is TextElementData -> pasteLayout.addElement(TextPasteElement(it.copy(), pasteLayout.context))
            }
        }
        onDone?.run()
    }
}
