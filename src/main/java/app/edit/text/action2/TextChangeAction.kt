package app.edit.text.action2

import timeline.TimelineAction
import com.app.lib.mediamaker.arch.edit.timeline.TimelineModel
import timeline.TimelineUtils
import lorretia.timeline.clip.ClipGroup
import lorretia.timeline.clip.MediaReferenceModel
import com.app.lib.mediamaker.arch.edit.timeline.clip.TextClipModel
import com.jd.lib.mediamaker.arch.edit.photo.editor.element.text.TextElementData
import com.jd.lib.mediamaker.editer.photo.paste.fonts.data.StyleBean
import com.jd.lib.mediamaker.pub.data.ReBean

/**
 * Each of text, bean and style is optional, and a null one leaves that part of the clip unchanged.
 */
class TextChangeAction(private val elementData: TextElementData,
                       private val text: String? = null, private val bean: ReBean? = null, private val style: StyleBean? = null) : TimelineAction() {
    override fun performAction(timelineList: MutableList<TimelineModel>) { 
    // Apply the changed text, resource and style to the matching text clip
    val t = TimelineUtils.findTimelineByPath(elementData.getTimelineGroupPath(),timelineList) ?: return
   // If the path or id finds nothing, or the clip is not a TextClipModel, the action returns
   // without changing the timeline.
   val textClip=TimelineUtils.findClipById(elementData.pathKey,t) as? TextClipModel?:return
    textClip?.let {
        text?.let {
            textClip.text = it
        }
        bean?.let {
            textClip.beanId = it.id
            // A new reference replaces the old one, so only targetUrl carries over from the bean.
            textClip.mediaReference = MediaReferenceModel().apply { targetUrl = it.path }
            val clipGroupModel = ClipGroup()
            // A bean with no group gets empty strings for id and name, never null.
            clipGroupModel.groupId = it.group?.id?:""
            clipGroupModel.groupName = it.group?.name?:""
            textClip.groupInfo = clipGroupModel
        }
        style?.let {
            textClip.styleId = it.id
            textClip.fontColor = it.fColor
            textClip.backgroundColor = it.bColor
            textClip.shadowColor = it.sColor
            // The style's shadowBlur and edgeWidth are converted to Float for the clip.
            textClip.shadowBlur = it.shadowBlur.toFloat()
            textClip.shadowOffset = TimelineUtils.pointToString(it.sOffset)
            textClip.edgeColor = it.eColor
            textClip.edgeWidth = it.edgeWidth.toFloat()
        }
    }
    }

}
