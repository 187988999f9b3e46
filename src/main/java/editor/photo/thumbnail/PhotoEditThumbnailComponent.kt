/*
 * Shows the photos being edited as a horizontal thumbnail strip and keeps it in step with
 * PhotoEditViewModel, which holds the shared state: photoList and selectedPhoto. createView wires
 * the adapter and observers. A change to the list refreshes the strip, the add button and the
 * timeline models. A change to the selection moves the highlight and scrolls the strip to it.
 * Adapter callbacks for selecting and deleting write back through setPhotoList and selectPhoto.
 * The add button opens the album picker, and its result goes through updatePhotoList, which
 * filters the picked photos, carries edit state over and picks a new selection.
 */
package editor.photo.thumbnail

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.editor.photo.pager.PhotoEditViewModel
import app.editor.photo.pager.PhotoEditUtils.errorDataReport
import app.image.util.MediaFileUtils
import app.media.R
import app.media.binding.PhotoEditThumbnailBinding
import media.maker.shared.core.ui.ConfirmDialogFactory as DialogUtils
import app.media.params.ThrottledClickListener
import app.media.session.JdmmSessionFragment
import app.media.session.RouterDataUtils
import app.media.session.StartActivityUtils
import app.media.picker.util.ToastUtils
import app.registry.ModuleManager
import app.registry.component.BaseComponent
import app.registry.interfaces.StartActivityCallback
import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.editer.video.view.LinearLayoutManagerWrap
import com.jd.lib.lorretia.picker.entity.LocalMedia
import kotlinx.coroutines.launch
import media.session.MediaSessionUtils
import lorretia.editor.photo.PhotoAdapterV2
import photo.edit.service.PhotoEditorListener
import timeline.TimelineUtils

class PhotoEditThumbnailComponent(
    private val viewModel: PhotoEditViewModel,
    private val fragment: JdmmSessionFragment,
) : BaseComponent() {
    /**
     * These lateinit fields are set only in createView, so the observers and updateAddButton must
     * not run before it.
     */
    private lateinit var mSelectedRecyclerView: RecyclerView
    private lateinit var mPhotoAdapter: PhotoAdapterV2
    private lateinit var mBtnAdd: View

    private val photoAdapterListener: PhotoAdapterV2.Listener = object : PhotoAdapterV2.Listener {
        override fun selectPhotoItem(localMedia: LocalMedia, position: Int) {
            viewModel.selectPhoto(localMedia)
        }

        // The selection index is moved left when the deleted photo sits before it, or when the
        // current index is the last one. For example, with 3 photos, current 2 and photo 0
        // deleted, current becomes 1, which is still the same photo in the shorter list. Deleting
        // the current photo at index 1 of 3 leaves the index at 1, so the next photo slides into
        // the selection.
        override fun deleteItem(localMedia: LocalMedia) {
            val mediaList = viewModel.photoList.value ?: return
            var currentPosition = viewModel.currentPosition
            val deleletePosition = mediaList.indexOf(localMedia)
            if (deleletePosition < currentPosition || currentPosition == mediaList.size - 1
            ) {
                currentPosition -= 1
            }
            // This removes the photo from the list held in photoList, then hands that list back
            // through setPhotoList so the observers see the change.
            mediaList.remove(localMedia)
            viewModel.setPhotoList(mediaList)
            viewModel.selectPhoto(mediaList[currentPosition])
        }

        // The call is launched in the fragment's lifecycleScope, so the suspend call is cancelled
        // if the fragment's lifecycle is destroyed.
        private fun finishEdit() {
            fragment.lifecycleScope.launch {
                viewModel.finishEdit()
            }
        }

        // The user confirms before the last photo is removed and editing ends. If the dialog
        // factory returns null, editing finishes without asking.
        override fun deleteLastItem() {
            val context = fragment.context ?: return
            val dialog = DialogUtils.createDialog(
                context,
                context.getString(R.string.photo_edit_delete_last_message),
                context.getString(R.string.photo_edit_delete_last_cancel),
                context.getString(R.string.photo_edit_delete_last_confirm)
            )
            if (dialog != null) {
                dialog.setLeftClickListener { dialog.dismiss() }
                dialog.setRightClickListener {
                    finishEdit()
                    dialog.dismiss()
                }

                dialog.show()
            } else {
                finishEdit()
            }
        }
    }

    override fun createView(): View {
        val viewBinding = PhotoEditThumbnailBinding.inflate(fragment.layoutInflater)
        mSelectedRecyclerView = viewBinding.mSelectedRecyclerView
        mBtnAdd = viewBinding.mIvAdd
        val layoutManager =
            LinearLayoutManagerWrap(fragment.context, RecyclerView.HORIZONTAL, false)
        mSelectedRecyclerView.layoutManager = layoutManager
        mPhotoAdapter = PhotoAdapterV2(fragment.context, photoAdapterListener)
        mSelectedRecyclerView.adapter = mPhotoAdapter
        // This runs on every photoList change while the fragment is active. It redraws the
        // thumbnails, rechecks the add button's limit and updates the timeline models to match the
        // new list.
        viewModel.photoList.observe(fragment) { list ->
            mPhotoAdapter.setListData(list)
            updateAddButton(list)
            TimelineUtils.timelineChangeAllByMedia(viewModel.timelineModels.modelList, list)
        }
        // The strip highlight and scroll follow the selection by its index in the list.
        viewModel.selectedPhoto.observe(fragment) { item ->
            val position = viewModel.indexOfPhoto(item)
            mPhotoAdapter.setPosition(position)
            mSelectedRecyclerView.smoothScrollToPosition(position)
        }
        // The button starts hidden. The call at the end of createView shows it only if the current
        // list allows more photos, and a null list keeps it hidden.
        mBtnAdd.visibility = View.GONE
        mBtnAdd.setOnClickListener(object : ThrottledClickListener() {
            // The click is reported, the preAddPhoto hook is registered for PhotoEditorListener,
            // and then the picker opens.
            override fun onThrottledClick(v: View?) {
                viewModel.mediaTracker?.sendClickData("album_photoedit_add_click")
                viewModel.serviceRegistry.hub
                    .register(PhotoEditorListener::class.java) { it.preAddPhoto() }
                openAlbumPicker()
            }
        })
        updateAddButton(viewModel.photoList.value)
        return viewBinding.root
    }

    /**
     * This returns silently if AlbumModule is not found, no intent can be built or there is no
     * host activity.
     */
    private fun openAlbumPicker() {
        val module = ModuleManager.getModule("AlbumModule") ?: return
        val albumParam = module.getParam() as? AlbumParam
        // Picking is limited to images only when the module's param is an AlbumParam; otherwise
        // the intent gets a null param.
        if (albumParam != null) {
            albumParam.setMimeTypeLocked(true)
            albumParam.setChoiceMimeType("image")
            albumParam.setDefaultMimeType("image")
            albumParam.setDisplayMimeType("image")
        }
        val intent = RouterDataUtils.buildFragmentIntent(
            fragment,
            MediaFileUtils.toLocalMediaNewList(viewModel.photoList.value),
            albumParam,
            module.getComponentName()
        )
        intent ?: return
        val activity = fragment.hostActivity ?: return
        StartActivityUtils.startActivityForOk(activity, intent, object : StartActivityCallback {
            override fun onResult(requestCode: Int, intent: Intent?) {
                super.onResult(requestCode, intent)
            }

            // The picked list comes back under "KEY_PARAM". Nulls are dropped, and the items are
            // copied into a new ArrayList because updatePhotoList removes entries from it.
            override fun onResult(intent: Intent?) {
                if (intent != null) {
                    val list: ArrayList<LocalMedia?>? =
                        intent.getParcelableArrayListExtra("KEY_PARAM")
                    if (list != null) {
                        updatePhotoList(ArrayList(list.filterNotNull()))
                    }
                }
            }
        })
    }

    /**
     * The button is visible only when pickAddMore is set and the list is below the max count. For
     * example, with a max of 9, 8 photos show it and 9 hide it. A null list leaves it unchanged.
     */
    private fun updateAddButton(medias: List<LocalMedia>?) {
        medias ?: return
        val editParam = viewModel.editParam
        mBtnAdd.visibility =
            if (editParam.pickAddMore && medias.size < MediaSessionUtils.getParamDefaultAccessor().getMaxCount()
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * The picker's result replaces the whole photo list; an empty result leaves the current list
     * as it is.
     */
    private fun updatePhotoList(data: ArrayList<LocalMedia>) {
        if (data.isEmpty()) return
        val context = fragment.context ?: return
        /**
         * 检测无效图片
         */
        val originSize = data.size
        var errorSize = 0
        var i = 0
        // The index is not advanced after removeAt, so the item that shifts into slot i is checked
        // next. For example, [a, bad, c] removes bad at i=1 and then checks c at i=1.
        while (i < data.size) {
            val localMedia = data[i]
            if (!MediaFileUtils.isMediaAvailable(localMedia)) {
                errorSize++
                data.removeAt(i)
                continue
            }
            i++
        }
        /**
         * 错误数据提报
         */
        if (errorSize > 0) {
            // The report carries the count before filtering and the number of photos dropped.
            errorDataReport(context, 5011, originSize, errorSize)
        }
        // If every picked file is unavailable, a toast is shown and the old list is kept.
        if (data.size <= 0) {
            ToastUtils.showToast(context, context.getString(R.string.photo_edit_no_valid_photo));
            return
        }
        //之前已编辑图片+选中图片,去重
        val newDistinctList: MutableMap<String, LocalMedia> = HashMap()
        for (localMedia in data) {
            // Runs before the copy below, so photos edited earlier keep their own filter and
            // scale over these defaults.
            if (viewModel.isReBeanMode && localMedia.reBean == null) {
                localMedia.reBean = viewModel.filterBean
                localMedia.scale = viewModel.scale
            }
            newDistinctList[localMedia.path] = localMedia
        }
        val lastList = viewModel.photoList.value
        var index = 0
        if (lastList != null && lastList.size > 0) {
            // A photo picked again keeps its earlier edits, because the old entry's edit fields
            // are copied onto the new object.
            for (oldMedia in lastList) {
                val newDistinctMedia: LocalMedia? = newDistinctList[oldMedia.path]
                if (newDistinctMedia != null) {
                    newDistinctMedia.displayName = oldMedia.displayName
                    newDistinctMedia.extras = oldMedia.extras
                    newDistinctMedia.editFilterId = oldMedia.editFilterId
                    newDistinctMedia.reBean = oldMedia.reBean
                    newDistinctMedia.elements = oldMedia.elements
                    newDistinctMedia.scale = oldMedia.scale
                    newDistinctMedia.reGroup = oldMedia.reGroup
                    newDistinctMedia.reBeanEdit = oldMedia.reBeanEdit
                    newDistinctMedia.editInfo = oldMedia.editInfo
                    newDistinctMedia.reBeanFilter = oldMedia.reBeanFilter
                    newDistinctMedia.startIndex = oldMedia.startIndex
                    newDistinctMedia.previewWidth = oldMedia.previewWidth
                }
            }
            // If the list grew, the last photo is selected; otherwise the first one is. For
            // example, going from 3 to 5 photos selects index 4, and going from 3 to 2 selects
            // index 0.
            if (data.size > lastList.size) {
                index = data.size - 1
            }
        }

        viewModel.setPhotoList(data)
        viewModel.selectPhoto(data[index])
    }

    override fun getName(): String {
        return "PhotoEditThumbnailComponent"
    }

    companion object {
        const val PHOTO_EDIT_THUMBNAIL_COMPONENT: String = "PHOTO_EDIT_THUMBNAIL_COMPONENT"
    }
}
