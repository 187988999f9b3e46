package lorretia.timeline.clip

import com.google.gson.annotations.JsonAdapter
import java.io.Serializable

//OTIO clip
@JsonAdapter(TimelineItemModelAdapter::class)
abstract class TimelineItemModel :Serializable{
    var OTIO_SCHEMA:String="";
    var clipId:String="";
    var name:String="";
    var media_reference:MediaReferenceModel?=null
    var source_range:TimelineRangeModel?=null
    var duration:TimelineRangeModel?=null
    var groupInfo: ClipGroup? = null

    /**
     * copy sets only the fields declared here, so each subclass's clone must also carry over its
     * own fields.
     */
    abstract fun clone(): TimelineItemModel

    // Copies this clip's fields into the given model; group info is shared, ranges and media reference are cloned
    fun copy(model: TimelineItemModel):TimelineItemModel {
        model.OTIO_SCHEMA=OTIO_SCHEMA;
        model.clipId=clipId;
        model.name=name;
        model.groupInfo=groupInfo
        // A null media reference or range stays null in the copy.
        model.media_reference=media_reference?.clone()
        model.source_range=source_range?.clone()
        model.duration=duration?.clone()
        return model;
    }
}
