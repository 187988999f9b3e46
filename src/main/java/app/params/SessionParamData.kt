package app.params

import com.jd.lib.lorretia.arch.params.AllMediaParam

/**
 * The parameters of a session: every page's params, and the JSON the caller started it with.
 */
class SessionParamData {
    var allMediaParam: AllMediaParam = AllMediaParam()
    var originJson: String = ""
}
