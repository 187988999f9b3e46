package app.capture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.media.edit.mat.MediaTracker
import app.registry.JdmmBaseFragment
import com.jd.lib.lorretia.arch.capture.CaptureParam
import camera.ratio.AspectRatioMode
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean

/** State of the capture page: camera, flash, ratio, the recorded parts and the taken media. */
class CaptureViewModel : ViewModel(), CaptureDelegate {
    var isBackCamera: Boolean = true
    val flashLight = MutableLiveData(false)
    val aspectRatio = MutableLiveData(AspectRatioMode.MODE_POR_9_16)
    val recordMedia = ArrayList<LocalMedia>()
    val recordPaths = ArrayList<String>()
    var recordDuration: Long = 0
    var selectedFilter: ReBean? = null

    /** Drops recorded parts whose file is gone before the record is described. */
    fun prepareRecord() {
        recordPaths.removeAll { !java.io.File(it).exists() }
    }

    /** Page options (page); set by [create] when the page passes its param. */
    var captureParam: CaptureParam = CaptureParam()

    /** Photo or record (mode), as the page's param or the media provider's tab sets it. */
    val captureMode = MutableLiveData(CaptureMode.TAKE_PHOTO_MODE)

    /** Statistics of the page (tracker). */
    var tracker: MediaTracker? = null

    override fun setCaptureMode(mode: CaptureMode) {
        captureMode.value = mode
    }

    fun setMediaTracker(tracker: MediaTracker) {
        this.tracker = tracker
    }

    companion object {
        /**
         * The page's view model (page), kept by the fragment's store, so it is reachable as soon as the
         * page is added (before it is attached); a param given sets its options and mode.
         */
        @JvmStatic
        @JvmOverloads
        fun create(fragment: JdmmBaseFragment, param: CaptureParam? = null): CaptureViewModel {
            val viewModel = ViewModelProvider(fragment.viewModelStore, ViewModelProvider.NewInstanceFactory())[CaptureViewModel::class.java]
            if (param != null) {
                viewModel.captureParam = param
                viewModel.setCaptureMode(param.getCaptureMode())
            }
            return viewModel
        }
    }
}
