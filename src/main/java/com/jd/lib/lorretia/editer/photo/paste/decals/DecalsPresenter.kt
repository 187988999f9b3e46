/*
 * Loads the session channel's decal groups and per-group decal lists from ContentApi, and
 * downloads a chosen decal to a local path derived from its url. Groups are fetched on every call.
 * A group's decal list is cached by group id after the first success, so later requests for that
 * group are answered at once on the caller's thread. Any failure, from a network error to
 * unparseable JSON, reaches the callback as onFailed.
 */
package com.jd.lib.lorretia.editer.photo.paste.decals

import app.image.util.MediaFileUtils
import app.media.api.ApiCallback
import app.media.api.ContentApi
import app.media.parse.ResponseParser
import camera.ratio.download.DownloadFileTask
import camera.ratio.download.DownloadManager
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup
import media.session.MediaSessionUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The session channel's decals from the content API (icon resources of type 1, by group), and a
 * picked decal's picture fetched to its local path. Answers arrive on the network thread.
 */
class DecalsPresenter {
    private var editParam: EditParam? = null
    /**
     * It is written from network callbacks and read on loadDecals' calling thread. Entries are
     * never removed while the presenter lives.
     */
    private val decalsByGroup = ConcurrentHashMap<String, List<ReBean>>()

    fun setEditParam(param: EditParam) {
        editParam = param
    }

    fun loadGroups(callback: DecalsContract.GroupsCallback) {
        ContentApi.getInstance().getIconByAppId(MediaSessionUtils.getChannel(), ContentApi.TYPE_ONE, object : ApiCallback {
            override fun onSuccess(jsonString: String?) {
                // A null body is parsed as an empty string, which JSONObject rejects; runCatching
                // turns that, or any other parse error, into null and so into onFailed.
                val groups = runCatching { ResponseParser.parseReGroups(JSONObject(jsonString ?: "")) }.getOrNull()
                if (groups == null) callback.onFailed() else callback.onGroups(groups)
            }

            override fun onError(error: String?) = callback.onFailed()
        })
    }

    fun loadDecals(group: ReGroup, callback: DecalsContract.DecalsCallback) {
        // A cached list is answered synchronously, before this method returns.
        decalsByGroup[group.gid]?.let { return callback.onDecals(it) }
        ContentApi.getInstance().getIconByAppIdAndTheme(MediaSessionUtils.getChannel(), ContentApi.TYPE_ONE, group.gid, object : ApiCallback {
            override fun onSuccess(jsonString: String?) {
                val json = runCatching { JSONObject(jsonString ?: "") }.getOrNull()
                // A missing code field counts as -1, so only an explicit code of 0 counts as
                // success.
                if (json == null || json.optInt("code", -1) != 0) return callback.onFailed()
                val list = ResponseParser.parseReBeans(json, ReBean.Type.DECALS)
                list.forEach {
                    it.group = group
                    // The local path set here is where fetch later writes the file.
                    it.path = MediaFileUtils.getDecalPath(it.url)
                }
                // Only parsed, successful lists are cached, so a failed group is requested again
                // the next time its page is built.
                decalsByGroup[group.gid] = list
                callback.onDecals(list)
            }

            override fun onError(error: String?) = callback.onFailed()
        })
    }

    /** Hands the decal on once its picture is on disk; a failed fetch hands on nothing. */
    fun fetch(bean: ReBean, onReady: (ReBean) -> Unit) {
        DownloadManager.getInstance().download(bean.url, bean.path, false, object : DownloadFileTask.OnDownloadResultListener {
            override fun onDownloadComplete(task: DownloadFileTask?) = onReady(bean)
            override fun onDownloadError(task: DownloadFileTask?, reason: String?) {}
            override fun onDownloadProgress(task: DownloadFileTask?, progress: Int) {}
            override fun onDownloadCancel(task: DownloadFileTask?) {}
            override fun onDownloadStart(task: DownloadFileTask?) {}
        })
    }
}
