/*
 * Loading is gated by tags: a page registers with addLoadTag, and reloadData answers only
 * registered tags. It queries MediaStore on the calling thread and caches the list for later
 * calls. cancelLoad unregisters a page, and the cache survives unless the system album was used.
 * getInstance keeps one loader for the process, built with the first Application it is given.
 */
package app.media.picker.data

import android.app.Activity
import android.app.Application
import app.media.type.MmType
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * The shared album loader: loads for the tags registered with it, and keeps the selection a page
 * left with.
 */
open class LocalMediaLoader(private val application: Application) {

    interface OnLocalMediaLoadListener {
        fun onLoadComplete(list: List<LocalMedia>)
    }

    private val tags = HashSet<Any>()
    private var useUri = false
    private var data: List<LocalMedia>? = null
    var selectedImages: ArrayList<LocalMedia>? = null
        private set

    fun addLoadTag(tag: Any) {
        tags.add(tag)
    }

    fun setUseUri(isUseUri: Boolean) {
        useUri = isUseUri
    }

    fun loadData(activity: Activity, type: MmType.ALBUM, tag: Any, listener: OnLocalMediaLoadListener) {
        reloadData(activity, type, false, tag, listener)
    }

    fun reloadData(activity: Activity, type: MmType.ALBUM, forceReload: Boolean, tag: Any, listener: OnLocalMediaLoadListener) {
        // An unregistered tag gets no callback at all, not even an empty list.
        if (tag !in tags) return
        // Returns the cached list unless forceReload is set; otherwise a fresh query replaces the
        // cache.
        val list = data?.takeUnless { forceReload } ?: QuickLocalMediaLoader.query(activity, type, useUri).also { data = it }
        listener.onLoadComplete(list)
    }

    /** Drops the tag; the data is kept unless the system album was used, then [onCancel] runs. */
    fun cancelLoad(tag: Any, isUseSystemAlbum: Boolean, onCancel: () -> Unit) {
        tags.remove(tag)
        // With the cache cleared, the next load queries MediaStore again.
        if (isUseSystemAlbum) data = null
        onCancel()
    }

    fun updateSelectedImages(selected: ArrayList<LocalMedia>?, isBackFinish: Boolean) {
        // Leaving by back drops the kept selection; any other exit keeps the given list itself
        // rather than a copy.
        selectedImages = if (isBackFinish) null else selected
    }

    fun addToListFromSystemAlbum(newList: MutableList<LocalMedia>?, type: MmType.ALBUM, listener: OnLocalMediaLoadListener) {
        // New media go in front of the cached list, or of a fresh query when nothing is cached,
        // and the result becomes the cache.
        val list = (newList ?: emptyList()) + (data ?: QuickLocalMediaLoader.query(application, type, useUri))
        data = list
        listener.onLoadComplete(list)
    }

    companion object {
        private var instance: LocalMediaLoader? = null

        @JvmStatic
        fun getInstance(application: Application): LocalMediaLoader =
            instance ?: LocalMediaLoader(application).also { instance = it }
    }
}
