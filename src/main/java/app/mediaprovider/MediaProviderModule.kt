/*
 * Registers the media provider module. It names itself by MODULE_ID, inflates the page layout,
 * creates a session fragment and builds a MediaProviderConfigure for it. The param comes from the
 * fragment's "post_param" argument when one is there; otherwise getParam builds one from the
 * common session settings.
 */
package app.mediaprovider

import android.view.LayoutInflater
import android.view.ViewGroup
import app.media.binding.MediaProviderBinding
import app.media.session.JdmmSessionFragment
import app.registry.BaseConfigure
import app.registry.JdmmBaseFragment
import app.registry.BaseModule
import app.registry.interfaces.IDelegate
import com.jd.lib.lorretia.arch.mediaprovider.MediaProviderParam
import media.session.MediaSessionUtils

class MediaProviderModule : BaseModule<JdmmSessionFragment, IDelegate, MediaProviderParam>() {

    override fun getComponentName(): String {
        return MODULE_ID
    }

    override fun getPageView(layoutInflater: LayoutInflater): ViewGroup {
        return MediaProviderBinding.inflate(layoutInflater).root
    }

    override fun initConfigure(fragment: JdmmBaseFragment): BaseConfigure {
        var param: MediaProviderParam? = null
        if (fragment.arguments != null) {
            param = fragment.arguments
                ?.getParcelable("post_param")
        }
        // The fallback covers two cases: the fragment has no arguments, or it has no "post_param"
        // entry.
        if (param == null) {
            param = getParam()
        }
        // The cast throws ClassCastException if the fragment is not a JdmmSessionFragment.
        return MediaProviderConfigure(param, fragment as JdmmSessionFragment)
    }

    override fun createFragment(): JdmmSessionFragment  = JdmmSessionFragment()

    override fun getParam(): MediaProviderParam {
        val param = MediaProviderParam()
        MediaSessionUtils.getCommonParam().let {
            // The tabs come from mainPages, split into a list, and the default tab comes from
            // defaultPage.
            param.setTabList(MediaSessionUtils.splitToList(it.mainPages))
            param.setDefaultTab(it.defaultPage)
        }
        return param
    }

    companion object {
        /**
         * This ID is also the component name that getComponentName returns.
         */
        const val MODULE_ID = "MediaProviderModule"
    }
}
