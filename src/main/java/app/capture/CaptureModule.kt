/*
 * Registers the capture page as a PageModule. It supplies a JdmmSessionFragment host, an inflated
 * overlay container as the page view, a CaptureViewModel delegate and a CaptureConfigure built
 * from a CaptureParam. After capture, the module names EditModule as the next page.
 */
package app.capture

import android.view.LayoutInflater
import android.view.ViewGroup
import app.media.binding.OverlayContainerBinding
import app.media.session.JdmmSessionFragment
import app.registry.ComponentConfigure
import app.registry.JdmmBaseFragment
import app.registry.PageModule
import app.registry.interfaces.IDelegate
import com.jd.lib.lorretia.arch.capture.CaptureParam
import media.session.MediaSessionUtils

class CaptureModule: PageModule<JdmmSessionFragment, IDelegate, CaptureParam>(){

    companion object{
        const val moduleName = "CaptureModule"
    }

    // 定义Module对应Delegate
    override fun getDelegate(fragment: JdmmBaseFragment): IDelegate? = CaptureViewModel.create(fragment)

    override fun getPageView(layoutInflater: LayoutInflater): ViewGroup {
        return OverlayContainerBinding.inflate(layoutInflater).root
    }

    // 定义组件初始化器
    override fun initConfigure(fragment: JdmmBaseFragment): ComponentConfigure {
        // Arguments stored under post_param are used first; getParam() runs only when they are
        // missing or the fragment has no arguments.
        val param = fragment.arguments?.getParcelable<CaptureParam>("post_param") ?: getParam()
        // The cast throws if the fragment passed in is not a JdmmSessionFragment.
        return CaptureConfigure(param, fragment as JdmmSessionFragment)

    }

    // 定义Fragment
    override fun createFragment(): JdmmSessionFragment = JdmmSessionFragment()

    override fun getParam(): CaptureParam = MediaSessionUtils.getCaptureParam()

    override fun nextPage(): String = "EditModule"

    override fun getComponentName(): String = moduleName
}
