/*
 * Page module that chooses the edit configuration for a session fragment. initConfigure takes the
 * EditParam from the fragment's "post_param" argument, or falls back to getParam. It then converts
 * the fragment's media list and checks only the first item: a video yields a VideoEditConfigure,
 * and anything else yields a PhotoEditConfigure. With no media it shows a toast, finishes the host
 * activity and returns null.
 */
package arch.edit

import app.R
import app.edit.video.VideoEditConfigure
import app.editor.photo.pager.PhotoEditConfigure
import app.image.util.MediaFileUtils
import media.session.MediaSessionUtils
import app.media.session.JdmmSessionFragment
import app.registry.ComponentConfigure
import app.registry.JdmmBaseFragment
import app.registry.PageModule
import app.registry.interfaces.IDelegate
import app.media.picker.util.GifUtils
import app.media.picker.util.ToastUtils
import com.jd.lib.lorretia.arch.edit.EditParam

class EditModule : PageModule<JdmmSessionFragment, IDelegate, EditParam>() {
    override fun getComponentName(): String =
        MODULE_ID

    override fun initConfigure(fragment: JdmmBaseFragment): ComponentConfigure? {
        val arguments = fragment.arguments
        // A missing bundle and a missing key both leave param null, so either case falls through
        // to the session default from getParam.
        var param =
            if (arguments != null) arguments.getParcelable<EditParam>("post_param") else null
        if (param == null) {
            param = getParam()
        }
        val localMedias = MediaFileUtils.toLocalMediaList(fragment.mediaList)
        if (localMedias.isNotEmpty()) {
            // The first media decides which editor is configured
            val media = localMedias[0]
            val isVideo = GifUtils.isVideo(media.path, media.mimeType, false)
            if (isVideo) {
                // The cast assumes the fragment is a JdmmSessionFragment, like the one
                // createFragment produces; any other subclass throws ClassCastException.
                return VideoEditConfigure(param, fragment as JdmmSessionFragment)
            }
            return PhotoEditConfigure(param, fragment as JdmmSessionFragment)
        } else {
            ToastUtils.show(fragment.context, fragment.context?.getString(R.string.edit_no_media))
            fragment.hostActivity?.finish()
        }
        return null
    }

    override fun createFragment(): JdmmSessionFragment {
        return JdmmSessionFragment()
    }

    override fun getParam(): EditParam {
        return MediaSessionUtils.getEditParam()
    }

    companion object {
        const val MODULE_ID = "EditModule"
    }
}
