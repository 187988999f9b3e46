package app.media.session

import app.registry.JdmmBaseFragment

typealias MediaSessionFragment = JdmmSessionFragment

/**
 * 会话页面Fragment：带有启动时创建的会话上下文id
 */
open class JdmmSessionFragment : JdmmBaseFragment() {
    fun getSessionContextId(): String? = arguments?.getString("post_session_context_id")

    val sessionId: String get() = getSessionContextId() ?: ""

    /** host: the page (parent fragment, else activity) that holds this one */
    fun getPageHost(): Any? = parentFragment ?: activity
}
