/*
 * Feeds DiffUtil the two decal lists. Identity comes from canvasElementId and content from equals
 * on the whole data, the same two tests that DecalDiffAction's sync applies.
 */
package editor.element.view

import androidx.recyclerview.widget.DiffUtil
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData

/**
 * Compares the decals before and after a timeline change: the same clip is the same decal, and
 * it changed when its place, turn or scale did.
 */
class DecalListAction(
    private val newList: List<DecalElementData>,
    private val oldList: List<DecalElementData>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].canvasElementId == newList[newItemPosition].canvasElementId

    /**
     * == calls equals, so content means whatever DecalElementData's equals compares.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
