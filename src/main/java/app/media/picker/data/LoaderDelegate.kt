/*
 * Lets the album swap how media are loaded behind one contract. Results come back through
 * LocalMediaLoader.OnLocalMediaLoadListener, and newList in addToListFromSystemAlbum may be null.
 */
package app.media.picker.data

import android.app.Activity
import app.media.type.MmType
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * One way of loading the device's media for the album.
 */
interface LoaderDelegate {
    fun cancelLoad(isUseSystemAlbum: Boolean, isBackFinish: Boolean, selectedImages: ArrayList<LocalMedia>?)

    fun load(
        activity: Activity?,
        allowMediaType: MmType.ALBUM,
        forceReload: Boolean,
        reloadData: Boolean,
        listener: LocalMediaLoader.OnLocalMediaLoadListener
    )

    fun addToListFromSystemAlbum(
        type: MmType.ALBUM,
        localMediaLoadListener: LocalMediaLoader.OnLocalMediaLoadListener,
        newList: MutableList<LocalMedia>?
    )
}
