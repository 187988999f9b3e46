package lorretia.timeline.clip

import java.io.Serializable

class TimelineTimeModel : Serializable {
    var value: Double = 0.0
    var rate: Double = 0.0

    fun clone(): TimelineTimeModel {
        val time = TimelineTimeModel()
        time.value = value
        time.rate = rate
        return time
    }
}
