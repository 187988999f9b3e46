/*
 * Registers the album page: it supplies a JdmmSessionFragment, a default AlbumParam from the
 * session, "EditModule" as the next page key, and an AlbumConfigure that builds the page's
 * components.
 */
package app.album.page

import app.media.session.JdmmSessionFragment
import media.session.MediaSessionUtils
import app.registry.JdmmBaseFragment
import app.registry.PageModule
import app.registry.interfaces.IDelegate
import com.jd.lib.lorretia.arch.album.AlbumParam

class AlbumModule : PageModule<JdmmSessionFragment, IDelegate, AlbumParam>() {
    override fun createFragment(): JdmmSessionFragment {
        return JdmmSessionFragment()
    }

    override fun getParam(): AlbumParam {
        return MediaSessionUtils.getAlbumParam()
    }

    override fun nextPage(): String {
        return "EditModule"
    }

    override fun getComponentName(): String {
        return "AlbumModule"
    }

    override fun initConfigure(fragment: JdmmBaseFragment): AlbumConfigure {
        // An AlbumParam passed in the fragment's "post_param" argument takes priority; the session
        // param is used only when that argument is missing. The cast below throws if the fragment
        // is not a JdmmSessionFragment.
        val param = fragment.arguments?.getParcelable<AlbumParam>("post_param") ?: getParam()

        //创建AlbumConfigure，并在AlbumConfigure为组件初始化相关资源和绑定属性
        return AlbumConfigure(param, fragment as JdmmSessionFragment)
    }

    companion object {
        const val MODULE_ID: String = "AlbumModule"
    }
}
