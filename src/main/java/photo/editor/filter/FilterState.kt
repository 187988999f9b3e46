/*
 * Holds the filter state for the photo timelines: each photo's path with its filter bean and
 * intensity, plus the set of paths to redraw. createStore builds the store from two functions: one
 * rebuilds filterList from the timelines, and the other copies the refresh set out of each filter
 * action.
 */
package photo.editor.filter

import editor.photo.filter.action.FilterApplyAction
import editor.photo.filter.action.FilterApplyTemplateAction
import timeline.JDMMTimelineModel
import timeline.TimelineStore
import timeline.TimelineUtils
import timeline.TimelineState as JDMMState

/**
 * 滤镜状态：待刷新的标识集合和滤镜列表
 */
class FilterState(
    val refreshIdentifySet: HashSet<String> = HashSet(),
    val filterList: List<FilterInfo> = ArrayList()
) : JDMMState() {

    /**
     * Any argument that is left out reuses the same set or list instance, so the old and new
     * states share it.
     */
    fun copy(
        refreshIdentifySet: HashSet<String> = this.refreshIdentifySet,
        filterList: List<FilterInfo> = this.filterList
    ): FilterState = FilterState(refreshIdentifySet, filterList)

    companion object {
        /**
         * A store whose state lists each timeline's photo with its filter, and marks the photos
         * that the last filter action changed.
         */
        fun createStore(timelineList: List<JDMMTimelineModel>): TimelineStore<FilterState> =
            TimelineStore(FilterState(), timelineList, { state ->
                state.copy(filterList = timelineList.map {
                    // Reads a bean and intensity pair from each timeline, in the same order as
                    // timelineList.
                    val (bean, intensity) = TimelineUtils.getFilterFromTimeline(it)
                    FilterInfo(TimelineUtils.getTimelinePhotoPath(it), bean, intensity)
                })
            }, { action, state ->
                state.copy(refreshIdentifySet = when (action) {
                    is FilterApplyAction -> action.refreshIdentifySet
                    is FilterApplyTemplateAction -> action.refreshIdentifySet
                    else -> HashSet()
                })
            })
    }
}
