/*
 * Plays a single looping background track for a photo-edit page and records which music was
 * chosen. The constructor ties one MediaPlayer to the fragment's lifecycle, so pause, resume and
 * release follow the page. playBackgroundMusic stores the chosen music and group ids in inherited
 * fields, then resets and loads the player. resume and applyMusicToList read those ids later.
 * clearMusic nulls them, which stops resume from starting playback, and setVolume only records the
 * two volume values on this object.
 */
package photo.edit.service

import android.media.MediaPlayer
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.image.util.Logger2
import app.registry.JdmmBaseFragment
import app.media.edit.EventTracker
import arch.edit.music.EditMusicService
import com.jd.lib.lorretia.editer.video.model.MusicInfo
import com.jd.lib.lorretia.picker.entity.LocalMedia
import java.util.ArrayList

class PhotoEditMusicService(val fragment: JdmmBaseFragment) :
    EditMusicService() {
    /**
     * One player serves every track chosen on the page; each new choice resets this instance
     * rather than creating another.
     */
    private val mediaPlayer = MediaPlayer()
    var videoVolume = 0f

    init {
        // The page drives the player: paused and resumed with it, released when it is destroyed.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> pause()
                Lifecycle.Event.ON_RESUME -> resume()
                Lifecycle.Event.ON_DESTROY -> release()
                else -> {}
            }
        })
    }

    fun clearMusic() {
        // With musicId cleared, resume does nothing until a new track is chosen, and
        // applyMusicToList writes null to every item.
        groupId = null
        musicId = null
        try {
            // reset returns the player to its idle state and drops the loaded source.
            mediaPlayer.reset()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun release() {
        try {
            mediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pause() {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun resume() {
        try {
            // TextUtils.isEmpty treats null as empty, so a page with no chosen track stays silent
            // on resume; the isPlaying check avoids restarting a track that is already playing.
            if (!TextUtils.isEmpty(musicId) && !mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun playBackgroundMusic(groupId: String?,musicInfo: MusicInfo?, path: String?, isPlayWhenReady: Boolean) {
        // Nothing is loaded or tracked while the fragment is being removed.
        if (fragment.isRemoving) return
        // The ids are stored before loading, so they reflect this choice even when loading the
        // file throws.
        musicId=musicInfo?.musicId
        this.groupId = groupId
        Logger2.d("PhotoEditModule", "playBackGroundMusic---------setBackgroundMusic----isRestart---- = " + isPlayWhenReady + " path = " + path)
        try {
            // MediaPlayer accepts a new data source only in its idle state, so reset must come
            // first when switching from one track to another.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(path)
            // prepare loads synchronously on the calling thread; looping is then set so the track
            // repeats for as long as the page plays it.
            mediaPlayer.prepare()
            mediaPlayer.isLooping=true
            // When isPlayWhenReady is false, the track is only prepared and starts later through
            // resume.
            if (isPlayWhenReady) {
                mediaPlayer.start()
            }
        } catch (e: Exception) {
        }

        //埋点
        EventTracker.track(fragment.context, "music_choice", "PhotoEditModule", this.groupId, "picture_edit")
    }
    fun applyMusicToList(list:ArrayList<LocalMedia>){
        // Every item's propId gets the current musicId, overwriting any previous value; an empty
        // list is left unchanged.
        if (list.size>0){
            list.forEach{
                it.propId=musicId
            }
        }
    }
    /**
     * musicVolume is an inherited field; neither value is passed to the MediaPlayer in this class.
     */
    fun setVolume(videoVolume:Float,musicVolume:Float){
        this.videoVolume=videoVolume
        this.musicVolume=musicVolume
    }

}
