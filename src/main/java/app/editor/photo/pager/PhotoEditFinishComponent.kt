/*
 * Wires the shared finish button to the photo view model's finishEdit once the base view exists.
 */
package app.editor.photo.pager

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.editor.component.EditFinishComponent
import app.media.params.ThrottledClickListener
import app.media.session.JdmmSessionFragment
import kotlinx.coroutines.launch

/** The photo page's done button: finishes editing. */
class PhotoEditFinishComponent(
    private val viewModel: PhotoEditViewModel,
    fragment: JdmmSessionFragment
) : EditFinishComponent(fragment) {

    override fun createView(): View? {
        // Without a base view, no listener is set and null is returned.
        val view = super.createView() ?: return null
        finishBtn.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                // finishEdit suspends, so it runs in the fragment's lifecycleScope and is
                // cancelled when that lifecycle is destroyed.
                fragment.lifecycleScope.launch { viewModel.finishEdit() }
            }
        })
        return view
    }
}
