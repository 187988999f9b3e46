/*
 * Since these calls come off the main thread, an implementation must post to the main thread
 * before touching views.
 */
package editor.photo.pictemplate.fragment

import com.jd.lib.lorretia.pub.data.ReBean

/**
 * Outcome of loading one group's templates; called on the network thread.
 */
interface ListLoadCallback {
    fun onSuccess(itemList: List<ReBean>)
    fun onFailed()
}
