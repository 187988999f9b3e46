package app.media.edit.mat

import android.view.View
import base.build.host.AppContext
import media.session.SessionDataManager
import com.google.gson.Gson

/**
 * 通用的mat打点
 */
object CommonMediaTracker {

    /**
     * MAT打点基本参数对象，附带时间戳
     */
    private fun createTimeBaseMap(): HashMap<String, String> {
        val baseMap = createBaseMap()
        // As a default argument, this map is built on each call, so every event gets its own
        // timestamp.
        val time = System.currentTimeMillis()
        baseMap["timestamp"] = time.toString()
        return baseMap
    }

    /**
     * MAT打点基本参数对象
     */
    fun createBaseMap(): HashMap<String, String> {
        //构建mat打点的基础数据
        val baseMap = HashMap<String, String>()
        //添加上报的公共数据字段，如业务id、sessionId等
        val data = SessionDataManager.getInstance().getSessionData()
        // Without session data the map has no businessid or sessionId keys. Null fields become
        // empty strings.
        if (data != null) {
            val bussinessId = data.channel ?: ""
            val sessionId = data.sessionId ?: ""
            baseMap["businessid"] = bussinessId
            baseMap["sessionId"] = sessionId
        }
        return baseMap
    }

    /**
     * 上传 DRA 点击事件
     *
     * @param eventId 统计事件id
     * @param pageId  统计页面id
     * @param map 参数
     */
    @JvmOverloads
    fun sendClickData(eventId: String, pageId: String, map:HashMap<String, String>? = createTimeBaseMap()) {
        // Nothing is sent when getAppConfig() returns null. A null map is serialised by Gson as
        // the JSON text "null".
        AppContext.getAppConfig()?.sendClickDataWithExt(
            AppContext.getAppConfig().application,
            eventId, null, null,
            pageId, null, null, null, Gson().toJson(map), null
        )
    }

    /**
     * 上传 DRA 曝光事件
     *
     * @param view  被曝光的view
     * @param eventId 统计事件id
     * @param pageId  统计页面id
     * @param map 参数
     */
    @JvmOverloads
    fun sendExposureData(view: View, eventId: String, pageId: String, map:HashMap<String, String>? = createTimeBaseMap()) {
        AppContext.getAppConfig()?.sendExposureWithView(
            AppContext.getAppConfig().application, view, eventId, pageId,
            Gson().toJson(map)
        )
    }

    /**
     * Process-wide: only the first album init after this object loads reports "0". Every later one
     * reports "1".
     */
    private var initialPosType = "0" //0：首次初始化相册页，1：之后再次初始化相册页

    /**
     * 页面初始化打点，isPick 为 true 时上报相册页，否则上报拍摄页
     * @param isPick
     */
    fun sendRouterInitSysMatDra(isPick: Boolean) {
        val map = createTimeBaseMap()
        if (isPick) {
            map["initial_pos_type"] = initialPosType
            initialPosType = "1"
            sendSysMatDra("ugc_apm_album_page_init", "pick_media", "250", map)
        } else {
            sendSysMatDra("ugc_apm_camera_page_init", "maker_media", "257", map)
        }
    }


    /**
     * 上传 SYS 和 DRA 曝光事件
     *
     * @param eventId 统计事件id
     * @param pageId  统计页面id
     * @param draId   统计DRA点位
     * @param map 参数
     */
    @JvmOverloads
    fun sendSysMatDra(
        eventId: String,
        pageId: String,
        draId: String,
        map:HashMap<String, String>? = createTimeBaseMap()
    ) {
        // Each event goes to both channels. sendSysMat gets the JSON string with the top activity,
        // and sendSysMatDra gets the raw map under draId.
        AppContext.getAppConfig()?.sendSysMat(
            AppContext.getTopActivity(), eventId, pageId,
            Gson().toJson(map)
        )
        AppContext.getAppConfig()?.sendSysMatDra(draId, map)
        //测试打印
        println("sendSysMatDra: $eventId, $pageId, $draId, $map")
    }

}
