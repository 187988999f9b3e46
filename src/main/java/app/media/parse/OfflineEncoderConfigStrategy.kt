/*
 * Class delegation forwards every member except exportDirectVideo to an
 * OnLineEncoderConfigStrategy, created once per instance.
 */
package app.media.parse

import androidx.fragment.app.FragmentActivity
import app.image.util.MediaFileUtils
import com.jd.lib.lorretia.arch.params.MediaConfig
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * The strategy used while flag 16 is set. Sizes and bitrates are those of the online strategy;
 * the direct export also saves to the album, which the capture page leaves to it in this mode.
 */
class OfflineEncoderConfigStrategy : EncoderConfigStrategy by OnLineEncoderConfigStrategy() {
    override fun exportDirectVideo(
        activity: FragmentActivity,
        localMedia: LocalMedia,
        mediaConfig: MediaConfig,
        sessionContextId: String?,
        runnable: Runnable
    ) {
        if (mediaConfig.isSaveToAlbum) {
            MediaFileUtils.insertToAlbum(activity, localMedia.path, true)
        }
        // Runs after the album insert returns, and runs whether or not that insert happened, so
        // the caller always continues.
        runnable.run()
    }
}
