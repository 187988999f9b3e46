/*
 * Sends reporting events for the photo edit page. Error reports combine a code and two counts into
 * one message that is both logged and tracked. Usage reports describe the filter, stickers and
 * texts attached to a LocalMedia. Every event carries the tag and PAGE_ID from PhotoEditConstant.
 */
package app.editor.photo.pager

import android.content.Context
import android.text.TextUtils
import app.image.util.Logger2
import app.media.edit.EventTracker
import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * 图片编辑页工具类
 */
object PhotoEditUtils {

    /**
     * 异常数据上报
     */
    @JvmStatic
    fun errorDataReport(
        context: Context?,
        errorCode: Int,
        count: Int,
        errorCount: Int
    ) {
        // For code 5002 with 3 photos of which 1 failed, the message is
        // "error_code:5002_dataCount:3_errorCount:1".
        val errorMsg = StringBuilder().append("error_code:")
            .append(errorCode)
            .append("_dataCount:")
            .append(count)
            .append("_errorCount:")
            .append(errorCount).toString()
        Logger2.forwardError(PhotoEditConstant.TAG, errorMsg)
        EventTracker.sendEvent(context, "mm_picture_error", PhotoEditConstant.TAG, errorMsg, PhotoEditConstant.PAGE_ID)
    }

    /**
     * 素材使用数据上报
     */
    @JvmStatic
    fun reportData(
        item: LocalMedia?,
        context: Context?
    ) {
        // The filter part and the element part sit in separate try blocks, so a failure in one
        // still lets the other send its events. A null item sends nothing.
        try {
            // 滤镜
            if (item != null) {
                val rb = item.reBeanFilter
                if (rb != null) {
                    val group = rb.group
                    // The text has the form id_滤镜_groupId_name_图片编辑页, with NULL for a missing
                    // group or an empty name. For example, id 12 with no group and no name gives
                    // "12_滤镜_NULL_NULL_图片编辑页".
                    val filterTemplate =
                        StringBuffer().append(rb.id).append("_").append("滤镜").append("_").append(if (group == null) "NULL" else group.id).append("_").append(if (TextUtils.isEmpty(rb.name)) "NULL" else rb.name).append("_").append("图片编辑页").toString()
                    EventTracker.sendEvent(
                        context,
                        "content_use",
                        PhotoEditConstant.TAG,
                        filterTemplate, PhotoEditConstant.PAGE_ID
                    )
                    // Clearing the filter means a later call for the same item sends no filter
                    // event unless a filter is set again.
                    item.reBeanFilter = null
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // 贴纸、文字
            val elements: List<BaseElementData>? = item?.elements
            elements?.let {
                for (element in it) {
                    // Stickers are reported only when they carry a reBean, using the same
                    // id_type_group_name_page format as the filter.
                    if (element is DecalElementData && element.reBean != null) {
                        val rb = element.reBean
                        val decalTemplate =
                            StringBuffer().append(rb?.id).append("_").append("贴纸").append("_").append(rb?.group.let { group -> if (group == null) "NULL" else group.id }).append("_").append(if (TextUtils.isEmpty(rb?.name)) "NULL" else rb?.name).append("_").append("图片编辑页").toString()
                        EventTracker.sendEvent(
                            context,
                            "content_use",
                            PhotoEditConstant.TAG,
                            decalTemplate, PhotoEditConstant.PAGE_ID
                        )
                    } else if (element is TextElementData) {
                        // Text events join the reBean id and the style id, each replaced by NULL
                        // when absent. For example, a text with only style 7 gives "NULL_7".
                        val styleId =
                            (StringBuffer().append(element.reBean?.id ?: "NULL").append("_").append(element.styleBean?.id ?: "NULL"))
                        EventTracker.sendEvent(
                            context,
                            "text_use",
                            PhotoEditConstant.TAG,
                            styleId.toString(), PhotoEditConstant.PAGE_ID
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
