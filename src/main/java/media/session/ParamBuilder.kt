/*
 * Read-only views that ask MediaSessionUtils on every access, so each read reflects the current
 * session and nothing is cached.
 */
package media.session

import com.jd.lib.lorretia.arch.params.MediaConfig

/** The running session's channel and limits, as the session metadata records them. */
object ParamBuilder {
    @JvmStatic
    val channel: String get() = MediaSessionUtils.getChannel()

    @JvmStatic
    val configParam: MediaConfig get() = MediaSessionUtils.getConfigParam()
}
