/*
 * Runs the photo-taking screen: a take button, a radio group for single or continuous shooting, a
 * confirm button and a horizontal thumbnail strip. Each shot passed to onTakePhoto is tagged,
 * appended to the view model's localMediaList and either finished at once (single mode) or added
 * to the strip until confirm is pressed (continuous mode). Finishing copies view-model data into
 * the session context, then either routes the photos to a module page for editing or compresses
 * them, saves them and closes the activity. refreshUIVisibility re-derives which controls and tabs
 * show after every mode switch, shot and deletion.
 */
package media.capture.photo

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jd.lib.lorretia.R
import com.jd.lib.lorretia.editer.video.view.LinearLayoutManagerWrap
import com.jd.lib.lorretia.maker.ThumbnailListAdapter
import com.jd.lib.lorretia.maker.view.TakeButton
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.utils.SessionHelper
import media.session.ResolutionConfig
import media.session.SessionDataManager
import media.session.MediaSessionUtils
import app.media.session.RouterDataUtils as PageRouter
import app.capture.CaptureUtils
import app.mediaprovider.MediaProviderInjectListener
import app.media.edit.mat.CommonMediaTracker
import app.image.util.MediaFileUtils
import media.maker.shared.core.ui.ConfirmDialogFactory as DialogUtils
import media.maker.shared.core.ui.ConfirmDialog
import app.media.params.ThrottledClickListener
import app.registry.ModuleManager
import kotlinx.coroutines.launch

/**
 * 拍照页：照片内容的所有控件
 */
class PhotoController(
    takeEventListener: TakeButton.TakeEventListener,
    data: ControllerData,
) : BaseController(data) {

    private val takeButton: TakeButton
    private val radioGroup: RadioGroup
    private val btnConfirm: View
    private val listCapture: RecyclerView
    /**
     * Assigned in setupViews, which runs from init, so it is set before any shot or delete
     * callback can reach it.
     */
    private lateinit var adapter: ThumbnailListAdapter
    /**
     * Non-null only while a delete dialog is showing, which blocks a second dialog from opening.
     */
    private var deleteDialog: ConfirmDialog? = null

    init {
        // The non-null assertions make construction throw if the inflated layout lacks any of
        // these ids.
        takeButton = rootView.findViewById(R.id.mTakeButton)!!
        radioGroup = rootView.findViewById(R.id.radio_fun)!!
        btnConfirm = rootView.findViewById(R.id.button_confirm)!!
        listCapture = rootView.findViewById(R.id.list_capture)!!

        takeButton.setTakeEventListener(takeEventListener)

        // Must come after the four views are found, because setupViews reads radioGroup and wires
        // listeners onto each view.
        setupViews()
    }

    /**
     * 刷新UI
     */
    private fun refreshUIVisibility() {
        val configController = captureConfig
        // Without radio mode there is no mode choice, so every shot counts as single and all mode
        // controls stay hidden.
        if (!configController.isRadioMode()) {
            //（拍照页面）单拍模式
            radioGroup.visibility = View.GONE
            btnConfirm.visibility = View.GONE
            listCapture.visibility = View.GONE
        } else {
            val isSingleMode = isSingleCapture()
            // Continuous mode with at least one photo hides the radio group, so the mode cannot be
            // switched mid-series, and shows the strip and confirm button.
            if (!isSingleMode && viewModel.localMediaList.isNotEmpty()) {
                //（拍照页面）连拍模式，已有照片
                radioGroup.visibility = View.GONE
                listCapture.visibility = View.VISIBLE
                btnConfirm.visibility = View.VISIBLE
                // Tab visibility is pushed both to the view model, in a coroutine, and to the
                // module injector when it implements MediaProviderInjectListener.
                fragment.lifecycleScope.launch {
                    viewModel.updateTabVisible(false)
                }
                val moduleInjector = fragment.moduleInjector
                if (moduleInjector is MediaProviderInjectListener) {
                    moduleInjector.setShowTab(false)
                }
            } else {
                //（拍照页面）单拍模式，或连拍模式，还没有照片
                radioGroup.visibility = View.VISIBLE
                listCapture.visibility = View.GONE
                btnConfirm.visibility = View.GONE
                fragment.lifecycleScope.launch {
                    viewModel.updateTabVisible(true)
                }
                val moduleInjector = fragment.moduleInjector
                if (moduleInjector is MediaProviderInjectListener) {
                    moduleInjector.setShowTab(true)
                }
            }
        }
    }

    private fun routerNextPage(picturePaths: java.util.ArrayList<LocalMedia>) {
        val pageName = PageRouter.getRouterPage(fragment)
        // An empty page name or an unregistered module ends routing silently, with no page opened.
        if (pageName.isEmpty()) return

        val module = ModuleManager.getModule(pageName) ?: return
        val intent = PageRouter.buildFragmentIntent(fragment, MediaFileUtils.toLocalMediaNewList(picturePaths), module.getParam(), module.getComponentName())
        intent?.let { fragment.hostActivity?.startActivity(it) }
    }

    private fun compressPicIfNeed() {
        val activity = fragment.hostActivity ?: return
        val localMediaList = viewModel.localMediaList
        val imageConfig = ResolutionConfig.mediaConfig.captureImageConfig
        // The callback saves the list under the session id and finishes the activity; without a
        // host activity nothing is compressed.
        ResolutionConfig.compress(activity, localMediaList, imageConfig, fragment.sessionId) {
            ResolutionConfig.saveMedia(localMediaList, fragment.sessionId)
            activity.finish()
        }
    }

    private fun showDeleteDialog(index: Int) {
        if (deleteDialog != null) return
        try {
            val context = fragment.context
            deleteDialog = DialogUtils.createDialog(
                context,
                fragment.getString(R.string.delete_dialog_title),
                fragment.getString(R.string.delete_dialog_cancel),
                fragment.getString(R.string.delete_dialog_confirm)
            )
            deleteDialog?.let { dialog ->
                dialog.setOnCancelClickListener {
                    dialog.dismiss()
                    // Clearing the field lets a later tap open a new dialog.
                    deleteDialog = null
                }
                dialog.setOnConfirmClickListener {
                    confirmDeleteMedia(context, index, dialog)
                }
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * index is the adapter position and is used directly on localMediaList, so both lists must
     * keep the same order. Example: with three photos, deleting position 1 removes the second
     * photo from both; once the last photo is deleted, refreshUIVisibility brings the radio group
     * and tabs back.
     */
    private fun confirmDeleteMedia(context: Context?, index: Int, dialog: ConfirmDialog) {
        CaptureUtils.onEventCall(context, "album_shootpage_delete", "")

        val localMediaList = viewModel.localMediaList
        val localMedia = localMediaList[index]
        removeLocalMedia(localMedia)
        adapter.items.remove(localMedia)
        adapter.notifyItemRemoved(index)
        refreshUIVisibility()
        dialog.dismiss()
        deleteDialog = null
    }

    private fun isSingleCapture(): Boolean {
        // radio_single is the only checked id that counts as single, so in radio mode any other
        // checked id counts as continuous.
        return !captureConfig.isRadioMode() || radioGroup.checkedRadioButtonId == R.id.radio_single
    }

    override fun hasContinuousShots(): Boolean {
        // True only in continuous mode once at least one photo has been taken.
        return !isSingleCapture() && viewModel.localMediaList.isNotEmpty()
    }

    private fun finishCapture() {
        val captureSessionContext = SessionDataManager.getInstance().getSessionContext(fragment.sessionId)
        if (captureSessionContext != null) {
            SessionHelper.setCaptureContextData(viewModel, captureSessionContext)
        }
        // The edit flag decides between the routing path and the compress-and-close path.
        if (MediaSessionUtils.getParamDefaultAccessor().isEditEnabled()) {
            onEdit()
        } else {
            compressPicIfNeed()
        }
    }

    private fun onEdit() {
        // With no photos there is nothing to route, so no tracking event is sent either.
        if (viewModel.localMediaList.size <= 0) {
            return
        }

        CommonMediaTracker.sendSysMatDra("ugc_apm_image_edit_page_init", "picture_edit", "253")

        val activity = fragment.hostActivity
        if (activity != null) {
            // The copy is taken before the clear, so the routed photos survive; in single mode the
            // list is emptied for the next shot, while continuous mode keeps it.
            val picturePaths = ArrayList(viewModel.localMediaList)
            if (isSingleCapture()) {
                viewModel.localMediaList.clear()
            }
            routerNextPage(picturePaths)
        }
    }

    fun onTakePhoto(localMedia: LocalMedia) {
        // Runs before the add so the stored item already carries its enabled flag and, when saved
        // to the album, its new path.
        auditEnabled(localMedia)
        viewModel.localMediaList.add(localMedia)
        val isSingleCapture = isSingleCapture()
        val configController = captureConfig
        // Tracking happens only when a mode choice exists.
        if (configController.isRadioMode()) {
            val trackerPoint = if (isSingleCapture) "album_shootpage_singleshooting" else "album_shootpage_continuousshooting"
            CaptureUtils.onEventCall(fragment.context, trackerPoint, "")
        }
        if (isSingleCapture) {
            finishCapture()
        } else {
            refreshUIVisibility()
            // The photo was just added, so the last index is its position; the third photo lands
            // at position 2.
            val position = viewModel.localMediaList.size - 1
            adapter.items.add(localMedia)
            adapter.notifyItemInserted(position)
            listCapture.smoothScrollToPosition(position)
        }
    }

    private fun auditEnabled(localMedia: LocalMedia) {
        val config = MediaSessionUtils.getParamDefaultAccessor()
        // When editing is off and saving to the album is on, the path is replaced by the one
        // insertToAlbum returns.
        localMedia.isEnabled = config.isEditEnabled()
        if (!config.isEditEnabled() && config.isSaveToAlbum()) {
            localMedia.path = MediaFileUtils.insertToAlbum(fragment.context, localMedia.path, false)
        }
    }

    private fun setupViews() {
        // Sets the initial visibility before any listener exists.
        refreshUIVisibility()

        // 确定事件
        btnConfirm.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View?) {
                finishCapture()
            }
        })

        // 拍摄模式切换
        radioGroup.setOnCheckedChangeListener { _, _ ->
            refreshUIVisibility()
        }
        // Registered before this call, so the listener runs if the check changes the selection.
        radioGroup.check(R.id.radio_default)

        // 初始化列表
        val layoutManager = LinearLayoutManagerWrap(fragment.context, LinearLayoutManager.HORIZONTAL, false)
        listCapture.setLayoutManager(layoutManager)
        // No item animator, so inserts and removals in the strip are not animated.
        listCapture.setItemAnimator(null)
        adapter = ThumbnailListAdapter { position ->
            showDeleteDialog(position)
        }
        // The strip starts from whatever photos the view model already holds.
        adapter.setData(viewModel.localMediaList)
        listCapture.adapter = adapter
    }
}
