/*
 * Moves the control bar's root view with each tab visibility value from the view model's
 * StateFlow.
 */
package app.capture.control

import android.view.ViewGroup
import app.image.util.DensityUtils
import app.media.binding.MakerPanelBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * Follows whether the media provider's tabs show: the control bar keeps 74dp above them, and
 * drops to the bottom while they are hidden.
 */
class CaptureStateCollector(
    private val binding: MakerPanelBinding,
    private val component: CaptureControlComponent
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        val root = binding.root
        // A root without margin params is left where it is.
        val lp = root.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.bottomMargin = if (value) DensityUtils.dpToPx(root.context, 74f) else 0
        // Assigning the params back makes the view lay itself out again with the new margin.
        root.layoutParams = lp
    }
}
