/*
 * Builds the clip-editing screen inside a session fragment. It prepares a view model that holds
 * the media to edit, checks that media, and stacks four components in a RelativeLayout container:
 * title, preview, timeline and bottom edit area. The view model is created lazily from the
 * fragment's selected media the first time checkMedia reads it. onCreateView first records a
 * tracking event. It then stops early, after finishing the host activity, if the media list is
 * empty or its first item is a GIF. Each component is added to componentList after its view is
 * attached.
 */
package lorretia.arch.easyclip

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.build.ResourceIds
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.arch.easyclip.component.EasyClipBottomComponent
import com.jd.lib.lorretia.arch.easyclip.component.EasyClipPreviewComponent
import com.jd.lib.lorretia.arch.easyclip.component.EasyClipTimelineComponent
import app.lorretia.easyclip.component.EasyClipTitleComponent
import app.image.util.DensityUtils
import app.image.util.MediaFileUtils
import com.jd.lib.lorretia.picker.entity.LocalMedia
import app.media.edit.EventTracker
import app.media.picker.util.GifUtils
import app.media.picker.util.ToastUtils
import app.registry.BaseConfigure

class EasyClipConfigure(val param: EasyClipParam, val fragment: JdmmSessionFragment) : BaseConfigure() {

    /**
     * The view model is created on first access, so the fragment's selected media are read when
     * onCreateView calls checkMedia, not when this object is constructed.
     */
    private val viewModel: EasyClipViewModel by lazy {
        initViewModel()
    }
    
    /**
     * 媒体检查监测
     * @return true: 启用则中止业务继续执行
     */
    private fun checkMedia(): Boolean {
        val media: List<LocalMedia> = viewModel.editMedia
        // 媒体为空
        if (media.isEmpty()) {
            ToastUtils.show(fragment.context, fragment.getString(ResourceIds.StringRes.mediaEmptyTip))
            // Returning true makes onCreateView stop before any component view is added. If
            // hostActivity is null, only the toast is shown.
            fragment.hostActivity?.finish()
            return true
        }
        // 不支持gif
        if (GifUtils.isGif(media[0])) {
            ToastUtils.showLong(fragment.context, fragment.getString(ResourceIds.StringRes.gifNotSupportedTip))
            fragment.hostActivity?.finish()
            return true
        }
        // Reached only when the list is non-empty and its first item is not a GIF, so the screen
        // continues to build.
        return false
    }

    private fun initViewModel(): EasyClipViewModel {
        return EasyClipViewModel.create(fragment, param).also { viewModel ->
            // 无论初始是否存在媒体项，均传入
            var mediaList = MediaFileUtils.toLocalMediaList(fragment.selectedMedia)
            // A null or empty conversion result is replaced by a new empty list, so editMedia is
            // never null and checkMedia reports the empty case instead.
            if (mediaList.isNullOrEmpty()) {
                mediaList = ArrayList()
            }
            // 设置编辑媒体
            viewModel.editMedia = mediaList
        }
    }

    /**
     * Tracking runs before the media check, so the page event is recorded even when the screen
     * then closes.
     */
    override fun onCreateView(containerView: ViewGroup) {
        // 跟踪统计
        EventTracker.track(
            fragment.context,
            EasyClipConstant.PAGE_ID,
            EasyClipConstant.TAG
        )
        // 媒体检查
        if (checkMedia()) return
        // 创建标题视图
        EasyClipTitleComponent(viewModel, fragment).also { component ->
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            containerView.addView(component.createView(), layoutParams)
            componentList.add(component)
        }
        // 创建预览视图
        EasyClipPreviewComponent(viewModel, fragment).also { component ->
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // RelativeLayout resolves these rules by sibling view id. The title and timeline views
            // must therefore carry easyClipTitle and easyClipTimeline for the preview to fill the
            // space between them, 15dp above the timeline.
            layoutParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.easyClipTitle)
            layoutParams.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.easyClipTimeline)
            layoutParams.bottomMargin = DensityUtils.dpToPx(fragment.context, 15f)
            containerView.addView(component.createView(), layoutParams)
            componentList.add(component)
        }
        // 创建时间轴视图
        EasyClipTimelineComponent(viewModel, fragment).also { component ->
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(fragment.context, 20f)
            )
            // A 20dp strip anchored to the view with id easyClipBottom, with a 4dp gap below it.
            layoutParams.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.easyClipBottom)
            layoutParams.bottomMargin = DensityUtils.dpToPx(fragment.context, 4f)
            containerView.addView(component.createView(), layoutParams)
            componentList.add(component)
        }
        // 创建编辑区视图
        EasyClipBottomComponent(viewModel, fragment).also { component ->
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(fragment.context, 123f)
            )
            // A 123dp edit area pinned to the bottom of the container; the timeline and preview
            // stack upward from it.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            containerView.addView(component.createView(), layoutParams)
            componentList.add(component)
        }
    }


}
