/*
 * Immutable state holding a list of text element data and a refresh flag; copy builds a new
 * instance, keeping any value not passed in.
 */
package edit.text.editor

import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import timeline.TimelineState as JDMMState

class TextState(
    val elementDataList: List<TextElementData> = ArrayList(),
    val isRefreshList: Boolean = false
) : JDMMState() {

    fun copy(
        elementDataList: List<TextElementData> = this.elementDataList,
        isRefreshList: Boolean = this.isRefreshList
    ): TextState {
        return TextState(elementDataList, isRefreshList)
    }
}
