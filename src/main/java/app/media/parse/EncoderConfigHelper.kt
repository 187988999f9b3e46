/*
 * Routes every video encoding, capture and export request to one of two strategies chosen by
 * feature flag 16. Each public method is a static pass-through: it builds a fresh strategy through
 * getStrategy and returns or forwards that strategy's result. The helper therefore keeps no state,
 * and a flag change takes effect on the next call. The online strategy reads DEFAULT_FRAME_RATE
 * from here.
 */
package app.media.parse

import androidx.fragment.app.FragmentActivity
import app.image.util.FeatureFlags
import app.music.picker.Resolution
import com.jd.lib.lorretia.arch.params.MediaConfig
import com.jd.lib.lorretia.editer.video.media.VideoInfo
import com.jd.lib.lorretia.maker.record.EncodeInfo
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.Size
import media.mix.source.EncodeConfig

object EncoderConfigHelper {

    // 默认帧率
    const val DEFAULT_FRAME_RATE: Int = 25

    // 默认码率(比特率)
    const val DEFAULT_BITRATE: Int = 2 * 1024 * 1024 + 512 * 1024

    /**
     * 获取编码配置
     */
    @JvmStatic
    fun getEncoderInfo(info: VideoInfo, resolution: Resolution): EncodeConfig {
        return getStrategy().getEncoderInfo(info, resolution)
    }

    /**
     * 获取录制编码配置
     */
    @JvmStatic
    fun getCaptureEncodeInfo(): EncodeInfo? {
        // May return null; the online strategy always does.
        return getStrategy().getCaptureEncodeInfo()
    }

    /**
     * 获取录制尺寸
     */
    @JvmStatic
    fun getCaptureResolution(rateWidth: Int, rateHeight: Int): Size {
        return getStrategy().getCaptureResolution(rateWidth, rateHeight)
    }

    /**
     * 导出视频，结束后通知 exportVideo
     * @param activity activity
     * @param localMedia 视频数据
     * @param mediaConfig 配置类
     * @param sessionContextId 会话上下文 id
     * @param exportVideo 导出回调对象
     */
    @JvmStatic
    fun exportStateDirectVideo(
        activity: FragmentActivity,
        localMedia: LocalMedia,
        mediaConfig: MediaConfig,
        sessionContextId: String,
        exportVideo: ExportVideo
    ) {
        // exportVideo is notified by the strategy, not here; the online one calls
        // onFinished(false) after an optional album insert.
        getStrategy().exportStateDirectVideo(
            activity,
            localMedia,
            mediaConfig,
            sessionContextId,
            exportVideo
        )
    }

    /**
     * 直接导出视频
     * @param activity activity
     * @param localMedia 已编辑完的视频信息对象
     * @param mediaConfig 配置类
     * @param sessionContextId 会话上下文 id
     * @param runnable 完成后执行
     */
    @JvmStatic
    fun exportDirectVideo(
        activity: FragmentActivity,
        localMedia: LocalMedia,
        mediaConfig: MediaConfig,
        sessionContextId: String?,
        runnable: Runnable
    ) {
        getStrategy().exportDirectVideo(
            activity,
            localMedia,
            mediaConfig,
            sessionContextId,
            runnable
        )
    }

    /**
     * 获取导出时推荐的分辨率，以 1280x720 为基准
     *
     * @return [Size]
     */
    @JvmStatic
    fun getRecommendedResolution(): Size {
        // 1280x720 is the baseline passed in; the online strategy returns it unchanged.
        return getStrategy().getRecommendedResolution(Size(1280, 720))
    }

    /**
     * A new strategy object is created on every call, so no strategy can keep state between calls.
     */
    private fun getStrategy(): EncoderConfigStrategy {
        return if (FeatureFlags.isFlagSet(16)) {
            OfflineEncoderConfigStrategy()
        } else {
            OnLineEncoderConfigStrategy()
        }
    }
}
