/*
 * Keeps one session's fields and maps context ids to PhotoInfoHolder objects, which callers store
 * under an id and read back later.
 */
package com.weltetia.session

/**
 * The data of one started session: its id and channel, the session parameters and the contexts
 * created for it, by context id.
 */
class SessionData {
    var sessionId: String? = null
    var channel: String? = null
    var paramData: Any? = null
    /**
     * Null is a valid key and a valid value here, so a stored null reads the same as a missing id.
     */
    private val contexts = HashMap<String?, PhotoInfoHolder?>()

    fun getSessionContext(contextId: String?): PhotoInfoHolder? = contexts[contextId]

    fun getSessionDataById(contextId: String?): PhotoInfoHolder? = getSessionContext(contextId)

    fun putSessionContextMap(contextId: String?, context: PhotoInfoHolder?) {
        contexts[contextId] = context
    }

    /**
     * setParamToSession and putSessionParamData both just replace paramData.
     */
    fun setParamToSession(param: Any?) {
        paramData = param
    }

    fun putSessionParamData(param: Any?) {
        paramData = param
    }
}
