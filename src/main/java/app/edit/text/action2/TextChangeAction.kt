/*
 * Updates one text clip from an edited text element: it finds the timeline by the element's group
 * path, then the clip by the element's pathKey, and copies over only the text, resource and style
 * values given. No timeline, no clip, or a clip that isn't a text clip leaves the models
 * unchanged.
 */
package app.edit.text.action2

import timeline.TimelineAction
import timeline.JDMMTimelineModel as TimelineModel
import timeline.TimelineUtils
import lorretia.timeline.clip.ClipGroup
import lorretia.timeline.clip.MediaReferenceModel
import lorretia.timeline.clip.JDMMTextClipModel as TextClipModel
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import com.jd.lib.lorretia.editer.photo.paste.fonts.data.StyleBean
import com.jd.lib.lorretia.pub.data.ReBean

/**
 * Each of text, bean and style defaults to null, and a null one leaves its part of the clip as it
 * was.
 */
class TextChangeAction(private val elementData: TextElementData,
                       private val text: String? = null, private val bean: ReBean? = null, private val style: StyleBean? = null) : TimelineAction() {
    override fun performAction(timelineList: List<TimelineModel>) { 
    // Apply the changed text, resource and style to the matching text clip
    val t = TimelineUtils.findTimelineByPath(elementData.getTimelineGroupPath(),timelineList) ?: return
   // The safe cast gives null for a clip of any other type, so the action just returns.
   val textClip=TimelineUtils.findClipById(elementData.pathKey,t) as? TextClipModel?:return
    textClip?.let {
        text?.let {
            textClip.text = it
        }
        bean?.let {
            textClip.reBeanId = it.id
            textClip.media_reference = MediaReferenceModel().apply { target_url = it.path }
            val clipGroupModel = ClipGroup()
            // A resource with no group still gets a ClipGroup, with an empty id and name.
            clipGroupModel.id = it.group?.id?:""
            clipGroupModel.name = it.group?.name?:""
            textClip.groupInfo = clipGroupModel
        }
        style?.let {
            textClip.styleId = it.id
            textClip.textColor = it.fColor
            textClip.backgroundColor = it.bColor
            textClip.shadowColor = it.sColor
            textClip.shadowBlur = it.shadowBlur.toFloat()
            textClip.shadowOffset = TimelineUtils.pointToString(it.sOffset)
            textClip.edgeColor = it.eColor
            textClip.strokeWidth = it.edgeWidth.toFloat()
        }
    }
    }

}
