/*
 * Converts picked local media into timeline models, keeps those timelines in step with later media
 * changes, and maps element clips back into editor element data. Each timeline built here holds
 * one track whose first clip carries the photo's path. Lookup by path, filter filling and filter
 * reading all go through getTimelinePhotoClip, which reads the first clip of the first track.
 * Sticker and text clips are kept on tracks identified by their clips' OTIO_SCHEMA
 * ("StickerClip.1" or "TextClip.1"). The add and remove methods assign new children lists to
 * tracks and timeline.tracks instead of editing the old lists in place.
 */
package timeline

import android.graphics.PointF
import com.jd.lib.lorretia.arch.edit.photo.editor.element.ElementViewDefaults
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import lorretia.timeline.clip.ClipGroup
import lorretia.timeline.clip.JDMMAVClipModel
import lorretia.timeline.clip.TimelineItemModel as JDMMItemModel
import lorretia.timeline.clip.JDMMTextClipModel
import lorretia.timeline.clip.MediaReferenceModel
import app.timeline.effect.DecalTransform
import app.timeline.effect.FilterEffectModel
import app.timeline.effect.FilterEffectSettings
import app.timeline.effect.DecalElement as JDMMTransformEffectModel
import app.timeline.track.TimelineTrack as JDMMTrackModel
import com.jd.lib.lorretia.editer.photo.paste.fonts.FontStyleConverter
import com.jd.lib.lorretia.editer.photo.paste.fonts.data.StyleBean
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup

/**
 * 时间线Model一些工具方法
 * Tool methods for timeline models
 */
object TimelineUtils {

    /**
     * 根据本地媒体列表构造新的时间表列表
     * Construct a new List<JDMMTimelineModel> from LocalMedia
     *
     * @param mediaList 含有本地媒体信息的列表
     * @return 新的时间表列表
     */
    private fun convertToTimeline(mediaList: List<LocalMedia>): List<JDMMTimelineModel> {
        // Each media item yields its own timeline, sized from the media, holding one track with
        // one clip whose media reference is the media's pathEx; that path is what
        // findTimelineByPath later matches on.
        val result = ArrayList<JDMMTimelineModel>()
        mediaList.forEach {
            val model = JDMMTimelineModel()
            model.width = it.width
            model.height = it.height

            // new track，构造track
            val track = JDMMTrackModel()
            // new clip，构造clip
            val clip = JDMMAVClipModel()
            // This schema is neither "TextClip.1" nor "StickerClip.1", so findElementTrack never
            // picks the photo track because of this clip.
            clip.OTIO_SCHEMA = "Clip.1"
            // new media reference 构造MediaReferenceModel
            val mediaReference = MediaReferenceModel()
            mediaReference.target_url = it.pathEx
            clip.media_reference = mediaReference
            track.children = listOf(clip)
            // The photo track is placed first, which is where getTimelinePhotoClip looks for the
            // photo clip.
            model.tracks.children = listOf(track)
            result.add(model)
        }
        return result
    }

    /**
     * 根据本地媒体列表整体替换时间表生成新的时间表列表
     * Obtain a new List<JDMMTimelineModel> to replace the existed timelineList by LocalMedia
     *
     * @param timelineList 已经存在的时间表列表
     * @param mediaList 含有本地媒体信息的列表
     */
    @JvmStatic
    fun timelineChangeAllByMedia(timelineList: ArrayList<JDMMTimelineModel>, mediaList: List<LocalMedia>) {
        // The result follows mediaList order. A timeline whose photo path matches is reused with
        // its filters and elements, and unmatched media get a fresh timeline. Timelines with no
        // matching media are dropped. Example: old timelines for A and B with media [B, C] give
        // [old B, new C]; a path repeated in mediaList adds the same timeline object twice.
        val newTimelineList = ArrayList<JDMMTimelineModel>()
        mediaList.forEach { localMedia ->
            val path = localMedia.pathEx
            // 原先不存在timeline 则新建
            val timeline = findTimelineByPath(path, timelineList)
            if (timeline == null) {
                newTimelineList.addAll(convertToTimeline(listOf(localMedia)))
            } else {
                newTimelineList.add(timeline)
            }
        }
        // replace timelinelist
        timelineList.clear()
        // The caller's list object is refilled rather than replaced, so other holders of it see
        // the new contents. Clearing must come after the loop, because findTimelineByPath searches
        // timelineList.
        timelineList.addAll(newTimelineList)
    }

    /**
     * 根据本地媒体信息更新时间表size
     * Update the size of timelines by LocalMedia
     *
     * @param media 本地媒体模型
     * @param timelineList 已有的时间表列表
     */
    @JvmStatic
    fun updateTimelineSize(media: LocalMedia?, timelineList: List<JDMMTimelineModel>) {
        // A null media leaves every timeline unchanged.
        if (media == null) {
            return
        }
        val path = media.pathEx
        // Only the first timeline with this path is resized; if none matches, nothing changes.
        val timeline = findTimelineByPath(path, timelineList)
        timeline?.width = media.width
        timeline?.height = media.height
    }

    /**
     * 根据localMedia的信息来填充对应的时间线滤镜信息
     * Fill the filter info of timeline by LocalMedia
     *
     * @param timelineList 已有的时间线列表
     * @param mediaMap 本地媒体建值对
     */
    @JvmStatic
    fun fillTimelineFilterByMedia(timelineList: List<JDMMTimelineModel>, mediaMap: HashMap<String, LocalMedia>) {
        timelineList.forEach {
            // A timeline is skipped when it lacks a photo clip, a path, or a media entry keyed by
            // that path.
            val clip = getTimelinePhotoClip(it) ?: return@forEach
            val path = clip.media_reference?.target_url ?: return@forEach
            val localMedia = mediaMap[path] ?: return@forEach
            val filterBean = localMedia.reBean
            val filterScale = localMedia.scale
            // Media without a filter bean clears the clip's effects, so a removed filter is also
            // removed from the timeline.
            if (filterBean == null) {
                clip.effects = ArrayList()
                return@forEach
            }
            val effectModel = FilterEffectModel()
            effectModel.id = filterBean.id
            effectModel.name = filterBean.name
            effectModel.path = filterBean.path
            val group = ClipGroup()
            // A missing group is stored as empty id and name.
            group.id = filterBean.group?.id ?: ""
            group.name = filterBean.group?.name ?: ""
            effectModel.group = group
            val filterEffectSettings = FilterEffectSettings()
            filterEffectSettings.intensity = filterScale
            effectModel.settings = filterEffectSettings
            // The filter becomes the clip's only effect; any other effects on the photo clip are
            // dropped.
            clip.effects = listOf(effectModel)
        }
    }

    /**
     * 获取时间表中的照片路径
     *
     * @return 照片路径
     */
    @JvmStatic
    fun getTimelinePhotoPath(timeline: JDMMTimelineModel): String {
        // Returns an empty string when there is no photo clip or no URL, so findTimelineByPath("")
        // matches a timeline lacking a photo path.
        return getTimelinePhotoClip(timeline)?.media_reference?.target_url ?: ""
    }

    /**
     * 获取时间表中的照片对应的clip
     *
     * @return 照片对应的clipmodel
     */
    @JvmStatic
    fun getTimelinePhotoClip(timeline: JDMMTimelineModel): JDMMAVClipModel? {
        // Returns null if there are no tracks, the first track has no clips, or its first clip is
        // not a JDMMAVClipModel. addElementToTimeline appends new tracks at the end, which keeps
        // the photo track first.
        return timeline.tracks.children.firstOrNull()?.children?.firstOrNull() as? JDMMAVClipModel
    }

    /**
     * 通过路径和时间表列表找到对应的时间表
     * Find timeline in timelineList by path
     *
     * @param path 媒体路径
     * @param timelineList 时间表列表
     * @return 时间表
     */
    @JvmStatic
    fun findTimelineByPath(path: String, timelineList: List<JDMMTimelineModel>): JDMMTimelineModel? {
        // Linear scan; the first timeline whose photo path equals path wins.
        for (timeline in timelineList) {
            if (getTimelinePhotoPath(timeline) == path) {
                return timeline
            }
        }
        return null
    }

    /**
     * 将精灵/花字模型添加到时间线列表中
     *
     * @param elementClipList 已经生成的精灵/花字clip列表
     * @param timeline 需要添加又对应精灵/花字的时间线
     */
    @JvmStatic
    fun addElementToTimeline(elementClipList: ArrayList<JDMMItemModel>, timeline: JDMMTimelineModel) {
        // An empty list adds nothing and creates no track.
        if (elementClipList.isEmpty()) return
        // 获取该元素对应的track,如果没有则新建
        val isText = elementClipList[0].OTIO_SCHEMA == "TextClip.1"
        // When no track yet holds a clip of this kind, a new empty track is appended after the
        // existing tracks.
        val track = findElementTrack(timeline, isText) ?: JDMMTrackModel().also {
            // 新的对应元素的track
            timeline.tracks.children = timeline.tracks.children.toMutableList().apply {
                add(it)
            }
        }
        // 找到了对应的track, 将clip添加进去
        track.children = track.children.toMutableList().also {
            // New clips go after the track's existing clips.
            it.addAll(elementClipList)
        }
    }

    /**
     * 通过id找到对应的clip
     * Find the clip by clipId
     *
     * @param id 需要查找的clipid
     * @param timeline timeline
     * @return 需要返回的JDMMItemModel
     */
    @JvmStatic
    fun findClipById(id: String, timeline: JDMMTimelineModel): JDMMItemModel? {
        // Tracks and clips are searched in order; the first clip with the id is returned, or null
        // if none has it.
        timeline.tracks.children.forEach { track ->
            track.children.forEach { clip ->
                if (clip.clipId == id) {
                    return clip
                }
            }
        }
        return null
    }

    /**
     * Remove clip in timeline
     * 移除一个时间表上得clip
     *
     * @param id 需要移除的clip的id
     * @param timeline timeline
     */
    @JvmStatic
    fun removeClipById(id: String, timeline: JDMMTimelineModel) {
        var isFind = false
        // Removals go into copies so the loops over the original lists are not disturbed.
        val tracks = timeline.tracks.children.toMutableList()
        for (track in timeline.tracks.children) {
            val clips = track.children.toMutableList()
            for (clipItem in track.children) {
                if (clipItem.clipId == id) {
                    clips.remove(clipItem)
                    track.children = clips
                    isFind = true
                    // Only the first clip with the id is removed.
                    break
                }
            }
            // 移除当前节点
            if (track.children.isEmpty()) {
                // A track is dropped when it is empty, whether or not it held the clip. Example:
                // with tracks [photo, empty, stickers], removing a sticker also drops the empty
                // track, because it is scanned before the match.
                tracks.remove(track)
            }
            if (isFind) {
                break
            }
        }
        // The track list is reassigned even when no clip matched.
        timeline.tracks.children = tracks
    }

    /**
     * 清除时间表上面的精灵/花字元素
     * Clear text/decal elements
     * @param timeline 对应的时间表
     * @param isText true 清除的是花字 false 清除的是精灵
     */
    @JvmStatic
    fun clearElement(timeline: JDMMTimelineModel, isText: Boolean) {
        val schema = if (isText) {
            "TextClip.1"
        } else {
            "StickerClip.1"
        }
        val tracks = timeline.tracks.children.toMutableList()
        timeline.tracks.children.forEach { track ->
            track.children = track.children.toMutableList().apply {
                // Iterates the old list while removing from its copy. Every clip of the schema is
                // removed, on every track.
                for (clipItem in track.children) {
                    if (schema == clipItem.OTIO_SCHEMA) {
                        // 首先移除track.children中的元素
                        remove(clipItem)
                    }
                }
            }
            // 移除了track中所有的元素之后移除track
            if (track.children.isEmpty()) {
                // Every track left empty is dropped, including a track that was already empty.
                tracks.remove(track)
            }
        }
        timeline.tracks.children = tracks
    }

    /**
     * 将timeline中的滤镜信息提取出来
     * Extract the filter info of timeline
     *
     * @param timeline 时间表
     * @return Pair<ReBean?, Float> 滤镜ReBean和滤镜强度
     */
    @JvmStatic
    fun getFilterFromTimeline(timeline: JDMMTimelineModel): Pair<ReBean?, Float> {
        // Defaults are a null bean and 0 intensity. They are returned when there is no photo clip,
        // no effects, or the first effect is not a FilterEffectModel.
        var rebean: ReBean? = null
        var value = 0f
        val clip = getTimelinePhotoClip(timeline)
        if (clip?.effects?.isNotEmpty() == true) {
            // Only the first effect is read, matching fillTimelineFilterByMedia, which stores the
            // filter as the sole effect.
            val effectModel = clip.effects[0] as? FilterEffectModel
            if (effectModel != null) {
                rebean = ReBean(ReBean.Type.FILTER)
                rebean.id = effectModel.id
                rebean.name = effectModel.name
                rebean.path = effectModel.path
                val group = effectModel.group
                if (group != null) {
                    rebean.group = ReGroup(group.id, group.name)
                }
                val settings = effectModel.settings
                if (settings != null) {
                    value = settings.intensity
                }
            }
        }
        return rebean to value
    }

    /**
     * 获取一个点的字符串表示
     * Get string value from a PointF
     *
     * @param pointF 点
     * @return 点的字符串表示
     */
    @JvmStatic
    fun pointToString(pointF: PointF): String {
        // Example: PointF(0.5f, 0.25f) gives "0.5,0.25".
        return listOf(pointF.x, pointF.y).joinToString(",")
    }

    /**
     * Create a new element transform effect
     * 创建一个新的元素变换效果
     */
    @JvmStatic
    fun generateElementTransEffect(): JDMMTransformEffectModel {
        val elementDecal = JDMMTransformEffectModel()

        // The position starts at the point given by ElementViewDefaults.center().
        val point = ElementViewDefaults.center()
        val position = DecalTransform()
        position.x = point.x
        position.y = point.y
        elementDecal.position = position

        val anchor = DecalTransform()
        // The anchor sits at half of each axis.
        anchor.x = 0.5f
        anchor.y = 0.5f
        elementDecal.anchor = anchor
        return elementDecal
    }

    /**
     * decal clip转换成decal data
     * Convert decal clip to decalele data
     *  @param decalClip decalele clip
     *  @param attachIdentify 当前的图层id
     *  @return 带有rebean和clip信息的decal数据
     */
    @JvmStatic
    fun getDecalData(decalClip: JDMMAVClipModel, attachIdentify: String): DecalElementData {
        val rebean = ReBean(ReBean.Type.DECALS).also {
            it.id = decalClip.elementId
            it.name = decalClip.name
            it.targetUrl = decalClip.media_reference?.target_url
            it.group = ReGroup(decalClip.groupInfo?.id, decalClip.groupInfo?.name)
        }
        // Only the first transform effect is used; other effects are ignored.
        val decalEffect = decalClip.effects.firstNotNullOfOrNull { it as? JDMMTransformEffectModel }

        // Each missing value has a fallback: position 0.5, rotation 0. Scale prefers
        // transform.scaleX, then anchor.x, then 0.5. Example: an effect from
        // generateElementTransEffect has no transform, so scale comes from anchor.x, which is 0.5.
        return DecalElementData(rebean).copy(
            canvasElementId = decalClip.clipId,
            pointX = decalEffect?.position?.x ?: 0.5f,
            pointY = decalEffect?.position?.y ?: 0.5f,
            rotation = decalEffect?.rotation ?: 0f,
            scale = decalEffect?.transform?.scaleX ?: decalEffect?.anchor?.x ?: 0.5f,
            attachToLayerId = attachIdentify)
    }

    /**
     * text clip转换成text data
     * Convert text clip to textele data
     * @param textClip  textele clip
     * @param attachIdentify 当前的图层id
     * @return 带有rebean和clip信息的text数据
     */
    @JvmStatic
    fun getTextData(textClip: JDMMTextClipModel, attachIdentify: String): TextElementData {
        val rebean = ReBean(ReBean.Type.FONT).also {
            it.id = textClip.reBeanId
            it.targetUrl = textClip.media_reference?.target_url
            it.group = ReGroup(textClip.groupInfo?.id, textClip.groupInfo?.name)
        }

        val styleBean = StyleBean().apply {
            this.text = textClip.text
            this.textColor = textClip.textColor
            this.fontPath = textClip.fontPath
            this.fontSize = textClip.fontSize
            this.alignment = textClip.alignment
            this.strokeWidth = textClip.strokeWidth
            this.letterSpacing = textClip.letterSpacing
            // The font style is derived from the clip's fontId through FontStyleConverter.
            this.fontStyle = FontStyleConverter.convert(textClip.fontId)
        }

        val decalEffect = textClip.effects.firstNotNullOfOrNull { it as? JDMMTransformEffectModel }

        // Uses the same fallbacks as getDecalData; textId goes to the constructor, and the other
        // fields are overridden by copy.
        return TextElementData(textClip.textId, reBean = rebean, styleBean = styleBean).copy(
            canvasElementId = textClip.clipId,
            pointX = decalEffect?.position?.x ?: 0.5f,
            pointY = decalEffect?.position?.y ?: 0.5f,
            rotation = decalEffect?.rotation ?: 0f,
            scale = decalEffect?.transform?.scaleX ?: decalEffect?.anchor?.x ?: 0.5f,
            attachToLayerId = attachIdentify
        )
    }

    /**
     * 找到时间表中当前精灵/花字元素对应的track
     * Find target track in timeline
     *
     * @param timeline 时间表
     *  @param isText true 找到的是花字对应的track， false 找到的是精灵对应的track
     */
    private fun findElementTrack(timeline: JDMMTimelineModel, isText: Boolean): JDMMTrackModel? {
        val schema = if (isText) {
            "TextClip.1"
        } else {
            "StickerClip.1"
        }
        // Returns the first track that holds any clip of the schema; tracks are checked in order.
        for (track in timeline.tracks.children) {
            for (clip in track.children) {
                if (schema == clip.OTIO_SCHEMA) {
                    return track
                }
            }
        }

        return null
    }
}
