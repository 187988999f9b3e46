/*
 * Builds a new text clip with schema TextClip.1, one default effect from
 * generateElementTransEffect and a random UUID clip id, then adds it to the timeline found for
 * identify. When no timeline matches, the method returns before creating anything.
 */
package app.edit.text.action

import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils
import lorretia.timeline.clip.JDMMTextClipModel
import java.util.UUID

/**
 * 新增字幕的指令
 */
class AddTextAction(private val identify: String) : TimelineAction() {

    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        val jdmmTimelineModel = TimelineUtils.findTimelineByPath(identify, timelineList) ?: return
        val textModel = JDMMTextClipModel()
        textModel.OTIO_SCHEMA = "TextClip.1"
        //加入默认动画
        textModel.effects = listOf(TimelineUtils.generateElementTransEffect())
        textModel.clipId = UUID.randomUUID().toString()
        TimelineUtils.addElementToTimeline(arrayListOf(textModel), jdmmTimelineModel)
    }
}
