/*
 * Removes every decal from a media item in two places: the media's own element list and the
 * elements of its matching timeline.
 */
package app.lorretia.decal.action

import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import com.jd.lib.lorretia.picker.entity.LocalMedia
import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils

/**
 * 清除指定片段所有贴纸
 */
class ClearDecalAction(private val media: LocalMedia) : TimelineAction() {
    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        // 同步更新 media 中的 elements
        media.elements?.let { elements ->
            val newElements = ArrayList<BaseElementData>()
            // Rebuilds the list keeping only non-decal elements, in their original order. A null
            // element list is left null.
            for (element in elements) {
                if (element !is DecalElementData) {
                    newElements.add(element)
                }
            }
            // The media is given a new list instead of having its existing list edited in place.
            media.elements = newElements
        }
        // 更新 timeline 时间轴
        TimelineUtils.findTimelineByPath(media.pathEx, timelineList)?.run {
            // 把所有贴纸清除
            TimelineUtils.clearElement(this, false)
        }
    }
}
