package app.capture.control

import kotlinx.coroutines.flow.FlowCollector
import lorretia.arch.capture.event.CaptureControlEvent

/**
 * Control events for the control bar. The microphone permission is the only one sent so far,
 * and the control bar does not act on it; the side bar does.
 */
class CaptureEventCollector(private val component: CaptureControlComponent) : FlowCollector<CaptureControlEvent> {

    override suspend fun emit(value: CaptureControlEvent) {
    }
}
