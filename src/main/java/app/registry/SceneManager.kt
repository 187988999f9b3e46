package app.registry

typealias BaseModuleSceneManager = SceneManager

/**
 * 页面的场景管理器：子模块Fragment的容器id表，及页面创建/销毁时的处理
 */
abstract class SceneManager {
    val subFragmentIdMap: HashMap<String, Int> by lazy { initSubModuleStubMap() }

    abstract fun initSubModuleStubMap(): HashMap<String, Int>

    open fun createViewModel(): Any? = null

    open fun observeTabChanges() {}

    open fun onCreate() {
        createViewModel()
        observeTabChanges()
    }

    open fun onDestroy() {}
}
