/*
 * ViewModelProvider(fragment) returns the same instance for a fragment until its ViewModelStore
 * clears. So every editor on the page registers into one list, and the list survives configuration
 * changes.
 */
package editor.photo.pictemplate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The template processors of one edit page, which a picked template is handed to. */
class PicTemplatePageViewModel : ViewModel() {
    val processors = ArrayList<PicTemplateProcessor>()

    companion object {
        fun get(fragment: Fragment): PicTemplatePageViewModel =
            ViewModelProvider(fragment)[PicTemplatePageViewModel::class.java]
    }
}
