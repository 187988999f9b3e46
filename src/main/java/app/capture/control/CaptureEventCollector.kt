/*
 * Handles the view model's control events for the control bar. It acts only on a microphone
 * permission event that arrives while the record state is idle.
 */
package app.capture.control

import app.capture.CaptureMode
import kotlinx.coroutines.flow.FlowCollector
import lorretia.arch.capture.event.CaptureControlEvent
import lorretia.arch.capture.event.MicPermissionEvent

/**
 * Control events for the control bar. The microphone permission is the only one sent so far: once
 * it is granted while the page is idle, the idle state is set again, so the side bar checks the
 * microphone again as on every return to idle and drops its microphone button.
 */
class CaptureEventCollector(private val component: CaptureControlComponent) : FlowCollector<CaptureControlEvent> {

    override suspend fun emit(value: CaptureControlEvent) {
        val viewModel = component.viewModel
        // Setting RECORD_NULL over RECORD_NULL changes nothing but still notifies the LiveData's
        // observers, and that notice is the whole effect.
        if (value is MicPermissionEvent && viewModel.recordState.value == CaptureMode.RECORD_NULL) {
            viewModel.setRecordState(CaptureMode.RECORD_NULL)
        }
    }
}
