package app.capture

import android.graphics.Rect
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dorrera.ArvrFilter
import camera.ratio.AspectRatioMode
import com.jd.lib.lorretia.arch.capture.CaptureParam
import com.jd.lib.lorretia.maker.follow.FollowVideo
import com.jd.lib.lorretia.pub.data.ReGroup
import kotlinx.coroutines.flow.MutableSharedFlow
import lorretia.arch.capture.event.ApplyMakeUpEvent
import lorretia.arch.capture.event.ApplyPropEvent
import lorretia.arch.capture.event.CaptureSideBarEvent
import media.session.MediaSessionUtils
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

    /** param */
    private var cameraParam: CaptureParam? = null

    fun getCameraParam(): CaptureParam = cameraParam ?: MediaSessionUtils.getCaptureParam().also { cameraParam = it }

    fun setCameraParam(param: CaptureParam) {
        cameraParam = param
    }

    /** mode */
    private val captureModeData by lazy { MutableLiveData(getCameraParam().getCaptureMode()) }

    fun getCaptureMode(): LiveData<CaptureMode> = captureModeData

    fun setCaptureMode(mode: CaptureMode) {
        captureModeData.value = mode
    }

    /** mode */
    fun isRecordPictureMode(): Boolean = captureModeData.value != CaptureMode.RECORD_MODE

    /** channel */
    fun getChannel(): String = MediaSessionUtils.getChannel()

    /** facing */
    private val backCamera = MutableLiveData(true)

    fun isBackCamera(): LiveData<Boolean> = backCamera

    fun setCameraFacing(isBack: Boolean) {
        isBackCamera = isBack
        backCamera.value = isBack
    }

    /** facing: 1 front, 0 back */
    private var cameraTypeCode = 0

    fun setCameraType(type: Int) {
        cameraTypeCode = type
    }

    /** state: -1 idle */
    val recordState = MutableLiveData(CaptureMode.RECORD_NULL)

    fun getCaptureState(): LiveData<Int> = recordState

    /** arvr */
    private val arvrUsable = MutableLiveData(false)

    fun getCanUseArvr(): LiveData<Boolean> = arvrUsable

    fun setCanUseArvr(usable: Boolean) {
        arvrUsable.value = usable
    }

    /** ratio */
    fun getRatio(): LiveData<AspectRatioMode> = aspectRatio

    fun setRatio(ratio: AspectRatioMode) {
        aspectRatio.value = ratio
    }

    /** events */
    val cameraReadyEvent = MutableSharedFlow<Unit>()
    val beautyReadyEvent = MutableSharedFlow<Unit>()
    val followVideoEnableEvent = MutableSharedFlow<Unit>()
    val followVideoSelectedEvent = MutableSharedFlow<FollowVideo>()
    val followVideoExpandedEvent = MutableSharedFlow<Boolean>()
    val updateCameraRateEvent = MutableSharedFlow<Unit>()
    val sideBarEvent = MutableSharedFlow<CaptureSideBarEvent>()
    val dialogShowingEvent = MutableSharedFlow<Boolean>()
    val propPanelVisibleEvent = MutableSharedFlow<Boolean>()
    val filterChangedEvent = MutableSharedFlow<ReBean?>()
    val closeEvent = MutableSharedFlow<Unit>()

    /** beauty */
    private var beautyType: ArvrFilter.BeautyType? = null

    fun getBeautyProfile(): ArvrFilter.BeautyType? = beautyType

    fun setBeautyType(type: ArvrFilter.BeautyType) {
        beautyType = type
    }

    suspend fun emitBeautyChanged(type: ArvrFilter.BeautyType, value: Float) {
        sideBarEvent.emit(ApplyMakeUpEvent(type, value))
    }

    /** filter */
    suspend fun emitFilterChanged() {
        filterChangedEvent.emit(selectedFilter)
    }

    /** prop */
    private var propGroup: ReGroup? = null
    private var propBean: ReBean? = null

    fun getPropGroup(): ReGroup? = propGroup

    fun setPropGroup(group: ReGroup?) {
        propGroup = group
    }

    fun getPropBean(): ReBean? = propBean

    fun setPropBean(bean: ReBean?) {
        propBean = bean
    }

    suspend fun setPropEvent(event: ApplyPropEvent) {
        sideBarEvent.emit(event)
    }

    suspend fun setPropPanelVisible(visible: Boolean) {
        propPanelVisibleEvent.emit(visible)
    }

    /** dialog */
    suspend fun setDialogShowing(showing: Boolean) {
        dialogShowingEvent.emit(showing)
    }

    /** close */
    suspend fun closeCapture() {
        closeEvent.emit(Unit)
    }

    /** rects: above and below the preview */
    private var topArea = Rect()
    private var bottomArea = Rect()

    fun getTopRect(): Rect = topArea

    fun setTopRect(rect: Rect) {
        topArea = rect
    }

    fun getBottomRect(): Rect = bottomArea

    fun setBottomRect(rect: Rect) {
        bottomArea = rect
    }

    /** recorded */
    fun getVideos(): List<String> = recordPaths

    /** follow */
    var followVideo: FollowVideo? = null

    fun setCurrentVideo(video: FollowVideo?) {
        followVideo = video
    }

    suspend fun setFollowVideoExpanded(expanded: Boolean) {
        followVideoExpandedEvent.emit(expanded)
    }

    suspend fun setFollowVideoSelected(video: FollowVideo) {
        followVideoSelectedEvent.emit(video)
    }
}
