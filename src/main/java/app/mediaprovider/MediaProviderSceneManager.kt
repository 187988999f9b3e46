/*
 * Hosts album and capture sub-screens as child fragments of one media session fragment, switching
 * between them by following the view model's current tab. A tab id is mapped to a module id. That
 * module's fragment is created on first use and reused after that, the other cached fragments are
 * hidden, and capture tabs also push a photo or record mode. Child fragments call back through an
 * injector that toggles tab visibility, selects tabs or closes themselves, which falls back to
 * another open module or finishes the activity.
 */
package app.mediaprovider

import android.os.Parcelable
import androidx.lifecycle.Observer
import app.R
import app.capture.CaptureDelegate
import app.capture.CaptureMode
import app.capture.CaptureModule
import app.image.util.Logger2
import app.media.session.MediaSessionFragment
import app.media.session.RouterDataUtils
import app.registry.ModuleBaseFragment
import app.registry.ModuleManager
import app.registry.PageModule
import app.registry.SceneManager
import app.registry.interfaces.ModuleInjector
import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.arch.capture.CaptureParam
import com.jd.lib.lorretia.arch.mediaprovider.MediaProviderParam

class MediaProviderSceneManager(val fragment: MediaSessionFragment, val param: MediaProviderParam) : SceneManager() {

    /**
     * Holds one child fragment per module id so switching back reuses it; entries are dropped when
     * a module closes and on destroy.
     */
    private val moduleFragmentIdMap = HashMap<String, MediaSessionFragment>()

    /**
     * Maps each module id to the layout container its fragment is placed in.
     */
    override fun initSubModuleStubMap(): HashMap<String, Int> {
        val subFragmentIdMap = HashMap<String, Int>()
        subFragmentIdMap["AlbumModule"] = R.id.sub_album
        subFragmentIdMap["CaptureModule"] = R.id.sub_capture
        return subFragmentIdMap
    }

    private val viewModel: MediaProviderViewModel by lazy {
        createViewModel()
    }

    override fun createViewModel() = MediaProviderViewModel.get(fragment, param)

    override fun observeTabChanges() {
        // Runs on every tab change. The module is swapped only when it differs, but the mode is
        // always refreshed, so going from takePhoto to takeVideo keeps CaptureModule and just sets
        // RECORD_MODE.
        viewModel.mCurrentTab.observe(fragment, Observer { tabId: String ->
            val moduleId = transTabIdToModuleId(tabId)
            if (moduleId.isNotEmpty() && moduleId != viewModel.mCurrentModule) {
                viewModel.mCurrentModule = moduleId
                transitionSubModule(moduleId)
            }
            setSubModuleMode(moduleId, tabId)
        })
    }

    /**
     * 切换子模块
     */
    private fun transitionSubModule(moduleId: String) {
        // One transaction adds the new fragment if needed, hides every other cached fragment and
        // shows the target, leaving the target as the only visible cached fragment.
        val transaction = fragment.childFragmentManager.beginTransaction()
        ModuleManager.getModule(moduleId)?.let {
            var subFragment = moduleFragmentIdMap[moduleId]
            if (subFragment == null) {
                val param = constructParam(it)
                subFragment = initFragment(injector, param, it)
                // The fragment is added only when a container id is known for the module; it is
                // cached either way.
                subFragmentIdMap[moduleId]?.apply {
                    transaction.add(this, subFragment)
                }
                moduleFragmentIdMap[moduleId] = subFragment
            }
            // A failing commit is logged instead of thrown, and the switch does not happen.
            try {
                moduleFragmentIdMap.forEach { (tmpModuleId, tmpFragment) ->
                    if (tmpModuleId != moduleId) transaction.hide(tmpFragment)
                }
                transaction.show(subFragment)
                transaction.commit()
            } catch (e: Exception) {
                Logger2.forwardError("MediaProviderSceneManager", "transitionSubModule, ${e.message}")
            }
        }
    }

    /**
     * 构造参数，不同模块的参数特殊处理
     */
    private fun constructParam(module: PageModule<*, *, *>): Parcelable {
        // The module's parameter object is adjusted per type before it is bundled into the
        // fragment's arguments.
        val param = module.getParam()
        if (param is CaptureParam) {
            // Capture starts in the mode of the current tab; a missing tab counts as takePhoto.
            param.setCaptureMode(transTabIdToCaptureMode(viewModel.mCurrentTab.value ?: MediaProviderTabItem.TAKE_PHOTO.tabId))
        } else if (param is AlbumParam) {
            // 支持多tab时，需要预留当前模块底部的高度
            if (viewModel.mTabItemList.size > 1) {
                param.setBottomMargin(fragment.resources.getDimensionPixelSize(R.dimen.media_provider_tab_height))
            }
        }
        return param
    }

    /**
     * 创建子模块的Fragment并设置注入器和参数
     */
    private fun initFragment(
        injector: ModuleInjector?,
        param: Parcelable,
        module: PageModule<*, *, *>
    ): MediaSessionFragment {
        // Arguments combine the host's own arguments, a copy of its input media list, the module
        // parameter and the module's component name.
        val subFragment: ModuleBaseFragment = module.createFragment()
        subFragment.setInjector(injector)
        subFragment.arguments = RouterDataUtils.getRouterBundle(
            fragment.arguments,
            fragment.getInputMedia()?.let { ArrayList(it) },
            param,
            module.getComponentName()
        )
        return subFragment as MediaSessionFragment
    }

    /**
     * Callbacks handed to each child fragment so it can show or hide the tab bar, select a tab, or
     * close itself.
     */
    private val injector = object : MediaProviderInjectListener {
        override fun setShowTab(showTab: Boolean) {
            viewModel.setTabVisible(showTab)
        }

        override fun setCurrentTab(tabId: String) {
            viewModel.setCurrentTab(tabId)
        }

        override fun closeFragment(moduleId: String) {
            closeSubModule(moduleId)
        }
    }

    /**
     * 关闭子模块并转到上一级模块
     */
    private fun closeSubModule(moduleId: String) {
        // Tracks the closing module's fragment and one other cached fragment to fall back to; with
        // several others, the last one visited in the map wins.
        var lastFragment: MediaSessionFragment? = null
        var currentFragment: MediaSessionFragment? = null
        var lastModuleId: String? = null
        moduleFragmentIdMap.forEach { (tmpModuleId, tmpFragment) ->
            if (tmpModuleId == moduleId) {
                currentFragment = tmpFragment
            } else {
                lastFragment = tmpFragment
                lastModuleId = tmpModuleId
            }
        }
        // With no other sub-screen open, closing the only one ends the host activity.
        if (lastFragment == null) {
            Logger2.forwardError("MediaProviderSceneManager", "transitionSubModule, close last fragment")
            fragment.hostActivity?.finish()
        } else {
            if (currentFragment != null) {
                // If the module had no cached fragment, nothing is removed or shown here.
                moduleFragmentIdMap.remove(moduleId)
                try {
                    val transaction = fragment.childFragmentManager.beginTransaction()
                    transaction.remove(currentFragment as MediaSessionFragment)
                    transaction.show(lastFragment!!)
                    transaction.commit()
                } catch (e: Exception) {
                    Logger2.forwardError("MediaProviderSceneManager", "transitionSubModule, ${e.message}")
                }
            }
        }
        // Reselects the fallback module's tab: AlbumModule gives "album", and CaptureModule always
        // maps back to takePhoto rather than takeVideo.
        if (lastModuleId != null) {
            transModuleIdToTabId(lastModuleId!!)?.apply {
                viewModel.setCurrentTab(this)
            }
        }
    }

    /**
     * 设置子模块的模式
     */
    private fun setSubModuleMode(moduleId: String, tabId: String) {
        val module = ModuleManager.getModule(moduleId)
        // Only capture modules take a mode, and only once their fragment exists; the delegate is
        // looked up from that fragment.
        if (module is CaptureModule) {
            moduleFragmentIdMap[moduleId]?.let { subFragment ->
                (module.getDelegate(subFragment) as? CaptureDelegate)?.setCaptureMode(transTabIdToCaptureMode(tabId))
            }
        }
    }

    override fun onDestroy() {
        // Only forgets the cached fragments; it does not remove them from the fragment manager.
        moduleFragmentIdMap.clear()
    }

    companion object {
        /**
         * Any tab other than takeVideo, including album or an unknown id, yields photo mode.
         */
        @JvmStatic
        fun transTabIdToCaptureMode(tabId: String): CaptureMode {
            return when (tabId) {
                MediaProviderTabItem.TAKE_PHOTO.tabId -> CaptureMode.TAKE_PHOTO_MODE
                MediaProviderTabItem.RECORD.tabId -> CaptureMode.RECORD_MODE
                else -> CaptureMode.TAKE_PHOTO_MODE
            }
        }

        /**
         * Both capture tabs share CaptureModule, while album and any unknown id give AlbumModule,
         * so the result is never empty.
         */
        @JvmStatic
        fun transTabIdToModuleId(tabId: String) = when (tabId) {
            MediaProviderTabItem.TAKE_PHOTO.tabId, MediaProviderTabItem.RECORD.tabId -> "CaptureModule"
            MediaProviderTabItem.ALBUM.tabId -> "AlbumModule"
            else -> "AlbumModule"
        }

        /**
         * Returns null for modules without a tab, which makes closeSubModule skip reselecting a
         * tab.
         */
        @JvmStatic
        fun transModuleIdToTabId(moduleId: String) = when (moduleId) {
            "CaptureModule" -> MediaProviderTabItem.TAKE_PHOTO.tabId
            "AlbumModule" -> MediaProviderTabItem.ALBUM.tabId
            else -> null
        }
    }

}
