/*
 * Registers the capture page's four components under their classes' key constants: preview, title,
 * control and side bar. The preview and side bar classes come from the lorretia arch library,
 * while title and control come from this app's capture.control package.
 */
package app.capture

import app.capture.control.CaptureControlComponent
import app.capture.control.CaptureTitleComponent
import app.registry.component.ComponentOption
import com.jd.lib.lorretia.arch.capture.component.CapturePreviewComponent
import com.jd.lib.lorretia.arch.capture.component.CaptureSideBarComponent

/**
 * The capture page's components by key, as CaptureConfigure builds them.
 */
class CaptureComponentOption : ComponentOption() {
    override fun registerDefaultOption(): ComponentOption =
        registerComponent(CapturePreviewComponent.CAPTURE_PREVIEW_COMPONENT, CapturePreviewComponent::class.java)
            .registerComponent(CaptureTitleComponent.componentKey, CaptureTitleComponent::class.java)
            .registerComponent(CaptureControlComponent.COMPONENT_NAME, CaptureControlComponent::class.java)
            .registerComponent(CaptureSideBarComponent.CAPTURE_SIDE_BAR_COMPONENT, CaptureSideBarComponent::class.java)
}
