/*
 * Queries images and videos separately and merges them by modified time; LocalMediaLoader uses the
 * static query too. An instance caches its last list, so loadData queries again only on the first
 * call or on forceReload. addToListFromSystemAlbum puts new media in front of that cache. Every
 * query runs on the calling thread.
 */
package app.media.picker.data

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.media.type.MmType
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * Loads the device's images and videos from MediaStore, newest first.
 */
class QuickLocalMediaLoader(private val context: Context, private val isUseUri: Boolean) {
    private var cache: List<LocalMedia>? = null
    /**
     * loadData clears this at its start, so cancelLoad only suppresses a load that is already
     * running.
     */
    private var cancelled = false

    fun loadData(type: MmType.ALBUM, listener: LocalMediaLoader.OnLocalMediaLoadListener, forceReload: Boolean) {
        cancelled = false
        val list = cache?.takeUnless { forceReload } ?: query(context, type, isUseUri).also { cache = it }
        if (!cancelled) listener.onLoadComplete(list)
    }

    fun cancelLoad() {
        cancelled = true
    }

    /** Puts media taken outside the album at the front of the loaded list. */
    fun addToListFromSystemAlbum(
        type: MmType.ALBUM,
        listener: LocalMediaLoader.OnLocalMediaLoadListener,
        newList: MutableList<LocalMedia>?
    ) {
        val list = (newList ?: emptyList()) + (cache ?: query(context, type, isUseUri))
        cache = list
        listener.onLoadComplete(list)
    }

    companion object {
        private val COLUMNS = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION
        )

        fun query(context: Context, type: MmType.ALBUM, isUseUri: Boolean): List<LocalMedia> {
            val list = ArrayList<LocalMedia>()
            // VIDEO skips images, IMAGE skips videos, and any other type loads both.
            if (type != MmType.ALBUM.VIDEO) list += query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, isUseUri)
            if (type != MmType.ALBUM.IMAGE) list += query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, isUseUri)
            // Each query already comes back newest first; this sort merges the two lists into a
            // single order.
            list.sortByDescending { it.modifiedTime }
            return list
        }

        private fun query(context: Context, uri: Uri, video: Boolean, isUseUri: Boolean): List<LocalMedia> {
            val list = ArrayList<LocalMedia>()
            // Image rows drop the last column, DURATION, so column indexes 0 to 5 match in both
            // projections and only videos read index 6.
            val columns = if (video) COLUMNS else COLUMNS.copyOf(COLUMNS.size - 1)
            // The mime filter keeps only rows of the matching kind. A null cursor yields an empty
            // list, and use closes the cursor.
            context.contentResolver.query(uri, columns, MediaStore.MediaColumns.MIME_TYPE + " LIKE ?",
                arrayOf(if (video) "video/%" else "image/%"),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use { c ->
                while (c.moveToNext()) {
                    // Builds the item's content uri from the row id.
                    val itemUri = ContentUris.withAppendedId(uri, c.getLong(0))
                    // A null DATA or MIME_TYPE becomes an empty string. Images get duration 0, and
                    // the uri is set only when isUseUri is on.
                    val media = LocalMedia(
                        if (isUseUri) itemUri else null, c.getString(1) ?: "", c.getLong(2),
                        if (video) c.getLong(6) else 0L, c.getString(3) ?: "", c.getInt(4), c.getInt(5)
                    )
                    list.add(media)
                }
            }
            return list
        }
    }
}
