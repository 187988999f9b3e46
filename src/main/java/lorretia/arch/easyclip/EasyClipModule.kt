/*
 * Registers the clip-editing module. It supplies a plain JdmmSessionFragment and builds the
 * EasyClipConfigure that lays out that fragment's screen.
 */
package lorretia.arch.easyclip

import app.media.session.JdmmSessionFragment
import media.session.MediaSessionUtils
import app.registry.BaseConfigure
import app.registry.BaseModule
import app.registry.JdmmBaseFragment
import app.registry.interfaces.IDelegate

/**
 * 选择片段模块
 */
class EasyClipModule : BaseModule<JdmmSessionFragment, IDelegate, EasyClipParam>() {

    companion object {
        const val MODULE_ID = "EasyClipModule"
    }
    
    override fun createFragment(): JdmmSessionFragment {
        return JdmmSessionFragment()
    }

    override fun getParam(): EasyClipParam {
        val mediaSession = MediaSessionUtils
        val param = mediaSession.configParam
        return EasyClipParam(param.clipMedia, mediaSession.captureParam.channel, param.clipConfig)
    }

    override fun initConfigure(fragment: JdmmBaseFragment): BaseConfigure {
        // Arguments stored under "post_param" take precedence. When they are missing, or the
        // fragment has no arguments, getParam builds the parameters from the session's clip media,
        // capture channel and clip config.
        var param = fragment.arguments?.getParcelable<EasyClipParam>("post_param")
        if (param == null) {
            param = getParam()
        }
        // The cast throws ClassCastException if the fragment is not a JdmmSessionFragment.
        return EasyClipConfigure(param, fragment as JdmmSessionFragment)
    }

    override fun getComponentName(): String {
        return MODULE_ID
    }

}
