package app.edit.video

import androidx.lifecycle.ViewModel
import com.jd.lib.lorretia.arch.edit.music.MusicService
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean

/** State of the video edit page: the videos, the music and the selected filter. */
class VideoEditViewModel : ViewModel() {
    var mediaList: ArrayList<LocalMedia>? = null
    var selectedFilter: ReBean? = null
    private val musicService = MusicService()

    fun getMusicService(): MusicService? = musicService
}
