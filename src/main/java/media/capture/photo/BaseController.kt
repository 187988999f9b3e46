package media.capture.photo

import android.view.View
import app.capture.CaptureViewModel
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.arch.capture.CaptureParam
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * One capture mode's controls (photo or video) on its own panel, shown while that mode is on.
 */
abstract class BaseController(data: ControllerData) {
    protected val fragment: JdmmSessionFragment = data.fragment
    protected val viewModel: CaptureViewModel = data.viewModel
    protected val rootView: View = data.rootView

    /** The page's capture options. */
    protected val captureConfig: CaptureParam get() = viewModel.captureParam

    open fun show() {
        rootView.visibility = View.VISIBLE
    }

    open fun hide() {
        rootView.visibility = View.GONE
    }

    /** Ends what this mode is taking when the page is left. */
    open fun stopCapture() {}

    /** Shots that leaving would lose. */
    open fun hasContinuousShots(): Boolean = false

    /** Drops a taken photo from the page's shots. */
    protected fun removeLocalMedia(media: LocalMedia) {
        viewModel.localMediaList.remove(media)
    }
}
