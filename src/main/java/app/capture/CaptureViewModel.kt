/*
 * Shared state for the capture page's components, kept in one view model so the preview, the bars
 * and the side bar read and change the same objects. Lasting state (flash, ratio, mode, facing,
 * arvr use, record state) sits in LiveData that components observe. One-off requests and reports
 * (close, record taps, camera ready, side bar changes, record notes) go through shared flows, and
 * these reach only the collectors present when a value is emitted. Several members are the same
 * object under two or three names, such as aspectRatio, cameraRate and getRatio(), or recordPaths,
 * getVideos() and recordedPaths. create() must run first, and setRecordViewService must run before
 * makeupInfo or getRenderService() is read.
 */
package app.capture

import android.graphics.Rect
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.dorrera.ArvrFilter
import app.media.edit.mat.MediaTracker
import app.registry.JdmmBaseFragment
import camera.ratio.AspectRatioMode
import com.jd.lib.lorretia.arch.capture.CaptureParam
import com.jd.lib.lorretia.maker.follow.FollowVideo
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import lorretia.arch.capture.event.ApplyMakeUpEvent
import lorretia.arch.capture.event.ApplyPropEvent
import lorretia.arch.capture.event.CaptureControlEvent
import lorretia.arch.capture.event.CaptureSideBarEvent
import lorretia.arch.capture.service.RecordViewService
import media.session.MediaSessionUtils
import app.image.util.MediaFileUtils
import app.media.edit.mat.CommonMediaTracker
import com.jd.lib.lorretia.arch.capture.ArvrModelLoadEvent
import com.jd.lib.lorretia.arch.capture.RecordTimeEvent

/** State of the capture page: camera, flash, ratio, the recorded parts and the taken media. */
class CaptureViewModel : ViewModel(), CaptureDelegate {
    /**
     * Plain copy of the facing. setCameraFacing keeps it in step with the backCamera LiveData, and
     * cameraPosition reads it.
     */
    var isBackCamera: Boolean = true
    val flashLight = MutableLiveData(false)
    val aspectRatio = MutableLiveData(AspectRatioMode.MODE_POR_9_16)
    /**
     * The same list object is handed out as localMediaList, so adding through either name changes
     * both.
     */
    val recordMedia = ArrayList<LocalMedia>()
    /**
     * Shared as getVideos() and recordedPaths; prepareRecord() prunes it in place.
     */
    val recordPaths = ArrayList<String>()
    var recordDuration: Long = 0
    var selectedFilter: ReBean? = null

    /** Drops recorded parts whose file is gone before the record is described. */
    fun prepareRecord() {
        // Keeps, in their order, only the paths whose file exists at the time of the call: of a, b
        // and c where b was deleted, a and c remain. Each path costs one file check on the calling
        // thread.
        recordPaths.removeAll { !java.io.File(it).exists() }
    }

    /** Page options (page); set by [create] when the page passes its param. */
    var captureParam: CaptureParam = CaptureParam()

    /** Photo or record (mode), as the page's param or the media provider's tab sets it. */
    @get:JvmName("captureModeData")
    val captureMode = MutableLiveData(CaptureMode.TAKE_PHOTO_MODE)

    /** Statistics of the page (tracker). */
    var tracker: MediaTracker? = null

    /** The aspect ratio under the preview's name (ratio). */
    val cameraRate: MutableLiveData<AspectRatioMode> get() = aspectRatio

    /** Control events (event), such as the microphone permission, for the page's components. */
    private val controlEvents = MutableSharedFlow<CaptureControlEvent>(extraBufferCapacity = 8)

    /**
     * With eight extra buffer slots, emit suspends only when a collector falls eight events
     * behind. With no collector the event is dropped at once.
     */
    suspend fun sendEvent(event: CaptureControlEvent) {
        controlEvents.emit(event)
    }

    /**
     * Typed as the read side of the same flow, so callers get collect and not emit.
     */
    fun eventFlow(): SharedFlow<CaptureControlEvent> = controlEvents

    /** Recording state (record): CaptureMode.RECORD_NULL until the preview records. */
    val recordState = MutableLiveData(CaptureMode.RECORD_NULL)

    /** Recording steps (record) the preview reports to the title and control bars. */
    val recordEvent = MutableSharedFlow<RecordEvent>(extraBufferCapacity = 8)

    /** The worn prop frame (prop), null when none is worn. */
    val propFrameWear = MutableSharedFlow<PropFrameWearData?>(extraBufferCapacity = 8)

    /** The preview's area on screen (layout). */
    var previewRect = Rect()

    private var closeButtonArea = Rect()
    private var bottomArea = Rect()

    /** Layout (layout) of the title's close button and of the control bar, on screen. */
    fun setCloseButtonRect(rect: Rect) {
        // This setter, setTopRect and setBottomRect keep the caller's Rect object itself, not a
        // copy, so later changes the caller makes to it show here.
        closeButtonArea = rect
    }

    /** param: the page options under the side bar's name */
    fun getCameraParam(): CaptureParam = captureParam

    fun setCameraParam(param: CaptureParam) {
        captureParam = param
    }

    /** mode, under the side bar's name */
    fun getCaptureMode(): LiveData<CaptureMode> = captureMode

    /** mode */
    fun isRecordPictureMode(): Boolean = isPictureMode()

    /** channel */
    fun getChannel(): String = MediaSessionUtils.getChannel()

    /** facing */
    private val backCamera = MutableLiveData(true)

    /**
     * Observers get the facing on each setCameraFacing call, even when it is unchanged, since
     * LiveData does not skip equal values.
     */
    fun isBackCamera(): LiveData<Boolean> = backCamera

    fun setCameraFacing(isBack: Boolean) {
        isBackCamera = isBack
        // Setting a LiveData value from any thread but the main one throws, and this holds for
        // every setter here that writes a LiveData.
        backCamera.value = isBack
    }

    /** facing: 1 front, 0 back */
    private var cameraTypeCode = 0

    fun setCameraType(type: Int) {
        cameraTypeCode = type
    }

    /** state: -1 idle */
    fun getCaptureState(): LiveData<Int> = recordState

    /** arvr */
    private val arvrUsable = MutableLiveData(false)

    fun getCanUseArvr(): LiveData<Boolean> = arvrUsable

    fun setCanUseArvr(usable: Boolean) {
        arvrUsable.value = usable
    }

    /** ratio */
    fun getRatio(): LiveData<AspectRatioMode> = aspectRatio

    /**
     * Writes the same LiveData as setCameraRate, so observers of cameraRate and of getRatio() both
     * see the change.
     */
    fun setRatio(ratio: AspectRatioMode) {
        aspectRatio.value = ratio
    }

    /** render: the preview's camera service under the side bar's name */
    fun getRenderService(): RecordViewService = recordViewService

    /** events */
    val cameraReadyEvent = MutableSharedFlow<Unit>()
    /**
     * These flows have no buffer. emit suspends until every current collector has taken the value,
     * and it returns at once, dropping the value, when none collect.
     */
    val beautyReadyEvent = MutableSharedFlow<Unit>()
    val followVideoEnableEvent = MutableSharedFlow<Unit>()
    val followVideoSelectedEvent = MutableSharedFlow<FollowVideo>()
    val followVideoExpandedEvent = MutableSharedFlow<Boolean>()
    val updateCameraRateEvent = MutableSharedFlow<Unit>()
    val sideBarEvent = MutableSharedFlow<CaptureSideBarEvent>()
    val dialogShowingEvent = MutableSharedFlow<Boolean>()
    val propPanelVisibleEvent = MutableSharedFlow<Boolean>()
    val filterChangedEvent = MutableSharedFlow<ReBean?>()

    /** beauty */
    private var beautyType: ArvrFilter.BeautyType? = null

    fun getBeautyProfile(): ArvrFilter.BeautyType? = beautyType

    fun setBeautyType(type: ArvrFilter.BeautyType) {
        beautyType = type
    }

    suspend fun emitBeautyChanged(type: ArvrFilter.BeautyType, value: Float) {
        // Make-up changes and prop changes share sideBarEvent, so collectors tell them apart by
        // the event's type.
        sideBarEvent.emit(ApplyMakeUpEvent(type, value))
    }

    /** filter */
    suspend fun emitFilterChanged() {
        // Emits the current selectedFilter, which is null when none is chosen.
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

    /** rects: above and below the preview */
    private var topArea = Rect()

    fun getTopRect(): Rect = topArea

    fun setTopRect(rect: Rect) {
        topArea = rect
    }

    fun setBottomRect(rect: Rect) {
        bottomArea = rect
    }

    fun getBottomRect(): Rect = bottomArea

    /** Photo or record (mode): true unless recording mode is on. */
    fun isPictureMode(): Boolean = captureMode.value != CaptureMode.RECORD_MODE

    /** The page options (page) the title and control read: title, guide text. */
    fun getCaptureConfig(): CaptureParam = captureParam

    /** Close requests (close) from the title and side bar; the control bar leaves the page. */
    private val closeRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * closeRequests keeps one slot, so a second close sent before the collector has taken the
     * first suspends here. With no collector it is dropped.
     */
    suspend fun closeCapture() {
        closeRequests.emit(Unit)
    }

    fun captureFlow(): SharedFlow<Unit> = closeRequests

    /** The media taken (photo) on this page under the photo controller's name: the session records them. */
    val localMediaList: ArrayList<LocalMedia> get() = recordMedia

    /** The joined recording (record), deleted when the page is left unconfirmed. */
    var exportPath: String? = null

    /** What the shot is made with (effect): the preview's beauty strengths, the prop's and filter's ids, and the content beans. */
    val makeupInfo: String? get() = recordViewService.getBeautyInfo()
    /**
     * Both ids are null when no prop or no filter is picked.
     */
    val propInfo: String? get() = propBean?.id
    val filterInfo: String? get() = selectedFilter?.id
    var reBean: ReBean? = null
    var reBeanEdit: ReBean? = null
    var reGroup: ReGroup? = null

    /** Recording (record) is on offer in record mode only. */
    fun isRecordAllowed(): Boolean = captureMode.value == CaptureMode.RECORD_MODE

    /** Whether the media provider's tabs show (tab); hidden while continuous shots are kept. */
    private val tabVisible = MutableStateFlow(true)

    /**
     * A StateFlow skips a value equal to its current one, so a repeated visibility reaches
     * collectors once. A new collector gets the current value at once.
     */
    suspend fun updateTabVisible(visible: Boolean) {
        tabVisible.emit(visible)
    }

    fun stateFlow(): StateFlow<Boolean> = tabVisible

    /** Record button taps (record): the preview starts or stops a segment on each. */
    private val recordStatus = MutableSharedFlow<Unit>(extraBufferCapacity = 8)

    /** Finish taps (record): the preview joins the segments and hands the video on. */
    private val recordProgress = MutableSharedFlow<Unit>(extraBufferCapacity = 8)

    /**
     * Each call stands for one tap. For this flow and recordProgress, eight taps can wait for a
     * slow collector before the next call suspends.
     */
    suspend fun switchRecord() {
        recordStatus.emit(Unit)
    }

    suspend fun finishRecord() {
        recordProgress.emit(Unit)
    }

    fun recordStatusFlow(): SharedFlow<Unit> = recordStatus

    fun recordProgressFlow(): SharedFlow<Unit> = recordProgress

    /** The preview's camera service (camera): takes pictures for the control bar. */
    lateinit var recordViewService: RecordViewService
        /**
         * Only setRecordViewService assigns it; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        private set

    fun setRecordViewService(service: RecordViewService) {
        recordViewService = service
    }

    override fun setCaptureMode(mode: CaptureMode) {
        // Overrides CaptureDelegate; create() also uses it to apply a param's mode.
        captureMode.value = mode
    }

    fun setMediaTracker(tracker: MediaTracker) {
        this.tracker = tracker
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

    /** preview */
    fun setCameraRate(rate: AspectRatioMode?) {
        // Null is stored as is, so readers of aspectRatio, cameraRate and getRatio() must allow a
        // null value.
        aspectRatio.value = rate
    }

    /** preview: 0 opens the camera of facing 0 (back) */
    val cameraPosition: Int get() = if (isBackCamera) 0 else 1

    /** preview */
    val cameraOpenedState = MutableLiveData<Boolean>()

    /** preview */
    var openedCamera = false

    /** preview */
    fun setCameraOpened(opened: Boolean) {
        openedCamera = opened
    }

    /** preview */
    var activityExtra: String? = null

    /** preview: whether the AR effects run */
    fun setRecordingState(enabled: Boolean) {
        // Shares arvrUsable with setCanUseArvr, so getCanUseArvr() observers see calls to both.
        setCanUseArvr(enabled)
    }

    /** record: 0 recording, 1 segment stopped, 2 finished, -1 error or none */
    fun setRecordState(state: Int) {
        // Observers see each call, so setting the same state twice notifies them twice.
        // CaptureEventCollector relies on this when it sets RECORD_NULL again.
        recordState.value = state
    }

    /** record: the current segment's time, ms */
    @Volatile
    var currentTime: Long = 0

    /** record */
    fun setCurrentPts(ms: Long) {
        // Written without locking; the field is volatile, so a reader on another thread sees the
        // latest time.
        currentTime = ms
    }

    /** record: the finished segments' time, ms */
    val recordedTime: Long get() = recordDuration

    /** record */
    fun setRecordedTime(ms: Long) {
        // recordedTime reads this same value, and the setter replaces it rather than adding to it.
        // maxDuration turns the session's maximumDuration from seconds into ms, so 60 gives 60000.
        recordDuration = ms
    }

    /** record: the session's longest recording, ms */
    val maxDuration: Long get() = MediaSessionUtils.getConfigParam().maximumDuration * 1000

    /** record: the finished segments' files */
    val recordedPaths: ArrayList<String> get() = recordPaths

    /** record: the joined segments go to the record folder */
    init {
        // Property initializers and init blocks run top to bottom, so this runs after exportPath's
        // null initializer above and is not overwritten by it. Each new view model sets the path
        // once.
        exportPath = MediaFileUtils.getAppSubFilePath("record", "jd_joined.mp4")
    }

    /** record */
    var isExporting = false

    /** record */
    fun setJoining(joining: Boolean) {
        isExporting = joining
    }

    /** record: the recording handed on */
    var mediaList = ArrayList<LocalMedia>()

    /** record */
    val reBeanGroup: ReGroup? get() = reGroup

    /** record */
    val apmReporter = ApmReporter()

    /** record: the recording's performance points */
    class ApmReporter {
        fun report(eventId: String, draId: String) {
            // Every point goes out with the same "maker_media" argument, so only eventId and draId
            // tell points apart.
            CommonMediaTracker.sendSysMatDra(eventId, "maker_media", draId)
        }
    }

    private val recordError = MutableSharedFlow<Throwable>(extraBufferCapacity = 8)
    /**
     * Notes of several kinds share this flow as Any: a RecordTimeEvent, a Throwable from
     * sendRecordError, Unit from sendResumeRecord or an ArvrModelLoadEvent, so collectors branch
     * on the type. Its 64 slots let bursts of notes wait for a slow collector.
     */
    private val recordNotes = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    /** record: errors from outside the recorder */
    fun recordErrorFlow(): SharedFlow<Throwable> = recordError

    /** record: the recording's times, errors, resumes and AR loads */
    fun recordNoteFlow(): SharedFlow<Any> = recordNotes

    /** record */
    suspend fun sendRecordEvent(event: RecordEvent) = recordEvent.emit(event)

    /** record */
    suspend fun sendRecordTime(event: RecordTimeEvent) = recordNotes.emit(event)

    /** record */
    suspend fun sendRecordError(error: Throwable) = recordNotes.emit(error)

    /** record */
    suspend fun sendResumeRecord() = recordNotes.emit(Unit)

    /** preview */
    suspend fun sendCameraOpened() = cameraReadyEvent.emit(Unit)

    /** preview */
    suspend fun sendArvrModelLoad(event: ArvrModelLoadEvent) = recordNotes.emit(event)

    /** preview */
    suspend fun sendPropFrameWear(data: PropFrameWearData) = propFrameWear.emit(data)

    companion object {
        /**
         * The page's view model (page), kept by the fragment's store, so it is reachable as soon as the
         * page is added (before it is attached); a param given sets its options and mode.
         */
        @JvmStatic
        @JvmOverloads
        fun create(fragment: JdmmBaseFragment, param: CaptureParam? = null): CaptureViewModel {
            // The fragment's store returns the instance it already holds, so a second create()
            // gives the same view model. NewInstanceFactory builds one only the first time,
            // through the no-argument constructor.
            val viewModel = ViewModelProvider(fragment.viewModelStore, ViewModelProvider.NewInstanceFactory())[CaptureViewModel::class.java]
            // Without a param the instance keeps the options and mode it already had. With one,
            // both are replaced, and the mode is taken from the param.
            if (param != null) {
                viewModel.captureParam = param
                viewModel.setCaptureMode(param.getCaptureMode())
            }
            return viewModel
        }
    }
}
