/*
 * Chooses the concrete EffectModel subclass for Gson from the OTIO_SCHEMA string, and serializes
 * each model by its runtime class.
 */
package app.timeline.effect

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EffectModelDeserializer : JsonDeserializer<EffectModel>, JsonSerializer<EffectModel> {
    // Written as its own class, so the subclass's fields reach the JSON.
    override fun serialize(src: EffectModel, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): EffectModel {
        // The JSON must be an object with a string OTIO_SCHEMA. Substring matching ignores the
        // version suffix, so "FilterEffect.1" goes to FilterEffectModel.
        val schema = json.asJsonObject["OTIO_SCHEMA"].asString
        // Branches are tried in order, and any schema matching neither name falls through to
        // DecalTransform.
        return when {
            schema.contains("FilterEffect") -> context.deserialize(json, FilterEffectModel::class.java)
            schema.contains("TransformEffect") -> context.deserialize(json, DecalElement::class.java)
            else -> context.deserialize(json, DecalTransform::class.java)
        }
    }
}
