package lorretia.timeline.clip

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Reads a clip as the model its OTIO_SCHEMA names: text clips as JDMMTextClipModel, the others
 * as JDMMAVClipModel; each is written as its own class.
 */
class TimelineItemModelAdapter : JsonDeserializer<TimelineItemModel>, JsonSerializer<TimelineItemModel> {
    override fun serialize(src: TimelineItemModel, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TimelineItemModel {
        val schema = json.asJsonObject["OTIO_SCHEMA"]?.asString ?: ""
        return if (schema == OTIO_SCHEMA_CLIP_TEXT) {
            context.deserialize(json, JDMMTextClipModel::class.java)
        } else {
            context.deserialize(json, JDMMAVClipModel::class.java)
        }
    }
}
