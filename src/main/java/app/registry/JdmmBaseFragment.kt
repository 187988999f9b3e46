package app.registry

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.registry.interfaces.IDelegate
import app.registry.interfaces.ModuleInjector
import com.jd.media.componentpage.model.LocalMediaNew

typealias MediaBaseFragment = JdmmBaseFragment
typealias ModuleBaseFragment = JdmmBaseFragment

/**
 * 页面Fragment：由 post_module_key 指定的模块提供页面视图及其配置（组件）
 */
open class JdmmBaseFragment : Fragment() {
    var configure: ComponentConfigure? = null
        private set

    val module: BaseModule<out JdmmBaseFragment, out IDelegate, out Parcelable>?
        get() = ModuleManager.getModule(arguments?.getString("post_module_key") ?: "")

    val hostActivity: FragmentActivity? get() = activity

    /** The parent page's listener (injector), handed to a child page by its scene manager. */
    var moduleInjector: ModuleInjector? = null

    fun setInjector(injector: ModuleInjector?) {
        moduleInjector = injector
    }

    /** 启动时带入的媒体（post_file_data） */
    fun getInputMedia(): List<LocalMediaNew>? = arguments?.getParcelableArrayList("post_file_data")
    val inputFile: List<LocalMediaNew>? get() = getInputMedia()
    val selectedMedia: List<LocalMediaNew>? get() = getInputMedia()
    val mediaList: List<LocalMediaNew>? get() = getInputMedia()

    /** 默认的下一路由页面为模块的 nextPage */
    fun getRouteConfig(): RouteConfig = RouteConfig(module?.nextPage() ?: "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configure = module?.initConfigure(this)
        configure?.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = module?.getPageView(inflater) ?: return null
        configure?.onCreateView(root)
        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        configure?.onFragmentShowHide(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configure?.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        configure?.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        configure?.onDestroy()
        super.onDestroy()
    }

    class RouteConfig(private val defaultRouter: String) {
        fun getDefaultRouter(): String = defaultRouter
    }
}
