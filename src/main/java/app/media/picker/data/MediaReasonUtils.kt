/*
 * Each check turns a yes or no into text through reason: allowed gives an empty string, and
 * otherwise the string resource comes from the app context. The album checks read AlbumParam's
 * media type, and the tab checks read the picker's tab media types. getReason picks the image or
 * video check from the media's path and mime type.
 */
package app.media.picker.data

import app.album.page.PickerViewModel
import app.build.ResourceIds
import app.media.picker.util.GifUtils
import base.build.host.AppContext
import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.session.MediaSessionUtils

/**
 * Why a media can't be picked, previewed or cropped here: a type the album or its tabs don't
 * take. An empty text means it can.
 */
object MediaReasonUtils {

    /**
     * Only a video-only album blocks images; "image", "all" or any other value passes.
     */
    @JvmStatic
    fun getImageInvalidReason(media: LocalMedia, albumParam: AlbumParam): String =
        reason(albumParam.getMediaType() != "video", ResourceIds.StringRes.image_unsupported)

    /**
     * Only an image-only album blocks videos.
     */
    @JvmStatic
    fun getVideoInvalidReason(media: LocalMedia, albumParam: AlbumParam): String =
        reason(albumParam.getMediaType() != "image", ResourceIds.StringRes.video_unsupported)

    /** A video tapped in a tab: the tabs must offer videos. */
    fun getPreviewReason(media: LocalMedia, param: PickerViewModel.PickerParam): String =
        reason(offers(param, "video"), ResourceIds.StringRes.video_unsupported)

    /** A photo tapped in a tab: the tabs must offer photos. */
    fun getCutReason(media: LocalMedia, param: PickerViewModel.PickerParam): String =
        reason(offers(param, "image"), ResourceIds.StringRes.image_unsupported)

    /** A media picked in the preview, against the session's album. */
    fun getReason(media: LocalMedia, channel: String): String {
        val albumParam = MediaSessionUtils.getAlbumParam()
        return if (GifUtils.isVideo(media.path, media.mimeType, false)) getVideoInvalidReason(media, albumParam)
        else getImageInvalidReason(media, albumParam)
    }

    private fun offers(param: PickerViewModel.PickerParam, type: String): Boolean {
        val types = MediaSessionUtils.splitToList(param.mTabMediaTypes)
        // "all" counts as offering every type.
        return types.contains("all") || types.contains(type)
    }

    private fun reason(allowed: Boolean, res: Int): String =
        if (allowed) "" else AppContext.getContext()?.getString(res) ?: ""
}
