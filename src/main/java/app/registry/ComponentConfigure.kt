/*
 * Base for page configurators that own a list of BaseComponent objects and pass each page
 * lifecycle callback to them in list order. Subclasses fill componentList and build their views in
 * onCreateView. components is a getter alias for the same list. initSceneManager builds the scene
 * manager lazily on its first read and caches the result, so later overrides have no effect after
 * that read.
 */
package app.registry

import android.content.res.Configuration
import android.view.ViewGroup
import app.registry.component.BaseComponent

abstract class ComponentConfigure {
    protected val componentList: MutableList<BaseComponent> = arrayListOf()
    protected val components: MutableList<BaseComponent> get() = componentList

    /** 页面的场景管理器，首次访问时创建 */
    private val sceneManagerLazy: Lazy<SceneManager?> = lazy { initSceneManager() }

    val sceneManager: SceneManager? get() = sceneManagerLazy.value

    protected open fun initSceneManager(): SceneManager? = null

    /** 页面创建时调用 */
    open fun onCreate() {
        componentList.forEach {
            it.onCreate()
        }
    }

    /** 页面创建时调用，用来构建页面视图 */
    abstract fun onCreateView(
        containerView: ViewGroup,
    )

    open fun onFragmentShowHide(hidden: Boolean) {
        componentList.forEach {
            it.onFragmentShowHide(hidden)
        }
    }

    /** 页面销毁视图时调用 */
    open fun onDestroyView() {
        componentList.forEach {
            it.onDestroyView()
        }
    }

    /** 页面销毁时调用 */
    open fun onDestroy() {
        componentList.forEach {
            it.onDestroy()
        }
    }

    open fun onConfigurationChanged(newConfig: Configuration) {
        componentList.forEach {
            it.onConfigurationChanged(newConfig)
        }
    }
}
