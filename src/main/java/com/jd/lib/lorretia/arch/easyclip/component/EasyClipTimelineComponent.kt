/*
 * Shows playback progress as a horizontal ProgressBar. Each VideoPrepareEvent from the view model
 * sets the bar's maximum to the event's total time and restarts a loop posted on the bar. The loop
 * copies the preview service's current position into the bar, and it is removed in onDestroy.
 */
package com.jd.lib.lorretia.arch.easyclip.component

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.build.ResourceIds
import app.media.session.JdmmSessionFragment
import app.registry.component.BaseComponent
import arch.easyclip.event.VideoPrepareEvent
import kotlinx.coroutines.launch
import lorretia.arch.easyclip.EasyClipViewModel

/** A bar of the playing position over all clips. */
class EasyClipTimelineComponent(private val viewModel: EasyClipViewModel, private val fragment: JdmmSessionFragment) :
    BaseComponent() {

    private lateinit var bar: ProgressBar

    /**
     * Reposts itself every 100 ms. While isMuxerExecute is set, the bar keeps its last value but
     * polling goes on.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (viewModel.isMuxerExecute.not()) {
                bar.progress = viewModel.mEasyClipPreviewService.getCurrentPosition()
            }
            bar.postDelayed(this, 100)
        }
    }

    override fun createView(): View {
        bar = ProgressBar(fragment.requireContext(), null, android.R.attr.progressBarStyleHorizontal)
        bar.id = ResourceIds.IdRes.easyClipTimeline
        fragment.lifecycleScope.launch {
            viewModel.playerCallbackEvent.collect {
                if (it is VideoPrepareEvent) {
                    bar.max = it.time
                    // Removing the loop before posting keeps a single loop running when several
                    // prepare events arrive.
                    bar.removeCallbacks(tick)
                    bar.post(tick)
                }
            }
        }
        return bar
    }

    override fun onDestroy() {
        bar.removeCallbacks(tick)
    }
}
