/*
 * Thin wrapper that passes template changes, playback control, seeking, generation and release
 * straight to one EasyClipPlayerViewer. It keeps no state of its own beyond that viewer.
 */
package arch.easyclip.service

import app.video.filter.BaseImageFilter
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import download.template.EasyClipPlayerViewer
import app.video.kit.maker.template.model.TemplateDetail

class EasyClipPreviewService(private val playerView: EasyClipPlayerViewer) {

    fun changeTemplateInfo(filters: List<BaseImageFilter>?, templateInfo: TemplateDetail?) {
        playerView.changeTemplateInfo(filters, templateInfo)
    }

    fun getVideoListInfo(): List<VideoInfo>? {
        return playerView.videoListInfo
    }

    /**
     * Same as getVideoListInfo; both return the viewer's list, which may be null.
     */
    fun getVideoList(): List<VideoInfo>? = getVideoListInfo()

    fun setPreviewing(previewing: Boolean) {
        playerView.setPreviewing(previewing)
    }

    fun release() {
        playerView.release()
    }

    fun getCurrentPosition(): Int {
        return playerView.currentPosition
    }

    /**
     * Hands the value directly to the viewer's seekToCurrent, with no range check at this level.
     */
    fun seekToCurrent(duration: Int) {
        playerView.seekToCurrent(duration)
    }

    fun start() {
        playerView.start()
    }

    fun pause(){
        playerView.pause()
    }

    fun startGenerate(reset: Boolean) {
        playerView.startGenerate(reset)
    }

    fun isPlaying():Boolean{
        return playerView.isPlaying
    }
}
