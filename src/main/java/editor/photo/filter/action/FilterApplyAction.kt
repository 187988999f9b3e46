/*
 * Sets one filter and intensity on every media in the batch. It keys them by path and passes them
 * to the timeline utility that fills in the timelines' filters.
 */
package editor.photo.filter.action

import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import timeline.JDMMTimelineModel
import timeline.TimelineAction
import timeline.TimelineUtils

class FilterApplyAction(val mediaList: List<LocalMedia>, val bean: ReBean?, val intensity: Float) : TimelineAction() {

    /**
     * Paths changed by the last performAction run; it stays empty until that runs.
     */
    var refreshIdentifySet = HashSet<String>()

    override fun performAction(timelineList: List<JDMMTimelineModel>) {
        val mediaMap = HashMap<String, LocalMedia>()
        for (media in mediaList) {
            val identify = media.pathEx
            media.reBean = bean
            media.scale = intensity
            // Media that share a pathEx become one entry, and the later one in mediaList wins.
            mediaMap[identify] = media
        }
        refreshIdentifySet = HashSet(mediaMap.keys)
        TimelineUtils.fillTimelineFilterByMedia(timelineList, mediaMap)
    }
}
