package app.registry.component

import android.content.res.Configuration
import android.view.View

/**
 * 页面组件：由页面配置创建，随页面的生命周期回调
 */
abstract class BaseComponent {
    abstract fun createView(): View?

    /** 组件视图：首次访问时由 createView 创建 */
    val rootView: View? by lazy { createView() }

    open fun getName(): String = javaClass.simpleName

    open fun onCreate() {}

    open fun onFragmentShowHide(hidden: Boolean) {}

    open fun onDestroyView() {}

    open fun onDestroy() {}

    open fun onConfigurationChanged(newConfig: Configuration) {}
}
