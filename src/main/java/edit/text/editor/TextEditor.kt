/*
 * Keeps the photo texts in a timeline store and mirrors the current photo's texts onto its paste
 * layout. Typed input and template picks both become store actions. onCreate registers the
 * template processor with the page and observes the store. Each new state then runs showTexts,
 * which adds and removes text views to match.
 */
package edit.text.editor

import android.app.AlertDialog
import android.widget.EditText
import app.edit.text.action.AddTextAction
import app.edit.text.action.ClearTextAction
import app.edit.text.action.TextApplyTemplateAction
import app.edit.text.action2.TextChangeAction
import app.edit.text.scale.TextPasteElement
import app.editor.photo.pager.PhotoEditViewModel
import app.media.session.MediaSessionFragment
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import com.jd.lib.lorretia.picker.entity.LocalMedia
import editor.photo.base.BaseEditor
import editor.photo.base.EditorType
import editor.photo.pictemplate.EditorRegistry
import editor.photo.pictemplate.PicTemplateProcessor
import timeline.JDMMTimelineModel as TimelineModel

/**
 * 文字编辑器: a typed text goes on the current photo, and a picture template's texts replace the
 * photo's texts.
 */
class TextEditor(
    private val viewModel: PhotoEditViewModel,
    private val fragment: MediaSessionFragment
) : BaseEditor() {

    private val timelineStore = viewModel.timelineHolder.createStore<TextState>()

    private val templateProcessor = object : PicTemplateProcessor {
        override fun selectTemplate(timeline: TimelineModel, media: LocalMedia) {
            // Clearing first makes a template replace the photo's texts instead of adding to them.
            // The paste layout width passed along is 0 while the page is not built.
            timelineStore.handleAction(ClearTextAction(media))
            timelineStore.handleAction(TextApplyTemplateAction(media, timeline, EditorRegistry.pasteLayoutWidth(media, viewModel)))
        }

        override fun clearTemplate(media: LocalMedia) {
            timelineStore.handleAction(ClearTextAction(media))
        }
    }

    override fun getType(): EditorType = EditorType.TEXT

    override fun onCreate() {
        EditorRegistry.registerTemplateProcessor(templateProcessor, fragment)
        // The fragment is the lifecycle owner, so updates stop once the fragment's lifecycle ends.
        timelineStore.stateLiveData.observe(fragment) { showTexts(it.elementDataList) }
    }

    /** Asks for the text; a text that isn't blank is added to the current photo. */
    override fun onEditorSelected() {
        // With no current photo, no dialog is shown.
        val media = viewModel.currentMedia.value ?: return
        val input = EditText(fragment.requireContext()).apply { id = android.R.id.edit }
        AlertDialog.Builder(fragment.requireContext()).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (input.text.isNotBlank()) {
                    timelineStore.handleAction(AddTextAction(media.pathEx))
                    // The element AddTextAction just added is taken as the last one attached to
                    // this photo, and TextChangeAction then gives it the typed text; reversing the
                    // order would leave nothing to change.
                    val added = timelineStore.curState.elementDataList.last { it.attachToLayerId == media.pathEx }
                    timelineStore.handleAction(TextChangeAction(added, input.text.toString()))
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The current photo's layer shows its texts: a view for each new text, none for a removed one,
     * a new view for one whose text changed; the others keep their moves and turns.
     */
    private fun showTexts(texts: List<TextElementData>) {
        val layout = viewModel.pasteLayoutProvider().layout() ?: return
        val own = texts.filter { it.attachToLayerId == viewModel.currentMedia.value?.pathEx }
        // A view is removed when no own text has both its id and its text. So a changed text loses
        // its old view here and gets a fresh one in the next step: id 7 shown as "Hi" but now
        // "Hello" is replaced, while an unchanged id 7 keeps its view.
        layout.mElementList.filterIsInstance<TextPasteElement>()
            .filter { view -> own.none { it.canvasElementId == view.mElementData.canvasElementId && it.styleBean.text == view.mElementData.styleBean.text } }
            .forEach { layout.removeElement(it) }
        // This runs after the removals so that removed ids count as missing. Each new view gets a
        // copy, so its own moves don't change the stored data.
        own.filter { data -> layout.mElementList.none { it.mElementData.canvasElementId == data.canvasElementId } }
            .forEach { layout.addElement(TextPasteElement(it.copy(), layout.context)) }
    }
}
