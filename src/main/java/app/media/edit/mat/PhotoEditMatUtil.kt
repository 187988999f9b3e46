/*
 * Builds the flag map reported when photo editing is done. Each feature flag starts at "0" and
 * turns "1" once any selected image shows that edit, so a flag means at least one image used it.
 * The num value holds the image count, and mosaic is passed through as the caller gives it. The
 * finished map, with an empty ext, goes to sendClickData from MediaTracker.
 */
package app.media.edit.mat

import android.app.Activity
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import com.jd.lib.lorretia.picker.entity.LocalMedia

class PhotoEditMatUtil(context: Activity, pageId: String) : MediaTracker(context,pageId){

    fun doneClick(selectImages: ArrayList<LocalMedia>, mosaicState: String) {
        val map: MutableMap<String, String> = HashMap()
        map["num"] = selectImages.size.toString()
        map["tabWords"] = "0"
        map["paster"] = "0"
        map["filter"] = "0"
        map["cropping"] = "0"
        map["mosaic"] = mosaicState
        for (localMedia in selectImages) {
            // A filter counts when reBeanFilter is non-null. For example, with three images where
            // only the second has one, num is "3" and filter is "1".
            if (null != localMedia.reBeanFilter) {
                map["filter"] = "1"
            }
            val elementDataClArrayList = localMedia.elements
            if (null != elementDataClArrayList) {
                for (elementDataClHashMap in elementDataClArrayList) {
                    // A decal counts as a sticker when it carries its ReBean, while any text
                    // element counts.
                    if (elementDataClHashMap is DecalElementData
                        && null != (elementDataClHashMap as DecalElementData).reBean
                    ) {//贴纸
                        map["paster"] = "1"
                    } else if (elementDataClHashMap is TextElementData) {//文本
                        map["tabWords"] = "1"
                    }
                }
            }
            if ("1" == localMedia.extras["ImageIsCrop"]) {//裁剪
                map["cropping"] = "1"
            }
        }
        map["ext"] = ""
        sendClickData("album_photoedit_done_click1", map)
    }

}
