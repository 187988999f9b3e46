/*
 * Snapshot of decal elements kept in the timeline store; isRefreshList marks states that
 * DecalEditor does not diff into the layer.
 */
package app.editor.decal

import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import timeline.TimelineState

/**
 * 贴纸编辑状态。
 */
class DecalState(
    val elementDataList: List<DecalElementData> = mutableListOf(),
    val isRefreshList: Boolean = false
) : TimelineState() {

    /**
     * Unspecified arguments keep their current values.
     */
    fun copy(
        elementDataList: List<DecalElementData> = this.elementDataList,
        isRefreshList: Boolean = this.isRefreshList
    ): DecalState = DecalState(elementDataList, isRefreshList)
}
