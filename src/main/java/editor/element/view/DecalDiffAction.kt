/*
 * Each callback ignores its positions and runs a full sync of the whole layout. However many
 * callbacks a diff dispatches, the result is the same, and repeated runs find nothing left to do.
 */
package editor.element.view

import androidx.recyclerview.widget.ListUpdateCallback
import app.lorretia.decal.DecalView
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData

/**
 * Brings the decal views of the current paste layout in line with the new decal list: a view for
 * each new decal, none for a removed one, new data for a changed one.
 */
class DecalDiffAction(
    private val layoutProvider: () -> PasteLayoutV2?,
    private val newList: List<DecalElementData>,
    private val oldList: List<DecalElementData>
) : ListUpdateCallback {

    override fun onInserted(position: Int, count: Int) = sync()

    override fun onRemoved(position: Int, count: Int) = sync()

    override fun onMoved(fromPosition: Int, toPosition: Int) = sync()

    override fun onChanged(position: Int, count: Int, payload: Any?) = sync()

    /**
     * Views hold their own copy of the data, which moves and turns change; only a decal whose
     * timeline data changed between the two lists gets that data again.
     */
    private fun sync() {
        val layout = layoutProvider() ?: return
        val ids = newList.map { it.canvasElementId }.toSet()
        layout.mElementList.filter { it is DecalView && it.mElementData.canvasElementId !in ids }
            .forEach { layout.removeElement(it) }
        for (data in newList) {
            val view = layout.mElementList.firstOrNull { it is DecalView && it.mElementData.canvasElementId == data.canvasElementId }
            val old = oldList.firstOrNull { it.canvasElementId == data.canvasElementId }
            // A missing view gets a copy of the new data. An existing view is updated only when
            // its old entry differs, and a view with no old entry is left alone. For example, a
            // decal whose scale went from 1 to 2 between the lists gets update(data).
            if (view == null) {
                layout.addElement(DecalView(data.copy(), layout.context))
            } else if (old != null && old != data) {
                (view as DecalView).update(data)
            }
        }
    }
}
