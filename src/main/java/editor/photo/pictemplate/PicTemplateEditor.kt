/*
 * Opens a picture-template dialog for the selected photo and reacts when a template is picked. The
 * photo gets the picked filter, start index and preview width, the image view and its overlays are
 * laid out again, and each processor in the page view model gets the template. onCreate loads the
 * template repo, which is built from the session's edit parameters. Showing the dialog sets the
 * view model's showing flag to true, and the dialog's close callback sets it back to false.
 */
package editor.photo.pictemplate

import android.view.View
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import app.editor.photo.pager.PhotoEditViewModel
import editor.photo.base.BaseEditor
import editor.photo.base.EditorType
import editor.photo.pictemplate.fragment.PicTemplateDialogFragment
import editor.photo.pictemplate.fragment.PicTemplateRepo
import media.session.MediaSessionUtils
import lorretia.editor.photo.PasteLayoutHelper
import timeline.JDMMTimelineModel

class PicTemplateEditor(private val viewModel: PhotoEditViewModel, private val fragment: JdmmSessionFragment) : BaseEditor() {

    private val picTemplateRepo = PicTemplateRepo(MediaSessionUtils.getEditParam())
    /**
     * Fetched from the fragment on first use, so the processors are read only when a template is
     * applied.
     */
    private val picTemplateViewModel: PicTemplatePageViewModel by lazy { PicTemplatePageViewModel.get(fragment) }

    override fun getType(): EditorType {
        return EditorType.PIC_TEMPLATE
    }

    override fun onCreate() {
        picTemplateRepo.load()
    }

    override fun onEditorSelected() {
        showPicTemplateFragment()
    }

    private fun refreshImageView(media: LocalMedia) {
        val imageView = viewModel.editorViews.imageView ?: return

        val bitmap = imageView.getSrcBitmap()
        val pasteLayoutView = viewModel.editorViews.pasteLayout
        val paintView = viewModel.editorViews.paintView
        // If there is no bitmap, width and height go into the size calculation as 0.
        val size = EditorRegistry.calculateSize(bitmap?.width ?: 0, bitmap?.height ?: 0, media)
        EditorRegistry.applyMedia(imageView, media)

        // The paste and paint overlays are resized to the computed size. The image view's
        // grandparent is passed only if it is a View, and null is passed otherwise.
        PasteLayoutHelper.layoutPasteView(imageView.getParent().getParent() as? View, imageView, pasteLayoutView, paintView, size.width, size.height)
    }

    private fun showPicTemplateFragment() {
        // Nothing is shown while the host fragment is being removed.
        if (fragment.isRemoving) {
            return
        }

        val media = viewModel.selectedPhoto.value ?: return
        val filterReBean = media.reBeanFilter

        val picTemplateFragment =
            PicTemplateDialogFragment.newInstance(picTemplateRepo, filterReBean, object : PicTemplateDialogFragment.PicTemplateFragmentListener {
                override fun closeFragment() {
                    viewModel.setPicTemplateShowing(false)
                }

                override fun applyTemplate(
                    templateTimeLine: JDMMTimelineModel?,
                    bean: ReBean?
                ) {
                    // Picking the filter the photo already has returns at once, so no layout or
                    // processor work is repeated.
                    if (bean == media.reBeanFilter) {
                        return
                    }

                    media.reBeanFilter = bean
                    // A null template resets the start index and preview width to 0.
                    media.startIndex = templateTimeLine?.startIndex ?: 0
                    media.previewWidth = templateTimeLine?.previewWidth ?: 0
                    refreshImageView(media)

                    val processors = picTemplateViewModel.processors
                    // A null template clears the selection, so each processor drops its template
                    // instead of applying one.
                    if (null == templateTimeLine) {
                        processors.forEach { it.clearTemplate(media) }
                    } else {
                        processors.forEach { it.selectTemplate(templateTimeLine, media) }
                    }
                }
            })

        picTemplateFragment.show(fragment.childFragmentManager, "PicTemplateDialogFragment")
        viewModel.setPicTemplateShowing(true)
    }
}
