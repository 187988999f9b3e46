/*
 * Builds the flag map reported when video editing is done, reading crop, filter, music and cover
 * markers from each item's extras. Each flag is "1" if any selected item has that edit. The map,
 * with an empty ext, goes to sendClickData.
 */
package app.media.edit.mat

import android.app.Activity
import com.jd.lib.lorretia.picker.entity.LocalMedia

typealias VideoEditMat = VideoEditMatUtil

class VideoEditMatUtil(context: Activity, pageId: String) : MediaTracker(context,pageId){

    fun  doneClick(selectImages: ArrayList<LocalMedia>) {
        val map: MutableMap<String, String> = HashMap()
        map["filter"] = "0"
        map["cropping"] = "0"
        map["video_music"] = "0"
        map["coverType"] = "0"
        for (localMedia in selectImages) {
            if ("1" == localMedia.extras["VideoIsEditCrop"]) {//裁剪
                map["cropping"] = "1"
            }
            // Filter and music count when the value is present and not the string "0". A missing
            // key leaves the flag at "0", and a non-String value makes the cast throw a
            // ClassCastException.
            val filterId = localMedia.extras["VideoEditFilterId"] as String?
            if (filterId != null && filterId != "0") {//滤镜
                map["filter"] = "1"
            }
            val musicId = localMedia.extras["VideoMusicId"] as String?
            if (musicId != null && musicId != "0") {//视频音乐
                map["video_music"] = "1"
            }
            if ("1" == localMedia.extras["VideoIsEditCover"]) {//封面
                map["coverType"] = "1"
            }
        }
        map["ext"] = ""
        sendClickData("album_videoedit_done_click", map)
    }

    /** Page load reports go out as dra events under their dra id. */
    fun reportApm(eventId: String, draId: String) = sendMtaDra(eventId, draId)
}
