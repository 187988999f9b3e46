/*
 * Bridges a decal picker dialog, a timeline store of DecalState and the photo's paste layer. Picks
 * in the dialog and template changes become actions on the store. Each new store state is diffed
 * against the store's lastState and the changes are sent to the layer. onCreate sets up the
 * presenter, the template processor and the observers; onEditorSelected opens the dialog;
 * selecting a non-decal element closes it.
 */
package app.editor.decal

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import app.media.session.MediaSessionFragment
import app.editor.photo.pager.PhotoEditViewModel
import editor.photo.base.BaseEditor
import editor.photo.base.EditorType
import editor.element.view.DecalDiffAction
import editor.element.view.DecalListAction
import app.lorretia.decal.DecalView as DecalElementView
import app.lorretia.decal.action.AddDecalAction
import app.lorretia.decal.action.ClearDecalAction
import app.lorretia.decal.action.DecalApplyTemplateAction
import com.jd.lib.lorretia.arch.edit.photo.editor.element.refresh.DecalRefreshAction
import editor.photo.pictemplate.EditorRegistry
import editor.photo.pictemplate.PicTemplateProcessor
import app.photo.event.DoubleTypeEvent
import app.photo.event.SelectElementEvent
import timeline.JDMMTimelineModel as TimelineModel
import app.media.edit.EventTracker
import com.jd.lib.lorretia.editer.photo.paste.decals.DecalsContract
import com.jd.lib.lorretia.editer.photo.paste.decals.DecalsDialogFragment
import com.jd.lib.lorretia.editer.photo.paste.decals.DecalsPresenter
import media.session.MediaSessionUtils
import app.image.util.MediaFileUtils
import kotlinx.coroutines.launch

class DecalEditor(
    private val viewModel: PhotoEditViewModel,
    private val fragment: MediaSessionFragment
) : BaseEditor() {

    override fun getType(): EditorType = EditorType.DECAL

    /**
     * Typed store whose stateLiveData and lastState drive applyStateChange; every decal change in
     * this class goes through handleAction on it.
     */
    private val timelineStore = viewModel.timelineHolder.createStore<DecalState>()
    private val presenter = DecalsPresenter()
    /**
     * Set to a fresh instance on each showDecalsFragment call and null until the first one, so the
     * dismiss logic only reaches the latest dialog.
     */
    private var decalsDialog: DecalsDialogFragment? = null

    private val selectCallback = object : DecalsContract.DecalsSelectListener {
        override fun onDecalSelected(bean: ReBean?) {
            // Editing is flagged before the path check, so it is set even when no decal ends up
            // being added.
            viewModel.setEditingDecal(true)
            EventTracker.trackEvent(fragment.context, "picture_paster_add", "PhotoEditModule", bean?.id, "picture_edit")
            val path = bean?.path
            // A null bean, a null path or a missing file leaves the timeline unchanged; with no
            // current media the decal is tied to an empty path.
            if (path != null && MediaFileUtils.isExistingPath(path)) {
                timelineStore.handleAction(
                    AddDecalAction(viewModel.currentMedia.value?.pathEx ?: "", bean)
                )
            }
        }

        override fun onDecalsDismiss() {
            viewModel.setDecalVisible(false)
            EventTracker.trackEvent(fragment.context, "picture_paster_confirm", "PhotoEditModule", "", "picture_edit")
        }
    }

    private val templateProcessor = object : PicTemplateProcessor {
        override fun selectTemplate(
            timeline: TimelineModel,
            media: LocalMedia
        ) {
            // Clearing first makes the template's decals replace that media's existing decals
            // instead of piling on top of them.
            timelineStore.handleAction(ClearDecalAction(media))
            timelineStore.handleAction(
                DecalApplyTemplateAction(
                    media,
                    timeline,
                    EditorRegistry.pasteLayoutWidth(media, viewModel)
                )
            )
        }

        override fun clearTemplate(media: LocalMedia) {
            timelineStore.handleAction(ClearDecalAction(media))
        }
    }

    override fun onCreate() {
        presenter.setEditParam(MediaSessionUtils.getEditParam())
        EditorRegistry.registerTemplateProcessor(templateProcessor, fragment)

        viewModel.mediaListLiveData.observe(fragment) {
            timelineStore.handleAction(DecalRefreshAction(false))
        }

        // With no lastState, applyStateChange diffs against an empty list, so every decal counts
        // as inserted.
        timelineStore.stateLiveData.observe(fragment) { newState ->
            val oldState = timelineStore.lastState
            applyStateChange(oldState, newState)
        }

        // 选中非贴纸元素时关闭贴纸面板
        fragment.lifecycleScope.launch {
            viewModel.editEvents.collect { event ->
                when (event) {
                    is SelectElementEvent -> if (event.element !is DecalElementView) {
                        // dismissAllowingStateLoss lets the dialog close even after the host
                        // fragment has saved its state.
                        decalsDialog?.let {
                            if (it.isVisible) it.dismissAllowingStateLoss()
                        }
                    }
                    is DoubleTypeEvent -> if (event.element != null && event.element !is DecalElementView) {
                        decalsDialog?.let {
                            if (it.isVisible) it.dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    override fun onEditorSelected() {
        showDecalsFragment()
    }

    private fun applyStateChange(oldState: DecalState?, state: DecalState) {
        val list = oldState?.elementDataList ?: ArrayList()
        val elements = state.elementDataList
        // 列表变化时把新旧列表的差异分发到贴纸图层: the current photo's layer takes its own decals
        if (!state.isRefreshList && list != elements) {
            val path = viewModel.currentMedia.value?.pathEx
            // The diff runs over the full lists, but the layer gets only the entries whose
            // attachToLayerId equals the current media path; the layout is fetched lazily through
            // the lambda.
            DiffUtil.calculateDiff(DecalListAction(elements, list))
                .dispatchUpdatesTo(
                    DecalDiffAction(
                        { viewModel.pasteLayoutProvider().layout() },
                        elements.filter { it.attachToLayerId == path }, list.filter { it.attachToLayerId == path }
                    )
                )
        }
    }

    private fun showDecalsFragment() {
        // Adding a child fragment to a host that is being removed is skipped.
        if (fragment.isRemoving) return
        try {
            val childFragmentManager = fragment.childFragmentManager
            decalsDialog = DecalsDialogFragment.newInstance(
                MediaSessionUtils.getEditParam(),
                presenter,
                selectCallback
            )

            decalsDialog?.let { dialog ->
                if (!dialog.isAdded && childFragmentManager.findFragmentByTag("DecalsDialogFragment") == null) {
                    val beginTransaction = childFragmentManager.beginTransaction()
                    beginTransaction.add(dialog, "DecalsDialogFragment")
                    beginTransaction.commit()
                    fragment.lifecycleScope.launch {
                        viewModel.setDecalVisible(true)
                    }
                }
            }
            // Tracked on every call that reaches this point, whether or not a dialog was added.
            EventTracker.trackEvent(fragment.context, "picture_paster", "PhotoEditModule", "", "picture_edit")
        } catch (e: Exception) {
        }
    }
}
