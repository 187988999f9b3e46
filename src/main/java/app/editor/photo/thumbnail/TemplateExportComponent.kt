/*
 * Adds a button that, when tapped, serialises the view model's timeline list with Gson and writes
 * it to a new file in the app's private files folder, then shows the file's path in a toast.
 */
package app.editor.photo.thumbnail

import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.R
import app.editor.photo.pager.PhotoEditViewModel
import app.media.params.ThrottledClickListener
import app.media.picker.util.ToastUtils
import app.media.session.JdmmSessionFragment
import app.registry.component.BaseComponent
import com.google.gson.Gson
import java.io.File

/** Saves the photos' timelines as a template file (JSON) in the app's files. */
class TemplateExportComponent(
    private val viewModel: PhotoEditViewModel,
    private val fragment: JdmmSessionFragment
) : BaseComponent() {

    override fun createView(): View? {
        // No view is made while the fragment has no context.
        val context = fragment.context ?: return null
        return TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.photo_edit_export_template)
            setTextColor(context.getColor(R.color.finish_button_text))
            setBackgroundResource(R.drawable.finish_button_bg)
            setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    // The millisecond timestamp names each export, so repeated taps write separate
                    // files.
                    val file = File(context.filesDir, "template_${System.currentTimeMillis()}.json")
                    // writeText replaces any existing content and writes UTF-8.
                    file.writeText(Gson().toJson(viewModel.timelineModels.modelList))
                    ToastUtils.show(context, context.getString(R.string.photo_edit_export_done, file.path))
                }
            })
        }
    }
}
