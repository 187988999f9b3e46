/*
 * Pairs an optional start time with an optional duration; clone calls clone on each time value and
 * keeps nulls as null.
 */
package lorretia.timeline.clip

import java.io.Serializable

class TimelineRangeModel:Serializable {
    var start_time:TimelineTimeModel?=null
    var duration:TimelineTimeModel?=null

    fun clone():TimelineRangeModel{
        val range=TimelineRangeModel()
        range.start_time=start_time?.clone()
        range.duration=duration?.clone()
        return range
    }
}
