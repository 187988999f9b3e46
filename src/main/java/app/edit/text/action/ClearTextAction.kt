/*
 * Removes text from a media item in two places: it rebuilds media.elements without any
 * TextElementData entries, then clears the elements of the timeline found by the media's pathEx.
 */
package app.edit.text.action

import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import com.jd.lib.lorretia.picker.entity.LocalMedia
import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils
import java.util.ArrayList

/**
 * 清除文字元素的指令
 */
class ClearTextAction(private val media: LocalMedia): TimelineAction() {

    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        if (media.elements != null) {
            //去掉media.getElements()里的TextElementData对象
            val iterator = media.elements.iterator()
            // A fresh list is built and assigned, so media.elements ends up as a new list object;
            // a null elements list is left as it is.
            val newElements = ArrayList<BaseElementData>()
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (element is TextElementData) {
                    continue
                }
                newElements.add(element)
            }
            media.elements = newElements
        }

        //再清除timeline上的元素
        val pathOrUri = media.pathEx
        // A missing timeline is not an error here, and the element list has already been filtered
        // by then.
        val jdmmTimelineModel = TimelineUtils.findTimelineByPath(pathOrUri, timelineList)
        jdmmTimelineModel?.let {
            TimelineUtils.clearElement(it, true)
        }
    }
}
