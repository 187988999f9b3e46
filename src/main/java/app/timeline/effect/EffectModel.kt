/*
 * Base for timeline effects, carrying the schema, name, path and type that Gson reads and writes
 * through EffectModelDeserializer.
 */
package app.timeline.effect

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 时间轴效果模型
 */
@JsonAdapter(EffectModelDeserializer::class)
abstract class EffectModel : Serializable {

    @SerializedName("OTIO_SCHEMA")
    var schema: String = ""
    var name: String = ""
    var path: String = ""
    var type: String = ""

    /**
     * 克隆当前模型
     */
    abstract fun getComponentList(): EffectModel

    /**
     * Copies the four base fields into the given model and returns that same object.
     */
    fun copyTo(model: EffectModel): EffectModel {
        model.schema = this.schema
        model.name = this.name
        model.path = this.path
        model.type = this.type
        return model
    }
}
