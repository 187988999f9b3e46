/*
 * Base tracker bound to one Activity and page id. Click and exposure reports copy the optional
 * parameter map into a JSON string with businessid through toJsonParam, and sendMtaDra forwards to
 * CommonMediaTracker with this page id.
 */
package app.media.edit.mat

import android.app.Activity
import base.build.host.AppContext
import media.session.MediaSessionUtils
import com.google.gson.Gson

/**
 * Description：对外提供统计接口
 */
open class MediaTracker(private val context: Activity, private val pageId: String) {

    /**
     * 对参数做数据处理,进行json格式化
     */
    private fun toJsonParam(paramMap: Map<String, Any>? = null): String {
        val map: HashMap<String, Any?> = HashMap()
        if (paramMap != null) {
            for ((key, value) in paramMap) {
                map[key] = value
            }
        }
        // This is set after the caller's entries are copied, so it replaces any businessid key the
        // caller passed.
        map["businessid"] = MediaSessionUtils.getEditParam()
        return Gson().toJson(map)
    }

    /**
     * 上传 SYS 点击事件
     *
     * @param eventId 统计事件id
     * @param paramMap 参数
     */
    @JvmOverloads
    fun sendClickData(eventId: String, paramMap: Map<String, Any>? = null) {
        AppContext.getAppConfig()?.sendClickDataWithExt(
            context,
            eventId,
            null,
            null,
            pageId,
            null,
            null,
            null,
            toJsonParam(paramMap),

            null
        )
    }

    /**
     * 上传 SYS 曝光事件
     *
     * @param eventId 统计事件id
     * @param paramMap 参数
     */
    @JvmOverloads
    fun sendExposureData(eventId: String, paramMap: Map<String, Any>? = null) {
        // Exceptions from logExposure or from building the JSON are printed and swallowed here;
        // sendClickData has no such guard.
        try {
            AppContext.getAppConfig()?.logExposure(
                context, eventId, pageId, toJsonParam(
                    paramMap
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //上报dra打点
    fun sendMtaDra(eventId: String, draId: String) {
        // The default map argument applies here, so the DRA report carries CommonMediaTracker's
        // base map with a timestamp rather than toJsonParam's output.
        CommonMediaTracker.sendSysMatDra(eventId, pageId, draId)
    }

}
