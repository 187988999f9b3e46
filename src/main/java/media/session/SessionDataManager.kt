/*
 * Keeps per-session PhotoInfoHolder contexts in the SessionData of the Starter held by
 * ResolutionConfig, and writes the current PhotoMeta to disk through PhotoMetaFileApi.
 * createSession sets the id and channel on the starter's session data, then builds a fresh context
 * whose video info carries that session id. cloneContext copies an existing context under a new
 * random id. Lookups and writes read ResolutionConfig.starter on every call, and they become null
 * results or no-ops when there is no starter or no session data.
 */
package media.session

import com.google.protobuf.util.JsonFormat
import com.jd.lib.lorretia.api.Starter
import com.weltetia.session.PhotoInfoHolder
import com.weltetia.session.SessionData
import com.weltetia.session.feed.Feed
import com.weltetia.session.feed.VideoInfoOuterClass
import java.util.UUID

/**
 * 会话管理器
 *
 * 支持多会话场景
 *
 */
class SessionDataManager {
    companion object {
        /**
         * getInstance returns the one instance created together with the companion, so callers
         * share the same manager.
         */
        @JvmStatic
        fun getInstance():SessionDataManager {
            return instance
        }

        private var instance = SessionDataManager()
    }

    /**
     * Builds a fresh holder, rebuilds its PhotoMeta so the video info carries the session id, and
     * saves that meta to the file. Any failure is printed, and the holder is then returned with
     * whatever meta it already had.
     */
    private fun createSessionContext(sessionId: String): PhotoInfoHolder {
        val holder = PhotoInfoHolder()
        try {
            val photoMeta = holder.photoMeta
            val photoMetaBuilder = Feed.PhotoMeta.newBuilder(photoMeta)
            val videoInfoBuilder = VideoInfoOuterClass.VideoInfo.newBuilder(photoMeta.videoInfo)
            videoInfoBuilder.setSessionId(sessionId)
            holder.photoMeta = (photoMetaBuilder.setVideoInfo(videoInfoBuilder.build()).build())
            PhotoMetaFileApi.savePhotoMeta(holder.photoMeta)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return holder
    }

    /**
     * Copies the context found for contextId into a new holder, or copies an empty holder when
     * none is found. The copy is stored under a new UUID, its meta is saved to the file, and the
     * new id is returned.
     */
    fun cloneContext(contextId: String?): String {
        //从sessionContextMap，取出会话上下文
        var sessionData: PhotoInfoHolder?
        val starter = ResolutionConfig.starter
        if(starter == null){
            sessionData = null
        }else{
            val sessionData1 = starter.sessionData
            if(sessionData1 == null){
                sessionData = null
            }else{
                sessionData = sessionData1.getSessionContext(contextId);
            }
        }

        //如果不存在创建一个
        var sessionContext = sessionData
        if (sessionContext == null) {
            sessionContext = PhotoInfoHolder()
        }
        //克隆生成新ID缓存
        val photoInfoHolder = PhotoInfoHolder()
        val photo = sessionContext.photoMeta
        val map = sessionContext.contextMap
        photoInfoHolder.photoMeta = Feed.PhotoMeta.newBuilder(photo)
            .build()
        // Making a new HashMap means that adding or removing entries on the clone's map leaves the
        // source context's map as it was.
        photoInfoHolder.contextMap = HashMap(map)

        val sessionId = UUID.randomUUID().toString()
        // When there is no starter or no session data, the clone is not stored, but its id is
        // still returned and its meta is still saved.
        putSessionContextMap(sessionId, photoInfoHolder)
        //保存到文件中
        PhotoMetaFileApi.savePhotoMeta(photoInfoHolder.photoMeta)
        return sessionId
    }

    fun createSession(starter: Starter, sessionId: String, channel: String): PhotoInfoHolder {
        starter.sessionData.sessionId = sessionId
        starter.sessionData.channel = channel
        return createSessionContext(sessionId)
    }


    fun getSessionContext(sessionId: String): PhotoInfoHolder? {
        var sessionContext: PhotoInfoHolder?
        val starter = ResolutionConfig.starter
        if(starter == null){
            sessionContext = null
        }else{
            val sessionData = starter.sessionData
            if(sessionData == null){
                sessionContext = null
            }else{
                sessionContext = sessionData.getSessionContext(sessionId)
            }
        }
        return sessionContext
    }

    /**
     * Returns the PhotoMeta as protobuf JSON, or an empty string when the context is null or
     * printing throws.
     */
    fun getSessionContextJsonStr(sessionContext: PhotoInfoHolder?):String{
        if(sessionContext !=null){
            try {
                val photo = sessionContext.photoMeta
                val photoMetaBuilder = JsonFormat.printer()
                return photoMetaBuilder.print(photo)
            }catch (t:Throwable){
                t.printStackTrace()
            }
        }
        return ""
    }

    fun getSessionData():SessionData?{
        val starter = ResolutionConfig.starter
        return starter?.sessionData
    }

    /**
     * Does nothing when there is no starter or no session data available.
     */
    fun putSessionContextMap(sessionContextId: String?, sessionContext: PhotoInfoHolder?) {
        val starter = ResolutionConfig.starter
        if(starter !=null){
            val sessionData = starter.sessionData
            sessionData?.putSessionContextMap(sessionContextId, sessionContext)
        }

    }

    /**
     * Passes the parameter to the current session data, and does nothing when there is no starter
     * or no session data.
     */
    fun setParamToSession(param:Any){
        val starter = ResolutionConfig.starter
        val sessionData = starter?.sessionData
        sessionData?.setParamToSession(param)
    }
}
