package lorretia.common.accessibility

import app.R
import base.build.host.AppContext
import com.jd.lib.lorretia.picker.entity.LocalMedia

/** Spoken descriptions of media for screen readers. */
object MediaDescriber {
    fun describeBy(isVideo: Boolean, media: LocalMedia): String? {
        val context = AppContext.getContext() ?: return null
        val name = media.displayName ?: media.path?.substringAfterLast('/') ?: ""
        return context.getString(if (isVideo) R.string.photo_edit_describe_video else R.string.photo_edit_describe_photo, name)
    }
}
