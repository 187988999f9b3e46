/*
 * Builds the editor bar from a fixed list of five editors, each given the view model and the
 * fragment. createView first runs onCreate on every editor and then builds the base view.
 * getEditors turns each editor into a label, an icon and a tap action.
 */
package app.editor.photo.pager

import android.view.View
import app.R
import app.editor.component.EditorComponent
import app.editor.decal.DecalEditor
import app.media.session.JdmmSessionFragment
import arch.edit.model.EditorInfo
import editor.photo.base.BaseEditor
import editor.photo.base.EditorType
import editor.photo.pictemplate.PicTemplateEditor
import edit.text.editor.TextEditor
import photo.clip.ClipEditor
import photo.editor.filter.FilterEditor

/** The photo page's editor bar: one button per editor, which opens it. */
class PhotoEditorComponent(
    private val viewModel: PhotoEditViewModel,
    fragment: JdmmSessionFragment
) : EditorComponent(fragment) {

    /**
     * The list order is the button order: template, filter, decal, text, clip.
     */
    private val editors: List<BaseEditor> = listOf(PicTemplateEditor(viewModel, fragment), FilterEditor(viewModel, fragment), DecalEditor(viewModel, fragment),
        TextEditor(viewModel, fragment), ClipEditor(viewModel, fragment))

    override fun createView(): View {
        editors.forEach { it.onCreate() }
        return super.createView()
    }

    override fun getEditors(): List<EditorInfo> = editors.map { editor ->
        when (editor.getType()) {
            EditorType.PIC_TEMPLATE -> EditorInfo(R.string.photo_editor_template, R.drawable.photo_editor_template) { editor.onEditorSelected() }
            EditorType.FILTER -> EditorInfo(R.string.photo_editor_filter, R.drawable.photo_editor_filter) { editor.onEditorSelected() }
            EditorType.TEXT -> EditorInfo(R.string.photo_editor_text, R.drawable.photo_editor_text) { editor.onEditorSelected() }
            EditorType.CLIP -> EditorInfo(R.string.photo_editor_crop, R.drawable.photo_editor_crop) { editor.onEditorSelected() }
            else -> EditorInfo(R.string.photo_editor_decal, R.drawable.photo_editor_decal) { editor.onEditorSelected() }
        }
    }
}
