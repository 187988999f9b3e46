/*
 * Copies the text clips of a template timeline onto a media item's main timeline, resizing each
 * one on the way. For every item whose schema is TextClip.1 and that is a JDMMTextClipModel, it
 * lays out the text at scale 1 to measure its content width. It then rescales the transform of the
 * item's first DecalElement so that this width maps to pasteLayoutWidth. The template's own clip
 * objects are changed and added, not copies, and nothing is added when no main timeline matches
 * pathOrUri.
 */
package app.edit.text.action

import base.build.host.AppContext
import app.edit.text.scale.TextPasteElement
import app.image.util.DensityUtils
import app.timeline.effect.DecalElement
import com.jd.lib.lorretia.picker.entity.LocalMedia
import lorretia.timeline.clip.JDMMTextClipModel
import lorretia.timeline.clip.TimelineItemModel
import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils
import java.util.ArrayList

/**
 * 文字模板应用指令
 */
class TextApplyTemplateAction(
    private val media: LocalMedia,
    //文字模板timeline
    private val templateTimeline: JDMMTimelineModel,
    //贴纸的宽度
    private val pasteLayoutWidth: Int
) : TimelineAction() {

    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        val context = AppContext.getContext().applicationContext
        //拿到文字模板timeline的所有TextClipModel
        val textClipList = ArrayList<TimelineItemModel>()
        val trackList = templateTimeline.tracks.children
        for (track in trackList) {
            val itemList = track.children
            for (item in itemList) {
                val schema = item.OTIO_SCHEMA
                if ("TextClip.1" == schema) {
                    if (item is JDMMTextClipModel) {
                        val textElementData = TimelineUtils.getTextData(item, "")
                        textElementData.scale = 1f
                        val pasteElement = TextPasteElement(textElementData, context)
                        pasteElement.layout()
                        // Padding is given in dp and sits on both sides, so twice its pixel value
                        // is taken off the laid-out view width to leave the text width alone.
                        val padding = DensityUtils.dp2px(context, textElementData.padding)
                        val currentWidth = pasteElement.viewSize.width - padding * 2
                        //修改文字大小
                        var currentDecalElement: DecalElement? = null
                        val effListTextTemplate = item.effects
                        for (element in effListTextTemplate) {
                            if (element is DecalElement) {
                                currentDecalElement = element
                                break
                            }
                        }
                        currentDecalElement?.let {
                            val currentTransform = currentDecalElement.transform
                            currentTransform?.apply {
                                // Example: a template width of 300, a measured text width of 150
                                // and a pasteLayoutWidth of 600 give 600 * 300 / 150 = 1200, and
                                // height takes the same value as width.
                                val newWidth = pasteLayoutWidth * width / currentWidth
                                width = newWidth
                                height = newWidth
                            }
                        }
                        textClipList.add(item)
                    }
                }
            }
        }
        //把这些TextClipModel加到主timeline上
        val pathOrUri = media.pathEx
        //主timeline找不到也不用加了
        val jdmmTimelineModelMain = TimelineUtils.findTimelineByPath(pathOrUri, timelineList) ?: return
        TimelineUtils.addElementToTimeline(textClipList, jdmmTimelineModelMain)
    }
}
