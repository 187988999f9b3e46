package app.capture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import camera.ratio.AspectRatioMode
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import app.media.edit.mat.CommonMediaTracker
import app.image.util.MediaFileUtils
import com.jd.lib.lorretia.arch.capture.ArvrModelLoadEvent
import com.jd.lib.lorretia.arch.capture.RecordTimeEvent
import com.jd.lib.lorretia.maker.follow.FollowVideo
import com.jd.lib.lorretia.pub.data.ReGroup
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import lorretia.arch.capture.service.RecordViewService
import media.session.MediaSessionUtils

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

    /** preview: the camera's ratio is the aspect ratio */
    val cameraRate: MutableLiveData<AspectRatioMode> get() = aspectRatio

    /** preview */
    fun setCameraRate(rate: AspectRatioMode?) {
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

    /** preview: camera 1 is the picture-in-picture one */
    var cameraTypeId = 0

    /** preview */
    fun setCameraType(type: Int) {
        cameraTypeId = type
    }

    /** preview */
    var activityExtra: String? = null

    /** preview: where the page's controls end */
    val previewRect = android.graphics.Rect()

    /** preview: whether the AR effects run */
    var isArvrEnabled = false

    /** preview */
    fun setRecordingState(enabled: Boolean) {
        isArvrEnabled = enabled
    }

    /** service */
    lateinit var recordViewService: RecordViewService

    /** record: 0 recording, 1 segment stopped, 2 finished, -1 error */
    val recordState = MutableLiveData<Int>()

    /** record */
    fun setRecordState(state: Int) {
        recordState.value = state
    }

    /** record: the current segment's time, ms */
    @Volatile
    var currentTime: Long = 0

    /** record */
    fun setCurrentPts(ms: Long) {
        currentTime = ms
    }

    /** record: the finished segments' time, ms */
    val recordedTime: Long get() = recordDuration

    /** record */
    fun setRecordedTime(ms: Long) {
        recordDuration = ms
    }

    /** record: the session's longest recording, ms */
    val maxDuration: Long get() = MediaSessionUtils.getConfigParam().maximumDuration * 1000

    /** record: the finished segments' files */
    val recordedPaths: ArrayList<String> get() = recordPaths

    /** record: the joined segments' file */
    val exportPath: String by lazy { MediaFileUtils.getAppSubFilePath("record", "jd_joined.mp4") }

    /** record */
    var isExporting = false

    /** record */
    fun setJoining(joining: Boolean) {
        isExporting = joining
    }

    /** record: the recording handed on */
    var mediaList = ArrayList<LocalMedia>()

    /** record */
    var makeupInfo: String? = null

    /** record */
    var propInfo: String? = null

    /** record */
    var filterInfo: String? = null

    /** record */
    var reBean: ReBean? = null

    /** record */
    var reBeanEdit: ReBean? = null

    /** record */
    var reBeanGroup: ReGroup? = null

    /** record */
    var followVideo: FollowVideo? = null

    /** record */
    val apmReporter = ApmReporter()

    /** record: the recording's performance points */
    class ApmReporter {
        fun report(eventId: String, draId: String) {
            CommonMediaTracker.sendSysMatDra(eventId, "maker_media", draId)
        }
    }

    private val recordStatus = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    private val recordProgress = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    private val recordError = MutableSharedFlow<Throwable>(extraBufferCapacity = 8)
    private val recordEvents = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    /** record: the record button, once a press */
    fun recordStatusFlow(): SharedFlow<Unit> = recordStatus

    /** record */
    suspend fun sendRecordStatus() = recordStatus.emit(Unit)

    /** record: the finish button, once a press */
    fun recordProgressFlow(): SharedFlow<Unit> = recordProgress

    /** record */
    suspend fun sendRecordProgress() = recordProgress.emit(Unit)

    /** record: errors from outside the recorder */
    fun recordErrorFlow(): SharedFlow<Throwable> = recordError

    /** record: what the recording tells the page (RecordEvent, RecordTimeEvent, errors, props) */
    fun recordEventFlow(): SharedFlow<Any> = recordEvents

    /** record */
    suspend fun sendRecordEvent(event: RecordEvent) = recordEvents.emit(event)

    /** record */
    suspend fun sendRecordTime(event: RecordTimeEvent) = recordEvents.emit(event)

    /** record */
    suspend fun sendRecordError(error: Throwable) = recordEvents.emit(error)

    /** record */
    suspend fun sendResumeRecord() = recordEvents.emit(RecordEvent.RECORD_RESUMED)

    /** preview */
    suspend fun sendCameraOpened() = recordEvents.emit(RecordEvent.CAMERA_OPENED)

    /** preview */
    suspend fun sendArvrModelLoad(event: ArvrModelLoadEvent) = recordEvents.emit(event)

    /** event: any capture event for the page's parts */
    suspend fun sendEvent(event: Any) = recordEvents.emit(event)

    /** mode: photo or video */
    val currentMode = MutableLiveData(CaptureMode.TAKE_PHOTO_MODE)

    /** preview */
    suspend fun sendPropFrameWear(data: PropFrameWearData) = recordEvents.emit(data)
}
