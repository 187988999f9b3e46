/*
 * A serializable stack of timeline tracks, tagged with the stack schema by default.
 */
package timeline

import app.timeline.track.TimelineTrack
import java.io.Serializable

class TracksModel : Serializable {
    var otioSchema: String = STACK_SCHEMA
    var name: String = ""

    var children: List<TimelineTrack> = mutableListOf()

    fun clone(): TracksModel {
        val tempStackModel = TracksModel()
        tempStackModel.otioSchema = otioSchema
        tempStackModel.name = name
        // The copy gets its own list of individually cloned tracks instead of sharing this list.
        val cloneTracks=children.map { it.clone() }
        tempStackModel.children = cloneTracks
        return tempStackModel
    }
}
