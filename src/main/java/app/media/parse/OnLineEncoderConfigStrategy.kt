/*
 * Supplies encoder settings when flag 16 is off. It scales a source video so its short side is at
 * most the chosen resolution. Otherwise it passes inputs through, returns null capture info and
 * runs export callbacks at once without re-encoding.
 */
package app.media.parse

import androidx.fragment.app.FragmentActivity
import app.image.util.MediaFileUtils
import app.music.picker.Resolution
import com.jd.lib.lorretia.arch.params.MediaConfig
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import com.jd.lib.lorretia.maker.record.EncodeInfo
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.Size
import media.mix.source.EncodeConfig
import kotlin.math.min

class OnLineEncoderConfigStrategy : EncoderConfigStrategy {
    override fun getEncoderInfo(info: VideoInfo, resolution: Resolution): EncodeConfig {
        // Short side, capped by the target; for example, 1920x1080 with P720 gives 720.
        val size = min(min(info.width, info.height), resolution.size)

        val width: Int
        val height: Int
        if (info.width == info.height) {
            width = size
            height = size
        } else {
            // Rotation 0 or 180 keeps the stored orientation; any other value swaps the axes. For
            // example, 1920x1080 at rotation 0 gives 1280x720, and at 90 gives 720x1280. Integer
            // division truncates, and a zero side on a non-square source throws
            // ArithmeticException.
            if (listOf(0, 180).contains(info.rotation)) {
                if (info.width > info.height) {
                    height = size
                    width = height * info.width / info.height
                } else {
                    height = size * info.height / info.width
                    width = size
                }
            } else {
                if (info.width > info.height) {
                    width = size
                    height = width * info.width / info.height
                } else {
                    width = size * info.height / info.width
                    height = size
                }
            }
        }

        // Masking with 0xfffe clears the low bit, so 1281 becomes 1280.
        val config = EncodeConfig()
        // 宽高向下取偶数
        config.width = width and 0xfffe
        config.height = height and 0xfffe
        config.bitrate = resolution.bitRate
        config.frameRate = EncoderConfigHelper.DEFAULT_FRAME_RATE
        config.iFrameInterval = 1
        return config
    }

    override fun getCaptureEncodeInfo(): EncodeInfo? {
        return null
    }

    override fun getCaptureResolution(rateWidth: Int, rateHeight: Int): Size {
        return Size(rateWidth, rateHeight)
    }

    override fun exportStateDirectVideo(
        activity: FragmentActivity,
        localMedia: LocalMedia,
        mediaConfig: MediaConfig,
        sessionContextId: String?,
        exportVideo: ExportVideo
    ) {
        if (localMedia.isOrigin && mediaConfig.isSaveToAlbum) {
            MediaFileUtils.insertToAlbum(activity, localMedia.path, true)
        }
        // Always reports false, whether or not the file was inserted into the album.
        exportVideo.onFinished(false)
    }

    override fun exportDirectVideo(
        activity: FragmentActivity,
        localMedia: LocalMedia,
        mediaConfig: MediaConfig,
        sessionContextId: String?,
        runnable: Runnable
    ) {
        // Runs the callback synchronously on the caller's thread; the other arguments are unused.
        runnable.run()
    }

    override fun getRecommendedResolution(onlineSize: Size): Size {
        return onlineSize
    }
}
