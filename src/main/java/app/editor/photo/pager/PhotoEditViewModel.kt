/*
 * Holds the photo page's shared edit state, so the editors, the preview pages and the finish step
 * all work on one instance fetched through create. The photo list and the selected photo live in
 * LiveData, with several aliases that read the same objects, and the selected photo's position is
 * found by looking it up in that list. Each photo has a timeline in TimelineHolder, from which the
 * decal, text and filter stores are built. Preview pages are kept in ViewHolder by position.
 * finishEdit runs its closing steps in a fixed order between two rounds of listener calls.
 */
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
import media.session.SessionDataManager
import com.jd.lib.lorretia.utils.SessionHelper
import photo.edit.service.PhotoEditorListener
import photo.edit.service.PhotoEditMusicService
import timeline.JDMMTimelineModel
import app.build.ResourceIds
import app.editor.decal.DecalState
import app.photo.event.EditViewPagerListenerEvent
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2
import com.jd.lib.lorretia.editer.photo.FilterImageView
import com.jd.lib.lorretia.arch.edit.photo.editor.element.refresh.DecalRefreshAction
import edit.text.editor.TextState
import kotlinx.coroutines.flow.MutableSharedFlow
import lorretia.timeline.clip.JDMMAVClipModel
import lorretia.timeline.clip.JDMMTextClipModel
import timeline.TimelineState
import timeline.TimelineStore
import timeline.TimelineUtils
import photo.editor.filter.FilterState

/** State of the photo edit page: the photos being edited. */
class PhotoEditViewModel : ViewModel() {
    /**
     * The one list holder: photoList and mediaListLiveData return this same object, and mediaList
     * reads its value.
     */
    val selectedMedia = MutableLiveData<ArrayList<LocalMedia>>()

    /** The photo list under the names its readers use. */
    val photoList: MutableLiveData<ArrayList<LocalMedia>> get() = selectedMedia
    val mediaListLiveData: LiveData<ArrayList<LocalMedia>> get() = selectedMedia
    /**
     * While no list is set, this is a new empty list on each call and is not stored, so items
     * added to it are lost.
     */
    val mediaList: ArrayList<LocalMedia> get() = selectedMedia.value ?: ArrayList()

    /** The photo shown in the preview and highlighted in the thumbnails. */
    val selectedPhoto = MutableLiveData<LocalMedia>()
    val currentMedia: LiveData<LocalMedia> get() = selectedPhoto
    /**
     * Index of the selected photo, found by equals; -1 when nothing is selected or the photo is
     * not in the list.
     */
    val currentPosition: Int get() = indexOfPhoto(selectedPhoto.value)

    /**
     * create replaces this with the page's param.
     */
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
    /**
     * 1.0 is full strength; scale reads this same value.
     */
    var filterIntensity = 1.0f
    var filterSelected = false
    /** filter: whether the filter panel offers its strength bar. */
    var isFilterStrengthEnabled = true
    /**
     * True only when apply-all is on and a filter has been picked.
     */
    val isReBeanMode: Boolean get() = filterApplyAll && filterBean != null
    val scale: Float get() = filterIntensity

    /** decal: the decal panel is open, and a decal is being added. */
    val decalVisible = MutableLiveData(false)
    var isEditingDecal = false
        /**
         * Changed only through setEditingDecal.
         */
        private set

    fun setDecalVisible(visible: Boolean) {
        decalVisible.value = visible
    }

    fun setEditingDecal(editing: Boolean) {
        isEditingDecal = editing
    }

    /** template: the picture-template panel is open. */
    val picTemplateShowing = MutableLiveData(false)

    fun setPicTemplateShowing(showing: Boolean) {
        picTemplateShowing.value = showing
    }

    /** decal: what happens to the elements on the preview pages (selection, double tap). */
    val editEvents = MutableSharedFlow<EditViewPagerListenerEvent>(extraBufferCapacity = 8)

    /** decal: the paste layout of the page that shows the current photo. */
    fun pasteLayoutProvider(): PasteLayoutProvider =
        PasteLayoutProvider { viewHolder.viewMap[currentPosition]?.findViewById(ResourceIds.id.paste_layout) }

    /**
     * pasteLayoutProvider implements this with a lambda that looks the page up on each call, so it
     * follows whichever photo is current. It returns null when that page is not in viewMap
     * (position -1 included) or has no paste layout.
     */
    fun interface PasteLayoutProvider {
        fun layout(): PasteLayoutV2?
    }

    /** music: the page's background music, played while editing and given to the photos. */
    var musicService: PhotoEditMusicService? = null
    /**
     * Starts off; setMusicOn sets the value directly, so it must be called on the main thread, as
     * LiveData requires.
     */
    val musicOn = MutableLiveData(false)

    fun setMusicOn(on: Boolean) {
        musicOn.value = on
    }

    /** music: the photo page always offers music. */
    fun isNewMusicNeeded(): Boolean = true

    /** music: the picked track goes to each photo. */
    suspend fun loadMusicData() {
        // Does nothing while musicService is null.
        musicService?.applyMusicToList(mediaList)
    }

    /** template: the image, paste and paint layers of the page that shows the current photo. */
    val editorViews = EditorViews()

    /**
     * All three stay null until the page's views are assigned.
     */
    class EditorViews {
        var imageView: FilterImageView? = null
        var pasteLayout: PasteLayoutV2? = null
        var paintView: View? = null
    }

    fun setPhotoList(list: ArrayList<LocalMedia>) {
        selectedMedia.value = list
    }

    fun selectPhoto(media: LocalMedia?) {
        selectedPhoto.value = media
    }

    /**
     * Linear search by equals; -1 when the photo is absent.
     */
    fun indexOfPhoto(media: LocalMedia?): Int = mediaList.indexOf(media)

    fun setEditMat(tracker: MediaTracker) {
        mediaTracker = tracker
    }

    /** The page's session, whose caller gets the edited photos. */
    var sessionId = ""

    /** Services of the page (music, editors) that hear of adding and finishing. */
    val serviceRegistry = ServiceRegistry()

    /** Editing is done: the photos with their edits and the picked music go to the session and its result. */
    suspend fun finishEdit() {
        // The steps run in this order: every PhotoEditorListener gets preFinishEdit, music is
        // applied to the photos, a tracker that is a PhotoEditMatUtil records the done click, the
        // session context receives this view model, the photos' resolution config is released for
        // the session, and only then do listeners get doFinishEdit. loadMusicData can suspend, so
        // the later steps wait for it.
        val hub = serviceRegistry.hub
        hub.register(PhotoEditorListener::class.java) { it.preFinishEdit() }
        loadMusicData()
        (mediaTracker as? PhotoEditMatUtil)?.doneClick(mediaList, "0")
        // The session context is looked up by sessionId, which stays empty until create sets it
        // from the fragment.
        SessionHelper.setPhotoEditContextData(SessionDataManager.getInstance().getSessionContext(sessionId), this)
        ResolutionConfig.release(mediaList, sessionId)
        hub.register(PhotoEditorListener::class.java) { it.doFinishEdit() }
    }

    class ServiceRegistry {
        /**
         * Holds services of any type; Hub picks them out by class at call time, in the order they
         * were added.
         */
        val services = ArrayList<Any>()

        /**
         * Hub is an inner class, so it always reads this registry's list.
         */
        val hub = Hub()

        /** Calls each service of the given type. */
        inner class Hub {
            // Despite its name, this stores nothing: it calls call at once on each service that is
            // an instance of type, in list order, and does nothing when none match.
            fun <T> register(type: Class<T>, call: (T) -> Unit) = services.filterIsInstance(type).forEach(call)
        }
    }

    /**
     * The stores built here all act on the same timelineList object; the filter store is only
     * built on first access, since it is lazy.
     */
    class TimelineHolder {
        val timelineList = ArrayList<JDMMTimelineModel>()
        val modelList: ArrayList<JDMMTimelineModel> get() = timelineList

        /** decal/text: a store of an editor's state over these timelines (each photo's decals or texts). */
        inline fun <reified S : TimelineState> createStore(): TimelineStore<S> = createStore(S::class.java)

        /**
         * Only DecalState and TextState are handled; any other type throws
         * IllegalArgumentException with the type's name, so the unchecked cast only ever returns a
         * store of the requested state. Each store starts from an empty state and gets a lambda
         * that rebuilds the state from the clips of all timelines. The decal store also gets a
         * reducer that copies isRefresh from a DecalRefreshAction into isRefreshList and leaves
         * the state unchanged for any other action.
         */
        @Suppress("UNCHECKED_CAST")
        fun <S : TimelineState> createStore(type: Class<S>): TimelineStore<S> = when (type) {
            DecalState::class.java -> TimelineStore(DecalState(), timelineList, { DecalState(elements("StickerClip.1") { clip: JDMMAVClipModel, path -> TimelineUtils.getDecalData(clip, path) }) },
                { action, state -> if (action is DecalRefreshAction) state.copy(isRefreshList = action.isRefresh) else state })
            TextState::class.java -> TimelineStore(TextState(), timelineList, { TextState(elements("TextClip.1") { clip: JDMMTextClipModel, path -> TimelineUtils.getTextData(clip, path) }) })
            else -> throw IllegalArgumentException(type.name)
        } as TimelineStore<S>

        /** decal/text: the elements of each photo's clips of the schema, attached to that photo. */
        private inline fun <reified C, E> elements(schema: String, toData: (C, String) -> E): List<E> = timelineList.flatMap { timeline ->
            val path = TimelineUtils.getTimelinePhotoPath(timeline)
            // Timelines are walked in list order, each with its photo path. Within one timeline,
            // every child of every track is kept if its schema matches and it is a C, and is then
            // turned into an element. Example: photos with two and one matching clips give three
            // elements, the first two built with the first photo's path; a clip of the schema but
            // of another class is skipped.
            timeline.tracks.children.flatMap { it.children }.filter { it.OTIO_SCHEMA == schema }.filterIsInstance<C>().map { toData(it, path) }
        }
        /** filter: the filter editor's store over these timelines. */
        val store: TimelineStore<FilterState> by lazy { FilterState.createStore(timelineList) }
    }

    class ViewHolder {
        /**
         * Keyed by page position; ConcurrentHashMap allows reads and writes from several threads
         * and rejects null keys and values.
         */
        val viewMap = ConcurrentHashMap<Int, View>()
        /** filter: how the preview pages draw filters. */
        val config = Config()
    }

    /**
     * isLookupEnabled starts true.
     */
    class Config {
        var isLookupEnabled = true
    }

    /**
     * ViewModelProvider returns the same instance for the fragment on every call, and each call
     * overwrites editParam and sessionId with the values given.
     */
    companion object {
        /** One per page: the fragment's own view model, holding the page's edit param. */
        fun create(fragment: JdmmSessionFragment, param: EditParam): PhotoEditViewModel =
            ViewModelProvider(fragment)[PhotoEditViewModel::class.java].also { it.editParam = param; it.sessionId = fragment.sessionId }
    }
}
