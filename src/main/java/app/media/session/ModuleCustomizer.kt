package app.media.session

import app.params.SessionParamData

/**
 * Decides a session's pages: registers the modules, names the route (first page first) and may
 * adapt the session parameters.
 */
interface ModuleCustomizer {
    val moduleNames: ArrayList<String>

    fun registerModules()

    fun selectCondition(channel: String?, originJson: String): Boolean

    fun customizeModuleData(sessionParam: SessionParamData, originJson: String): SessionParamData
}
