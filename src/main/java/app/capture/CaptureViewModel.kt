package app.capture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import camera.ratio.AspectRatioMode
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean

/** State of the capture page: camera, flash, ratio, the recorded parts and the taken media. */
class CaptureViewModel : ViewModel() {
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
}
