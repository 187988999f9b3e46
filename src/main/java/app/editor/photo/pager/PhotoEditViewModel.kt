package app.editor.photo.pager

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.media.edit.mat.MediaTracker
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import java.util.concurrent.ConcurrentHashMap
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

    class TimelineHolder {
        val timelineList = ArrayList<JDMMTimelineModel>()
        val modelList: ArrayList<JDMMTimelineModel> get() = timelineList
    }

    class ViewHolder {
        val viewMap = ConcurrentHashMap<Int, View>()
    }

    companion object {
        /** One per page: the fragment's own view model, holding the page's edit param. */
        fun create(fragment: Fragment, param: EditParam): PhotoEditViewModel =
            ViewModelProvider(fragment)[PhotoEditViewModel::class.java].also { it.editParam = param }
    }
}
