/*
 * Collects the view model's close requests and passes each one to the control component's onBack.
 */
package app.capture.control

import kotlinx.coroutines.flow.FlowCollector

/**
 * Close requests from the title and the side bar: the control bar leaves the page as a back
 * press does, asking first when shots would be lost.
 */
class CaptureCollector(private val component: CaptureControlComponent) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        component.onBack()
    }
}
