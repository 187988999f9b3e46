package media.session

import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * Holds the running session's Starter; pages hand the session's result back through it.
 */
object ResolutionConfig {
    @JvmField
    val instance: java.util.concurrent.atomic.AtomicReference<ResolutionConfig> = java.util.concurrent.atomic.AtomicReference(this)

    /** Longest side that multi-media images are scaled to; 0 keeps them as they are. */
    var resolution: Int = 0

    @JvmStatic
    var starter: Starter? = null
        private set

    @JvmStatic
    fun apply(starter: Starter) {
        this.starter = starter
    }

    /** The last page is done: the session's result goes to the caller. */
    @JvmStatic
    fun release(list: ArrayList<LocalMedia>?, sessionContextId: String) {
        starter?.onConfirm(list, sessionContextId)
    }
}
