/*
 * Connects the filter dialog and the template picker to a timeline store of filter states, and
 * draws the results onto the photos on screen. onCreate loads the filter groups, registers the
 * template processor and starts observing the store and the media list, so it has to run before
 * the store's changes can reach the views. Choices made in the dialog or the template picker
 * become filter actions sent to the shared store. Each new state then redraws only the photos
 * whose paths are in its refresh set. Whenever the media list changes, each timeline gets the
 * filter of the photo with the matching path.
 */
package photo.editor.filter

import android.view.View
import androidx.lifecycle.Observer
import app.build.ResourceIds
import app.media.session.JdmmSessionFragment
import app.editor.photo.pager.PhotoEditViewModel
import editor.photo.base.BaseEditor
import editor.photo.base.EditorType
import editor.photo.filter.action.FilterApplyAction
import editor.photo.filter.action.FilterApplyTemplateAction
import editor.photo.pictemplate.EditorRegistry
import editor.photo.pictemplate.PicTemplateProcessor
import timeline.JDMMTimelineModel as Timeline
import timeline.TimelineStore
import timeline.TimelineUtils
import com.jd.lib.lorretia.editer.photo.FilterImageView
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import app.filter.panel.FilterDialogs
import app.filter.panel.FilterDialogs.FilterCallback
import com.jd.lib.lorretia.pub.filter.FilterPresenter
import media.session.MediaSessionUtils
import app.media.edit.EventTracker

/**
 * 滤镜编辑器
 */
class FilterEditor(
    private val viewModel: PhotoEditViewModel,
    private val fragment: JdmmSessionFragment
) : BaseEditor() {
    /**
     * Same store object as the view model's timeline holder, so actions sent from here and from
     * anywhere else that holds the holder end up in one state stream.
     */
    private val filterStore: TimelineStore<FilterState> = viewModel.timelineHolder.store
    private val mFilterPresenter = FilterPresenter()

    /**
     * Registered against the fragment in onCreate; selecting a template dispatches a template
     * action for that one photo, while clearing applies a null filter at intensity 0 to that photo
     * only.
     */
    private val templateProcessor = object : PicTemplateProcessor {
        override fun selectTemplate(timeline: Timeline, mediaInfo: LocalMedia) {
            filterStore.handleAction(FilterApplyTemplateAction(mediaInfo, timeline))
        }

        override fun clearTemplate(mediaInfo: LocalMedia) {
            // 清空按钮同清空滤镜
            filterStore.handleAction(FilterApplyAction(listOf(mediaInfo), null, 0f))
        }
    }

    override fun getType(): EditorType = EditorType.FILTER

    override fun onCreate() {
        mFilterPresenter.loadGroups(MediaSessionUtils.getChannel())

        EditorRegistry.registerTemplateProcessor(templateProcessor, fragment)
        // 当滤镜状态改变时更新视图
        filterStore.stateLiveData.observe(
            fragment,
            Observer { state ->
                onStateChange(filterStore.lastState, state)
            }
        )
        // 当图片变更后，给时间轴筛选对应滤镜
        viewModel.mediaListLiveData.observe(
            fragment,
            Observer { mediaList ->
                val mediaMap = HashMap<String, LocalMedia>()
                // Keyed by pathEx, so if two media share a path the later one in the list wins.
                for (mediaInfo in mediaList) {
                    mediaMap[mediaInfo.pathEx] = mediaInfo
                }
                // Runs on every media list emission, including the first, so timelines stay
                // matched to photos by path after photos are added, removed or reordered.
                TimelineUtils.fillTimelineFilterByMedia(
                    viewModel.timelineHolder.timelineList,
                    mediaMap
                )
            }
        )
    }

    override fun onEditorSelected() {
        // 弹出滤镜
        showFilterFragment()
    }

    /**
     * A view is redrawn only when three checks pass: its position is a valid index into the media
     * list, that photo's path is in the refresh set, and the filter entry at the same position has
     * the same path. Any position that fails a check keeps its current image.
     */
    private fun onStateChange(oldState: FilterState?, newState: FilterState) {
        val filterList = newState.filterList
        val refreshIdentifySet = newState.refreshIdentifySet
        if (refreshIdentifySet.isNotEmpty()) {
            // 刷新view上的滤镜效果
            val mediaList = viewModel.mediaList
            val itemViewMap = viewModel.viewHolder.viewMap
            val keys = itemViewMap.keys()
            for (key in keys) {
                if (key in mediaList.indices) {
                    val mediaInfo = mediaList[key]
                    val path = mediaInfo.pathEx
                    if (path in refreshIdentifySet) {
                        val filterInfo = filterList[key]
                        // Guards against the store's filter list being out of step with the
                        // current media order, for example right after a reorder before the
                        // timelines are refilled.
                        if (filterInfo.path == path) {
                            setFilterToImage(itemViewMap[key], filterInfo)
                        }
                    }
                }
            }
        }
    }

    private fun setFilterToImage(
        view: View?,
        filterInfo: FilterInfo
    ) {
        if (view == null) {
            return
        }
        // Silently skips views that lack the filter image view, such as items that are not photos.
        val filterView: FilterImageView = view.findViewById(ResourceIds.IdRes.filterImageView) ?: return
        // Starts from the view's source bitmap, so the new filter replaces the old effect rather
        // than being layered on top of it.
        filterView.applyFilter(
            filterView.getSrcBitmap(),
            filterInfo.bean,
            filterInfo.intensity,
            false, viewModel.viewHolder.config.isLookupEnabled
        )
    }

    private fun showFilterFragment() {
        // Showing a dialog on a fragment that is being removed would fail, so the call does
        // nothing in that case.
        if (fragment.isRemoving) {
            return
        }

        val context = fragment.context
        val hasMultiMedia = viewModel.mediaList.size > 1
        val currentMediaInfo = viewModel.currentMedia.value
        val defaultTemplateBean = currentMediaInfo?.reBean

        // When there is no current photo, or its scale is null, the dialog opens at full intensity
        // 1.0.
        val defaultIntensity = currentMediaInfo?.scale ?: 1.0f

        val dialogFragment = FilterDialogs.createFilterDialog(
            mFilterPresenter,
            defaultTemplateBean,
            true,
            hasMultiMedia,
            viewModel.isFilterStrengthEnabled,
            defaultIntensity,
            object : FilterCallback {
                // With forAll set, the choice is remembered in the view model and applied to every
                // photo in one action. Otherwise the remembered filter is cleared and its
                // intensity reset to 1.0, because single-photo edits were already sent through
                // onApplyAll.
                override fun onConfirm(filter: ReBean?, intensity: Float, forAll: Boolean) {
                    viewModel.filterApplyAll = forAll
                    viewModel.filterShowing = false
                    if (forAll) {
                        viewModel.filterBean = filter
                        viewModel.filterIntensity = intensity
                        filterStore.handleAction(
                            FilterApplyAction(
                                viewModel.mediaList,
                                filter,
                                intensity
                            )
                        )
                    } else {
                        viewModel.filterBean = null
                        viewModel.filterIntensity = 1.0f
                    }

                    EventTracker.trackEvent(
                        context, "Filter_confirm_1", "PhotoEditModule",
                        filter?.id ?: "", "picture_edit"
                    )
                }

                // Applies the choice to the current photo only; filterSelected is set to true here
                // but is never reset to false in this code.
                override fun onApplyAll(filter: ReBean?, intensity: Float, changed: Boolean, reset: Boolean) {
                    if (filter != null) {
                        viewModel.filterSelected = true
                    }
                    if (changed) {
                        EventTracker.trackEvent(
                            context, "picture_Filter_1", "PhotoEditModule",
                            filter?.id ?: "", "picture_edit"
                        )
                    }
                    currentMediaInfo?.let {
                        filterStore.handleAction(
                            FilterApplyAction(listOf(it), filter, intensity)
                        )
                    }
                }
            }
        )
        // 显示dialog
        dialogFragment.show(fragment.childFragmentManager, "FilterDialogFragment")

        // Set only after show is called; onConfirm sets it back to false.
        viewModel.filterShowing = true

        EventTracker.trackEvent(
            context, "picture_Filter", "PhotoEditModule",
            "", "picture_edit"
        )
    }
}
