package media.capture.photo

import android.view.View
import app.capture.CaptureViewModel
import app.media.session.JdmmSessionFragment

typealias ControllerData = ControllerContext

/**
 * What a capture controller works on: the page, its view model and the controller's own panel.
 */
class ControllerContext(
    val fragment: JdmmSessionFragment,
    val viewModel: CaptureViewModel,
    val rootView: View,
)
