/*
 * Copies a template timeline's filter and intensity onto one media item. It then replaces the
 * effects on that media's photo clip in the timeline list with the template clip's effects.
 */
package editor.photo.filter.action

import com.jd.lib.lorretia.picker.entity.LocalMedia
import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils

class FilterApplyTemplateAction(private val media: LocalMedia, private val templateTimeline: JDMMTimelineModel) : TimelineAction() {

    /**
     * Holds the single media path from construction, so it is set even if performAction returns
     * early.
     */
    var refreshIdentifySet: HashSet<String> = hashSetOf(media.pathEx)

    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        val filterAndIntensity = TimelineUtils.getFilterFromTimeline(templateTimeline)
        val bean = filterAndIntensity.first
        // A template with no filter clears the media's filter and sets its intensity to 0 instead
        // of keeping the old values.
        if (bean == null) {
            media.reBean = null
            media.scale = 0F
        } else {
            media.reBean = bean
            media.scale = filterAndIntensity.second
        }

        // The media fields are already updated here, so they change even when no timeline matches
        // the path.
        val timeline = TimelineUtils.findTimelineByPath(media.pathEx, timelineList) ?: return

        // Copy the template's effects onto the media's own photo clip
        val tempPhotoClip = TimelineUtils.getTimelinePhotoClip(templateTimeline)
        val originPhotoClip = TimelineUtils.getTimelinePhotoClip(timeline)
        if (null != originPhotoClip) {
            // If the template has no photo clip, the media's clip gets an empty effect list.
            originPhotoClip.effects = tempPhotoClip?.effects ?: ArrayList()
        }
    }
}
