/*
 * Holds a media reference's schema tag, target URL and two optional ranges; clone returns a new
 * instance whose ranges are cloned rather than shared, with null ranges staying null.
 */
package lorretia.timeline.clip

import java.io.Serializable

class MediaReferenceModel : Serializable{
    var OTIO_SCHEMA:String=""
    var target_url:String=""
    var available_range:TimelineRangeModel?=null
    var source_range:TimelineRangeModel?=null

    fun clone(): MediaReferenceModel {
        val ref=MediaReferenceModel()
        ref.OTIO_SCHEMA=OTIO_SCHEMA
        ref.target_url=target_url
        ref.available_range=available_range?.clone()
        ref.source_range=source_range?.clone()
        return ref
    }
}
