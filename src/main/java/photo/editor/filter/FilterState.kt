package photo.editor.filter

import timeline.TimelineState as JDMMState

/**
 * 滤镜状态：待刷新的标识集合和滤镜列表
 */
class FilterState(
    val refreshIdentifySet: HashSet<String> = HashSet(),
    val filterList: List<FilterInfo> = ArrayList()
) : JDMMState() {

    /**
     * Omitted arguments reuse the same set and list instances rather than copies.
     */
    fun copy(
        refreshIdentifySet: HashSet<String> = this.refreshIdentifySet,
        filterList: List<FilterInfo> = this.filterList
    ): FilterState = FilterState(refreshIdentifySet, filterList)
}
