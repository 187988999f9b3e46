/*
 * Copies the boolean switches of a JSON object into the option maps of the capture and edit
 * params. The factory turns a missing or unparseable string into an empty object.
 */
package media.session

import com.jd.lib.lorretia.arch.capture.CaptureFuncParam
import com.jd.lib.lorretia.arch.edit.EditFuncParam
import org.json.JSONObject

/**
 * Binds the protobuf params' funcParam (a JSON object of "capture" and "edit" switches) to the
 * capture and edit func params.
 */
class FuncParamBinder(private val json: JSONObject) {

    fun fillCaptureFuncParam(param: CaptureFuncParam) = fill(json.optJSONObject("capture"), param.options)

    fun fillEditFuncParam(param: EditFuncParam) = fill(json.optJSONObject("edit"), param.options)

    private fun fill(source: JSONObject?, options: HashMap<String, java.io.Serializable?>) {
        // Each key becomes a Boolean: {"flash":true,"mode":"x"} gives flash=true and mode=false. A
        // missing section adds nothing.
        source?.keys()?.forEach { key -> options[key] = source.optBoolean(key) }
    }

    object FuncParamBinderFactory {
        /**
         * Null or malformed input falls back to an empty object, so both fill methods then change
         * nothing.
         */
        @JvmStatic
        fun create(funcParam: String?): FuncParamBinder =
            FuncParamBinder(runCatching { JSONObject(funcParam ?: "") }.getOrElse { JSONObject() })
    }
}
