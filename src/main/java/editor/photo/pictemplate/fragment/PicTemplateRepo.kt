/*
 * Loads the picture templates and turns a downloaded one into a timeline. load posts the group
 * result to a LiveData. loadData finds each template's group by matching its gid against the
 * groups in the last successful state, so load should have succeeded first. Each gid's list is
 * kept for listByGid. parseTemplate unzips and parses on one background thread and reports to its
 * listener on that thread. On that thread it also rewrites the clips' relative file names into
 * paths inside the unzipped folder.
 */
package editor.photo.pictemplate.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.image.util.MediaFileUtils
import app.media.api.ApiCallback
import app.media.api.ContentApi
import app.media.parse.ResponseParser
import com.google.gson.Gson
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.pub.data.ReBean
import lorretia.timeline.clip.JDMMAVClipModel
import lorretia.timeline.clip.JDMMTextClipModel
import media.session.MediaSessionUtils
import org.json.JSONObject
import timeline.JDMMTimelineModel
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The picture templates of the session's channel, from the content API: their groups (the image
 * material categories), each group's templates, and the timeline of a downloaded template. A
 * template is a zip holding its timeline as JSON, beside the files its clips name relative to it.
 */
class PicTemplateRepo(private val editParam: EditParam) {
    /**
     * Every update uses postValue, so the API callbacks can set it from any thread. Because
     * postValue takes effect later on the main thread, a value read here can lag one that was just
     * posted.
     */
    private val state = MutableLiveData<PicTemplateRequestState>()
    /**
     * Keeps the last parsed list for each group id. A later loadData for the same gid replaces it.
     * The concurrent map lets the callbacks write while listByGid reads, with no locking.
     */
    private val listMap = ConcurrentHashMap<String, List<ReBean>>()
    /**
     * Only this one thread runs template parses, so they run one at a time in submission order,
     * off the caller's thread.
     */
    private val parser = Executors.newSingleThreadExecutor()

    fun requestState(): LiveData<PicTemplateRequestState> = state

    fun load() {
        state.postValue(PicTemplateRequestState.PicTemplateRequestLoading)
        ContentApi.getInstance().getMaterialCategoryList(MediaSessionUtils.getChannel(), object : ApiCallback {
            override fun onSuccess(jsonString: String?) {
                // A null body becomes "", which JSONObject rejects. That exception, like any parse
                // failure, becomes null through runCatching and is posted as Failed.
                val groups = runCatching { ResponseParser.parseReGroups(JSONObject(jsonString ?: "")) }.getOrNull()
                state.postValue(
                    if (groups == null) PicTemplateRequestState.PicTemplateRequestFailed
                    else PicTemplateRequestState.PicTemplateRequestSuccess(groups)
                )
            }

            override fun onError(error: String?) {
                state.postValue(PicTemplateRequestState.PicTemplateRequestFailed)
            }
        })
    }

    /**
     * Returns null until loadData has succeeded for this gid.
     */
    fun listByGid(gid: String): List<ReBean>? = listMap[gid]

    fun loadData(gid: String, callback: ListLoadCallback) {
        ContentApi.getInstance().getTemplateList(gid, object : ApiCallback {
            override fun onSuccess(jsonString: String?) {
                val json = runCatching { JSONObject(jsonString ?: "") }.getOrNull()
                // A missing "code" reads as -1. Only a code of 0 is accepted; everything else
                // reports onFailed.
                if (json == null || json.optInt("code", -1) != 0) {
                    callback.onFailed()
                    return
                }
                // The group is null when the state is not Success, for example while load is still
                // pending, or when no group has this gid.
                val group = state.value.let { it as? PicTemplateRequestState.PicTemplateRequestSuccess }
                    ?.groups?.firstOrNull { it.gid == gid }
                val list = ResponseParser.parseReBeans(json, ReBean.Type.FILTER)
                list.forEach {
                    it.group = group
                    // Sets the path where this template's zip is expected. A null id is passed as
                    // "".
                    it.path = MediaFileUtils.getPicTemplateZipPath(it.url, it.id ?: "")
                }
                listMap[gid] = list
                callback.onSuccess(list)
            }

            override fun onError(error: String?) {
                callback.onFailed()
            }
        })
    }

    fun parseTemplate(path: String, listener: PicTemplateParseListener) {
        parser.execute {
            try {
                // Unzips next to the zip, into a folder named after the zip path with the zip
                // suffix removed.
                val dir = File(path.removeSuffix(MediaFileUtils.zipSuffix))
                MediaFileUtils.unzipFile(path, dir.path)
                // walk goes top-down, so the first JSON file found can sit in a subfolder. Its
                // folder becomes the base for the clips' relative names.
                val json = dir.walk().firstOrNull { it.isFile && it.name.endsWith(".json") }
                if (json == null) {
                    listener.onError(0, "no timeline in $path")
                    return@execute
                }
                val timeline = Gson().fromJson(json.readText(), JDMMTimelineModel::class.java)
                timeline.tracks.children.forEach { track ->
                    track.children.forEach { clip ->
                        clip.media_reference?.let { it.target_url = resolve(json.parentFile!!, it.target_url) ?: "" }
                        // A null fontPath stays null; only the media and effect paths fall back to
                        // "".
                        if (clip is JDMMTextClipModel) clip.fontPath = clip.fontPath?.let { resolve(json.parentFile!!, it) }
                        if (clip is JDMMAVClipModel) clip.effects.forEach { it.path = resolve(json.parentFile!!, it.path) ?: "" }
                    }
                }
                // Runs on the parser thread, not the main thread. The listener gets the unzipped
                // folder and the edited timeline.
                listener.onSuccess(0, dir.path, timeline)
            } catch (e: Throwable) {
                // Any failure, including unzip errors or a bad JSON, lands here instead of
                // reaching the executor.
                listener.onThrowable(e)
            }
        }
    }

    /** A file the template names relative to itself, at its place in the unzipped template. */
    private fun resolve(dir: File, name: String?): String? =
        if (name.isNullOrEmpty() || name.startsWith("/") || name.contains("://")) name else File(dir, name).path
}
