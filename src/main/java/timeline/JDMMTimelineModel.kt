/*
 * Serializable description of one photo's timeline. clone makes a new model that copies the size,
 * start index, preview width and schema, and takes its tracks from TracksModel.clone.
 */
package timeline

import java.io.Serializable

/**
 * One photo's timeline: its size and the stack of tracks laid over it.
 */
class JDMMTimelineModel : Serializable {
    var OTIO_SCHEMA: String = TIMELINE_SCHEMA
    var width: Int = 0
    var height: Int = 0
    var startIndex: Int = 0
    var previewWidth: Int = 0
    var tracks: TracksModel = TracksModel()

    fun clone(): JDMMTimelineModel {
        val model = JDMMTimelineModel()
        model.OTIO_SCHEMA = OTIO_SCHEMA
        model.width = width
        model.height = height
        model.startIndex = startIndex
        model.previewWidth = previewWidth
        model.tracks = tracks.clone()
        return model
    }
}
