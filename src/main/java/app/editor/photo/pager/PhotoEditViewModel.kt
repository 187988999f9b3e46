package app.editor.photo.pager

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.media.edit.mat.MediaTracker
import app.media.edit.mat.PhotoEditMatUtil
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import java.util.concurrent.ConcurrentHashMap
import media.session.ResolutionConfig
import photo.edit.service.PhotoEditorListener
import timeline.JDMMTimelineModel

/** State of the photo edit page: the photos being edited. */
class PhotoEditViewModel : ViewModel() {
    val selectedMedia = MutableLiveData<ArrayList<LocalMedia>>()

    /** The photo list under the names its readers use. */
    val photoList: MutableLiveData<ArrayList<LocalMedia>> get() = selectedMedia
    val mediaListLiveData: LiveData<ArrayList<LocalMedia>> get() = selectedMedia
    val mediaList: ArrayList<LocalMedia> get() = selectedMedia.value ?: ArrayList()

    /** The photo shown in the preview and highlighted in the thumbnails. */
    val selectedPhoto = MutableLiveData<LocalMedia>()
    val currentMedia: LiveData<LocalMedia> get() = selectedPhoto
    val currentPosition: Int get() = indexOfPhoto(selectedPhoto.value)

    var editParam = EditParam()
    var mediaTracker: MediaTracker? = null

    /** One timeline per photo, which the editors' stores act on. */
    val timelineHolder = TimelineHolder()
    val timelineModels: TimelineHolder get() = timelineHolder

    /** The preview pages by position. */
    val viewHolder = ViewHolder()

    /** A filter applied to all photos also goes to photos added later. */
    var filterApplyAll = false
    var filterShowing = false
    var filterBean: ReBean? = null
    var filterIntensity = 1.0f
    var filterSelected = false
    val isReBeanMode: Boolean get() = filterApplyAll && filterBean != null
    val reBeanId: String? get() = filterBean?.id
    val scale: Float get() = filterIntensity

    fun setPhotoList(list: ArrayList<LocalMedia>) {
        selectedMedia.value = list
    }

    fun selectPhoto(media: LocalMedia?) {
        selectedPhoto.value = media
    }

    fun indexOfPhoto(media: LocalMedia?): Int = mediaList.indexOf(media)

    fun setEditMat(tracker: MediaTracker) {
        mediaTracker = tracker
    }

    /** The page's session, whose caller gets the edited photos. */
    var sessionId = ""

    /** Services of the page (music, editors) that hear of adding and finishing. */
    val serviceRegistry = ServiceRegistry()

    /** Editing is done: the photos with their edits go to the session's result. */
    suspend fun finishEdit() {
        val hub = serviceRegistry.hub
        hub.register(PhotoEditorListener::class.java) { it.preFinishEdit() }
        (mediaTracker as? PhotoEditMatUtil)?.doneClick(mediaList, "0")
        ResolutionConfig.release(mediaList, sessionId)
        hub.register(PhotoEditorListener::class.java) { it.doFinishEdit() }
    }

    class ServiceRegistry {
        val services = ArrayList<Any>()

        val hub = Hub()

        /** Calls each service of the given type. */
        inner class Hub {
            fun <T> register(type: Class<T>, call: (T) -> Unit) = services.filterIsInstance(type).forEach(call)
        }
    }

    class TimelineHolder {
        val timelineList = ArrayList<JDMMTimelineModel>()
        val modelList: ArrayList<JDMMTimelineModel> get() = timelineList
    }

    class ViewHolder {
        val viewMap = ConcurrentHashMap<Int, View>()
    }

    companion object {
        /** One per page: the fragment's own view model, holding the page's edit param. */
        fun create(fragment: JdmmSessionFragment, param: EditParam): PhotoEditViewModel =
            ViewModelProvider(fragment)[PhotoEditViewModel::class.java].also { it.editParam = param; it.sessionId = fragment.sessionId }
    }
}
