package lorretia.arch.easyclip

import com.jd.lib.lorretia.arch.params.SerialParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import java.io.Serializable

/** Easy clip page options, handed to the page under "post_param". */
class EasyClipParam(
    // Not parcelled: the page reads its clips from the fragment's selected media.
    @Transient val clipMedia: ArrayList<LocalMedia>? = null,
    val channel: String = "",
    val clipConfig: ClipConfig = ClipConfig()
) : SerialParam() {
    fun videoConfig(): ClipConfig = clipConfig

    fun isSaveToAlbum(): Boolean = clipConfig.saveToAlbum

    companion object {
        @JvmField
        val CREATOR = SerialCreator(EasyClipParam::class.java)
    }
}

/** Output limits of a saved easy clip: the short side in pixels, the encoder buffer, album saving. */
class ClipConfig(
    var maxResolution: Int = 720,
    var bufferSize: Int = 1024 * 1024 * 2,
    var saveToAlbum: Boolean = false
) : Serializable
