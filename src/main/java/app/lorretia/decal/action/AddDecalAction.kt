/*
 * Builds one sticker clip from a ReBean and appends it to the timeline whose path matches
 * identify. If no timeline matches, nothing is added.
 */
package app.lorretia.decal.action

import com.jd.lib.lorretia.pub.data.ReBean
import java.util.UUID
import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils
import lorretia.timeline.clip.ClipGroup
import lorretia.timeline.clip.JDMMAVClipModel
import lorretia.timeline.clip.MediaReferenceModel

/**
 * 为目标片段增加贴纸
 *
 * @param identify 目标图片路径
 * @param bean 目标贴纸
 */
class AddDecalAction(private val identify: String, private val bean: ReBean) : TimelineAction() {
    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        TimelineUtils.findTimelineByPath(identify, timelineList)?.let { timeline ->
            // 创建贴纸片段
            val clipModel = JDMMAVClipModel().apply {
                // DecalApplyTemplateAction matches this schema string to pick sticker clips out of
                // a template timeline.
                this.OTIO_SCHEMA = "StickerClip.1"
                // Each call gets a fresh random id, so adding the same bean twice yields two
                // distinct clips.
                this.clipId = UUID.randomUUID().toString()
                this.effects = listOf(TimelineUtils.generateElementTransEffect())
                // Null bean fields, including a missing group, become empty strings on the clip
                // rather than nulls.
                this.elementId = bean.id ?: ""
                this.name = bean.name ?: ""
                this.media_reference = MediaReferenceModel().apply {
                    this.target_url = bean.path ?: ""
                }
                // 创建 ClipGroup 并填充贴纸分组信息
                this.groupInfo = ClipGroup().apply {
                    this.id = bean.group?.id ?: ""
                    this.name = bean.group?.name ?: ""
                }
            }
            // 将创建好的片段添加到 timeline
            TimelineUtils.addElementToTimeline(arrayListOf(clipModel), timeline)
        }
    }
}
