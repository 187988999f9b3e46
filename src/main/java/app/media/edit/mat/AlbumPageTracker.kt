/*
 * Reports the album page's done and edit clicks through the inherited sendClickData, tagging each
 * report with the page class as both page_classname and from_page.
 */
package app.media.edit.mat

import android.app.Activity
import app.media.picker.util.GifUtils
import com.jd.lib.lorretia.picker.entity.LocalMedia

class AlbumPageTracker(
    context: Activity, pageId: String,
    private val pageCls: String
) : MediaTracker(context, pageId) {

    fun trackDoneClick(selectImages: ArrayList<LocalMedia>) {
        val paramMap: HashMap<String, Any> = HashMap()
        // num is the list size as text, so three picked items give "3".
        paramMap["num"] = selectImages.size.toString()
        // The media list itself goes in as ext, so toJsonParam serializes it with Gson next to the
        // count.
        paramMap["ext"] = selectImages
        var existVideo = false
        for (media in selectImages) {
            // vidnum becomes "1" once any item is a video. An empty list gives "0".
            if (GifUtils.isVideo(media.path, media.mimeType, false)) {
                existVideo = true
                break
            }
        }
        paramMap["vidnum"] = if (existVideo) "1" else "0"
        paramMap["page_classname"] = pageCls
        paramMap["from_page"] = pageCls
        sendClickData("album_albumpage_done_click", paramMap)
    }

    fun trackEditClick() {
        val paramMap: HashMap<String, Any> = HashMap()
        paramMap["page_classname"] = pageCls
        paramMap["from_page"] = pageCls
        sendClickData("album_albumpage_edit_click", paramMap)
    }
}
