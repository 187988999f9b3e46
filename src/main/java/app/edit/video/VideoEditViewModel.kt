/*
 * Keeps the video edit page's settings. Each change is passed to the preview when a preview holder
 * is set, and is only stored otherwise. Clip changes go out as (start, end) pairs on three flows
 * to their collectors. create() must run first, and setPreviewHolder and mat must be set before
 * calls that reach the preview or getTracker().
 */
package app.edit.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.media.edit.mat.VideoEditMat
import app.registry.JdmmBaseFragment
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.arch.edit.music.MusicService
import com.jd.lib.lorretia.arch.edit.video.player.VideoPreviewHolder
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** State of the video edit page: the videos, the music and the selected filter. */
class VideoEditViewModel : ViewModel() {
    /**
     * Renamed on the JVM so the property getter does not clash with getMediaList().
     */
    @get:JvmName("mediaListValue")
    var mediaList: ArrayList<LocalMedia> = ArrayList()
    var selectedFilter: ReBean? = null
    private val musicService = MusicService()
    /**
     * getTracker() throws until this is assigned.
     */
    lateinit var mat: VideoEditMat
    private var param = EditParam()
    private var videoVolume = 1f
    private var audioSupported = true
    private var playPaused = false
    private var editRecord = EditRecord(videoVolume, audioSupported)
    private var previewHolder: VideoPreviewHolder? = null
    private val showElements = MutableLiveData(false)
    // Each carries the clip range (start, end) in milliseconds.
    private val clipEditFlow = MutableSharedFlow<Pair<Long, Long>>(extraBufferCapacity = 1)
    /**
     * With one buffer slot, tryEmit returns false and drops a request while a slow collector still
     * holds the previous one. With no collector it returns true and the request is lost.
     */
    private val undoClipFlow = MutableSharedFlow<Pair<Long, Long>>(extraBufferCapacity = 1)
    private val resetClipFlow = MutableSharedFlow<Pair<Long, Long>>(extraBufferCapacity = 1)

    fun getMusicService(): MusicService? = musicService

    fun getMediaList(): ArrayList<LocalMedia> = mediaList

    fun getTracker(): VideoEditMat = mat

    fun getSessionParam(): EditParam = param

    /** Shown elements (a panel over the video) pause the preview; hiding them plays it. */
    fun getShowElements(): MutableLiveData<Boolean> = showElements

    fun getClipEditFlow(): SharedFlow<Pair<Long, Long>> = clipEditFlow

    fun getUndoClipFlow(): SharedFlow<Pair<Long, Long>> = undoClipFlow

    /**
     * Resets arrive as (0, duration of the current video), or as (0, 0) when there is no preview
     * or no current video.
     */
    fun getResetClipFlow(): SharedFlow<Pair<Long, Long>> = resetClipFlow

    /** Clips the current video to [start, end] ms. */
    fun clipEdit(start: Long, end: Long) = clipEditFlow.tryEmit(start to end)

    /** Gives the clip edit up, back to the range it had before. */
    fun undoClip(lastStart: Long, lastEnd: Long) = undoClipFlow.tryEmit(lastStart to lastEnd)

    /** Back to the whole current video. */
    fun resetClip() = resetClipFlow.tryEmit(0L to (previewHolder?.previewView?.currentInfo?.duration ?: 0L))

    fun getVideoVolume(): Float = videoVolume

    fun setVideoVolume(volume: Float) {
        videoVolume = volume
        // The volume is kept even without a preview, so getVideoVolume() still reports it.
        previewHolder?.previewView?.setVideoVolume(volume)
    }

    /** The music under the video, when one is chosen. */
    fun getBackgroundMusic(): MusicService? = musicService.takeIf { !it.musicName.isNullOrEmpty() }

    /** Music under the video; a null path takes it away and silences it, keeping the volume for the next music. */
    fun setBackgroundMusic(name: String?, path: String?) {
        musicService.musicName = name
        musicService.musicPath = path
        // A null path mutes the preview's music but leaves musicVolume as it was. The name is
        // stored even when null, and getBackgroundMusic() then returns null whatever the path.
        if (path != null) previewHolder?.previewView?.playBackgroundMusic(path) else previewHolder?.previewView?.setBackgroundMusicVolume(0f)
    }

    fun setBackgroundMusicVolume(volume: Float) {
        musicService.musicVolume = volume
        previewHolder?.previewView?.setBackgroundMusicVolume(volume)
    }

    /** The previewed videos, each with its clip range. */
    fun getVideoList(): List<VideoInfo> = previewHolder?.previewView?.videoListInfo ?: emptyList()

    fun getCurrentVideo(): VideoInfo? = previewHolder?.previewView?.currentInfo

    fun setPreviewHolder(holder: VideoPreviewHolder) {
        previewHolder = holder
    }

    fun isAudioSupported(): Boolean = audioSupported

    /**
     * Set once by the audio probe; the page starts from this state, and a video without sound starts
     * at volume 0.
     */
    fun setAudioSupported(supported: Boolean) {
        audioSupported = supported
        // Only the baseline changes and videoVolume stays as it is. Without sound the baseline
        // volume is 0, so isUnchanged(0f, false) is then true.
        editRecord = EditRecord(if (supported) videoVolume else 0f, supported)
    }

    fun getEditRecord(): EditRecord = editRecord

    fun isPlayPaused(): Boolean = playPaused

    fun setPlayPaused(paused: Boolean) {
        playPaused = paused
        if (paused) previewHolder?.pause() else previewHolder?.resume()
    }

    /** The volume and sound the page started with. */
    class EditRecord(private val videoVolume: Float, private val audioSupported: Boolean) {
        /**
         * Exact float equality, so any volume but the stored one counts as a change.
         */
        fun isUnchanged(volume: Float, supported: Boolean) = volume == videoVolume && supported == audioSupported
    }

    companion object {
        @JvmStatic
        fun create(fragment: JdmmBaseFragment, param: EditParam): VideoEditViewModel {
            // Scoped to the fragment, so repeated calls return the same instance, and each call
            // replaces its param.
            val viewModel = ViewModelProvider(fragment)[VideoEditViewModel::class.java]
            viewModel.param = param
            return viewModel
        }
    }
}
