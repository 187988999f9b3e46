package lorretia.editor.photo

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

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
}
