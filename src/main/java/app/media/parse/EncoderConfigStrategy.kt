/*
 * The contract the encoder strategies implement. Callers ask whichever strategy was chosen for
 * capture and export settings without knowing which one runs. The two direct exports differ in how
 * they report back: one hands a result flag to ExportVideo, the other only runs a Runnable.
 */
package app.media.parse

import androidx.fragment.app.FragmentActivity
import app.music.picker.Resolution
import com.jd.lib.lorretia.arch.params.MediaConfig
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import com.jd.lib.lorretia.maker.record.EncodeInfo
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.Size
import media.mix.source.EncodeConfig

/**
 * Encoder and export settings; EncoderConfigHelper picks the implementation on each call.
 */
interface EncoderConfigStrategy {
    fun getEncoderInfo(info: VideoInfo, resolution: Resolution): EncodeConfig

    /**
     * May return null, so callers have to handle its absence.
     */
    fun getCaptureEncodeInfo(): EncodeInfo?

    fun getCaptureResolution(rateWidth: Int, rateHeight: Int): Size

    fun exportStateDirectVideo(
        activity: FragmentActivity,
        localMedia: LocalMedia,
        mediaConfig: MediaConfig,
        sessionContextId: String?,
        exportVideo: ExportVideo
    )

    fun exportDirectVideo(
        activity: FragmentActivity,
        localMedia: LocalMedia,
        mediaConfig: MediaConfig,
        sessionContextId: String?,
        runnable: Runnable
    )

    fun getRecommendedResolution(onlineSize: Size): Size
}
