/*
 * Keeps the one Starter of the running session and routes the end of a session through it. Capture
 * results go straight to the caller through release, or first through compress, or they open the
 * editor page. apply must run before the others: until then starter is null, so release and
 * jumpToEdit do nothing. Session options are read from MediaSessionUtils on each access.
 */
package media.session

import android.app.Activity
import app.media.picker.grid.CompressUtil
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.params.MediaConfig
import android.content.Intent
import app.image.util.MediaFileUtils
import app.registry.ModuleManager
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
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
        /**
         * Only apply can replace it, and a later apply overwrites the earlier session's Starter.
         */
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

    /** The session's media options (capture). */
    @JvmStatic
    val mediaConfig: MediaConfig get() = MediaSessionUtils.getConfigParam()

    /** Compresses taken photos over maxFileSize bytes into the session (capture), then goes on. */
    @JvmStatic
    fun compress(activity: Activity, list: ArrayList<LocalMedia>, maxFileSize: Int, sessionContextId: String, done: () -> Unit) {
        // done runs as soon as compressList returns, on the calling thread.
        CompressUtil.compressList(activity.applicationContext, list, maxFileSize, null, sessionContextId)
        done()
    }

    /** Taken media are the session's result (capture). */
    @JvmStatic
    fun saveMedia(list: ArrayList<LocalMedia>, sessionContextId: String) {
        release(list, sessionContextId)
    }

    /** The recorded media open in the editor (the EditModule page) over the session's top page. */
    @JvmStatic
    fun jumpToEdit(list: ArrayList<LocalMedia>, sessionContextId: String) {
        // The editor opens over the Starter's last activity. With no Starter, no activity or no
        // registered EditModule, the call returns without starting anything.
        val activity = starter?.activityList?.lastOrNull() ?: return
        val module = ModuleManager.getModule("EditModule") ?: return
        val intent = Intent(activity, JdmmNewBaseActivity::class.java)
        // The media are converted to LocalMediaNew before they go into the intent.
        intent.putParcelableArrayListExtra("post_file_data", MediaFileUtils.toLocalMediaNewList(list))
        intent.putExtra("post_param", module.getParam())
        intent.putExtra("post_session_context_id", sessionContextId)
        intent.putExtra("post_module_key", module.getComponentName())
        activity.startActivity(intent)
    }
}
