package app.timeline.track

import lorretia.timeline.clip.TimelineItemModel
import java.io.Serializable

class TimelineTrack : Serializable {
    var OTIO_SCHEMA: String = TrackConstants.TRACK_SCHEMA
    var name: String = ""
    var children: List<TimelineItemModel> = mutableListOf()

    fun clone(): TimelineTrack {
        val track = TimelineTrack()
        track.OTIO_SCHEMA = OTIO_SCHEMA
        track.name = name
        track.children = children.map { it.clone() }
        return track
    }
}
