/*
 * Builds the album page from components that the param's component map registers under four fixed
 * keys, adding each one that builds to the container and to componentList. Each component is
 * created by reflection with the same lazily built PickerViewModel and the fragment, so every
 * component shares one view model. initViewModel puts the fragment's input media into the
 * SelectionManager singleton and hands it to the view model. onCreate can swap the host activity's
 * pending transition animations, depending on the view model.
 */
package app.album.page

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.build.ResourceIds
import app.image.util.MediaFileUtils
import app.media.picker.selection.SelectionManager
import app.registry.ComponentConfigure
import app.registry.JdmmBaseFragment
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.arch.album.AlbumParam

/**
 *  包含了相册Page中需要使用的[ComponentConfigure]和[PickerViewModel]
 *
 */
open class AlbumConfigure(
    val param: AlbumParam,
    val fragment: JdmmBaseFragment,
) : ComponentConfigure() {

    /**
     * The view model is built on first access, whether that is onCreate or the first component
     * build, so subclasses that override initViewModel affect every component.
     */
    private val viewModel by lazy {
        initViewModel()
    }

    /**
     * Children are added in order, so by default the preview draws over the pager and the bottom
     * bar draws on top of both.
     */
    override fun onCreateView(containerView: ViewGroup) {
        //创建组件视图、将组件添加到componentList中
        val titleBar = buildComponentByOption("TITLE_BAR_COMPONENT")
        // A key that has no registered or buildable component returns null, and that part of the
        // layout is simply left out.
        titleBar?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            containerView.addView(it.rootView, layoutParams)
            componentList.add(it)
        }

        val viewPager = buildComponentByOption("VIEW_PAGER_COMPONENT")
        viewPager?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // This rule only has an effect if a sibling view in the container carries the titleBar
            // id; without one, the pager starts at the top.
            layoutParams.addRule(RelativeLayout.BELOW, ResourceIds.id.titleBar)
            (param.getViewPagerBottomMargin()).let { layoutParams.bottomMargin = it }
            // The pager and the preview are added only when rootView is non-null, while the title
            // bar and the bottom bar are added without this check.
            it.rootView?.let { view ->
                containerView.addView(view, layoutParams)
                componentList.add(it)
            }
        }

        buildComponentByOption("MEDIA_PREVIEW_COMPONENT")?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.rootView?.let { view ->
                containerView.addView(view, layoutParams)
                componentList.add(it)
            }
        }

        buildComponentByOption("BOTTOM_SELECTED_COMPONENT")?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The bottom bar is pinned to the parent's bottom edge, so it covers the end of the
            // pager unless the pager's bottom margin leaves room for it.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            containerView.addView(it.rootView, layoutParams)
            componentList.add(it)
        }
    }

    override fun onCreate() {
        super.onCreate()

        if (viewModel.shouldOverrideTransition()) {
            fragment.hostActivity?.overridePendingTransition(
                ResourceIds.anim.enterAnim,
                ResourceIds.anim.exitAnim
            )
        }
    }

    /**
     * Instantiates the component class registered in the param under [componentKey]
     * via its (PickerViewModel, JdmmBaseFragment) constructor; null on any failure.
     */
    private fun buildComponentByOption(componentKey: String): BaseComponent? {
        try {
            // getDeclaredConstructor needs the exact parameter types (PickerViewModel,
            // JdmmBaseFragment), so a component whose constructor takes a subclass such as
            // JdmmSessionFragment is not found.
            val clazz: Class<*>? = param.getComponentOption().componentMap
                .get(componentKey)
            val declaredConstructor =
                clazz?.getDeclaredConstructor(PickerViewModel::class.java, JdmmBaseFragment::class.java)
            declaredConstructor?.let {
                val buildComponent = it.newInstance(viewModel, fragment)
                // An instance that is not a BaseComponent is thrown away and treated like a
                // missing component.
                return if (buildComponent is BaseComponent) {
                    buildComponent
                } else {
                    null
                }
            }
        } catch (e: Throwable) {
        }
        return null
    }

    /**
     * Create the [PickerViewModel], initialize data and store it in [SelectionManager]
     */
    open fun initViewModel(): PickerViewModel {
        val viewModel = PickerViewModel.create(fragment, param)
        val inputMedia = MediaFileUtils.toLocalMediaList(fragment.getInputMedia())
        // The converted list is stored as the shared selection before the view model receives it,
        // so both start from the same input media.
        SelectionManager.getInstance().selectedMedia = inputMedia
        viewModel.setInputMedia(inputMedia)
        return viewModel
    }

}
