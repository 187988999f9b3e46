/*
 * Copies the sticker clips of a template timeline onto a media's timeline and rescales each one
 * for the current layout width. For each "StickerClip.1" clip, it rebuilds the decal data and
 * measures a DecalView at scale 1 to get a base content width. It then rewrites the scale of the
 * clip's first DecalElement transform, changing the template's own clip objects. All clips are
 * collected first and added in one call. If no timeline matches media.pathEx, nothing is added.
 */
package app.lorretia.decal.action

import base.build.host.AppContext
import app.image.util.DensityUtils
import app.lorretia.decal.DecalView
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import com.jd.lib.lorretia.picker.entity.LocalMedia
import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils
import lorretia.timeline.clip.JDMMAVClipModel
import lorretia.timeline.clip.TimelineItemModel
import app.timeline.effect.DecalElement

/**
 * 应用全局模板样式
 */
class DecalApplyTemplateAction(private val media: LocalMedia, private val templateTimeline: JDMMTimelineModel, private val pasteLayoutWidth: Int) : TimelineAction() {
    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        val context = AppContext.get().applicationContext
        val clipList = ArrayList<TimelineItemModel>()
        // 获取全局模板中的所有片段
        templateTimeline.tracks.children.forEach { trackModel ->
            trackModel.children.forEach { itemModel ->
                if ("StickerClip.1" == itemModel.OTIO_SCHEMA && itemModel is JDMMAVClipModel) {
                    // 根据模板中的贴纸片段重新更新贴纸相关描述信息
                    val decalData: DecalElementData = TimelineUtils.getDecalData(itemModel, "")
                    decalData.let {
                        // 临时赋予最终缩放比例，用于计算渲染基准视图大小
                        it.setFinalScale(1f)
                        val view = DecalView(it, context).apply { layoutView() }
                        // 需要扣掉内边距相关的尺寸
                        val padding = DensityUtils.dip2px(context, it.padding)
                        // 基准宽度(模板上的贴纸是按模板画幅计算的宽度)
                        val baseWidth = view.viewSize.width - padding * 2
                        // 缩放至当前布局大小
                        val baseDecalElement: DecalElement? = itemModel.effects.filterIsInstance<DecalElement>().firstOrNull()
                        baseDecalElement?.let { element ->
                            element.transform?.let { transform ->
                                val scale = pasteLayoutWidth * transform.scale / baseWidth
                                transform.scaleX = scale
                                transform.scaleY = scale
                            }
                        }
                    }
                    // Non-sticker items are skipped. Sticker clips without a DecalElement or
                    // transform are still added, unscaled.
                    clipList.add(itemModel)
                }
            }
        }
        // 添加到当前片段的 timeline
        TimelineUtils.findTimelineByPath(media.pathEx, timelineList)?.let {
            TimelineUtils.addElementToTimeline(clipList, it)
        }
    }
}
