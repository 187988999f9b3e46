/*
 * Builds the video edit page inside a RelativeLayout container. A view model is created lazily
 * from the fragment and EditParam and loads its media list from the fragment's input file.
 * onCreateView records a page event and closes the host activity if the list is empty or starts
 * with a GIF. Otherwise it creates four components by reflection from param's class map, adds each
 * root view with its layout rules and stores the component in components. The layout rules place
 * views relative to each other through the ids edit_title, edit_finish and edit_panel.
 */
package app.edit.video

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.build.ResourceIds
import app.edit.video.VideoEditConstant.PAGE_ID
import app.edit.video.VideoEditConstant.TAG
import app.media.edit.EventTracker
import app.media.edit.mat.VideoEditMat
import app.media.picker.util.GifUtils
import app.media.picker.util.ToastUtils
import app.image.util.DensityUtils
import app.image.util.MediaFileUtils
import app.media.session.JdmmSessionFragment
import app.registry.ComponentConfigure
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.arch.edit.EditParam

class VideoEditConfigure(
    val param: EditParam,
    val fragment: JdmmSessionFragment
) : ComponentConfigure() {

    /**
     * Built on first access, which in onCreateView is the media list check, so the input file is
     * read before any component exists.
     */
    private val viewModel: VideoEditViewModel by lazy { initViewModel() }

    // 通过反射创建配置中的组件，失败时返回 null
    private fun buildComponentByOption(key: String): BaseComponent? {
        // The class needs a constructor taking (VideoEditViewModel, JdmmSessionFragment) in that
        // order. An unknown key, a missing constructor, a thrown exception or an instance that is
        // not a BaseComponent all give null.
        return kotlin.runCatching {
            param.componentOption.componentClassMap[key]
                ?.getDeclaredConstructor(VideoEditViewModel::class.java,JdmmSessionFragment::class.java)
                ?.newInstance(viewModel,fragment)
        }.getOrNull() as? BaseComponent
    }

    /**
     * Returns true when the page is being closed, so the caller must stop. Only the first item is
     * checked for GIF, so a GIF followed by videos is still rejected.
     */
    private fun checkDataList(): Boolean {
        val context = fragment.context
        val list = viewModel.mediaList
        if (list.isEmpty()) {
            ToastUtils.showToast(context, context?.getString(ResourceIds.StringRes.media_empty))
            fragment.hostActivity?.finish()
            return true
        }
        if (GifUtils.isGif(list[0])) {
            ToastUtils.showTip(context, context?.getString(ResourceIds.StringRes.gif_unsupported))
            fragment.hostActivity?.finish()
            return true
        }
        return false
    }

    /**
     * mat is set only when a host activity exists.
     */
    private fun initViewModel(): VideoEditViewModel {
        return VideoEditViewModel.create(fragment, param)
            .apply { fragment.hostActivity?.let { mat = VideoEditMat(it, PAGE_ID) } }
            .apply { mediaList = MediaFileUtils.fileConvert(fragment.inputFile) }
    }

    override fun onCreateView(containerView: ViewGroup) {
        EventTracker.trackPage(fragment.context,TAG, PAGE_ID)
        if (checkDataList()) return
        // 加载标题
        buildComponentByOption("EDIT_TITLE_COMPONENT")?.let {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the full width and
            // is pinned to the top.
            containerView.addView(it.rootView, RelativeLayout.LayoutParams(-1, -2).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            })
            this.components.add(it)
        }
        // 加载完成键
        buildComponentByOption("EDIT_FINISH_COMPONENT")?.let {
            RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                setMargins(0, 0, 0, DensityUtils.dpToPx(fragment.context, 20f))
            }.apply {
                // Unlike the other components, this one is added and registered only when its root
                // view is not null.
                it.rootView?.let { view ->
                    containerView.addView(view, this)
                    this@VideoEditConfigure.components.add(it)
                }
            }
        }
        // 加载编辑区
        buildComponentByOption("EDITOR_COMPONENT")?.let {
            containerView.addView(it.rootView, RelativeLayout.LayoutParams(-1, -2).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Spans the space to the left of the view with id edit_finish, along the bottom.
                addRule(RelativeLayout.LEFT_OF, ResourceIds.IdRes.edit_finish)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            })
            this.components.add(it)
        }
        // 加载预览区
        buildComponentByOption("VIDEO_EDIT_PREVIEW_COMPONENT")?.let {
            containerView.addView(it.rootView, RelativeLayout.LayoutParams(-1, -1).apply {
                // The preview fills the space between the views with ids edit_title and
                // edit_panel.
                addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.edit_panel)
                addRule(RelativeLayout.BELOW, ResourceIds.IdRes.edit_title)
            })
            this.components.add(it)
        }

    }
}
