/*
 * Holds the album page's state for one fragment and links its components. create must run first:
 * it sets albumParam, the session context id and the starting media type. It then starts a full
 * album load, and setMediaData splits the result into image and video lists. Components read the
 * lists and the selection as LiveData and send preview requests through the shared flow. They call
 * handOn when picks leave the album, by done or by quick pick through previewMedia.
 */
package app.album.page

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.album.event.MediaPreviewEvent
import app.album.event.ShowPreviewFragmentEvent
import app.image.util.MediaFileUtils
import app.media.picker.data.LoaderManager
import app.media.picker.data.LocalMediaLoader
import app.media.picker.grid.CompressUtil
import app.media.picker.util.GifUtils
import app.media.type.MmType
import base.build.host.AppContext
import app.registry.JdmmBaseFragment
import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.utils.SessionHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import media.session.MediaSessionUtils
import media.session.ResolutionConfig
import media.session.SessionDataManager
import media.session.SessionParamAccessor

/**
 * The album page's state: the media type shown, the all/image/video lists, the selection, and the
 * preview and quick-pick events that the page's components collect.
 */
class PickerViewModel : ViewModel() {

    /** The tab types the page offers ("all,image,video") and the search key of the lists. */
    class PickerParam(@JvmField val mTabMediaTypes: String, private val searchKey: String = "") {
        fun getSearchKey(): String = searchKey
    }

    /**
     * lateinit: reading it before create has set it throws UninitializedPropertyAccessException.
     */
    lateinit var albumParam: AlbumParam
        private set
    private val currentMediaType = MutableLiveData<String>()
    private val selectedMedia = MutableLiveData<List<LocalMedia>>()
    private val allMedia = MutableLiveData<List<LocalMedia>>()
    private val imageMedia = MutableLiveData<List<LocalMedia>>()
    private val videoMedia = MutableLiveData<List<LocalMedia>>()
    /**
     * extraBufferCapacity 8 lets emit return at once while fewer than eight events wait for slow
     * collectors; with no collector at all an event is dropped.
     */
    private val events = MutableSharedFlow<MediaPreviewEvent>(extraBufferCapacity = 8)
    /**
     * Empty until create reads post_session_context_id, and stays empty when that argument is
     * missing.
     */
    private var sessionContextId = ""
    var inputMedia: List<LocalMedia> = emptyList()
        private set

    fun getPickerParam(): PickerParam = PickerParam(albumParam.allowMediaTypes)

    fun getQuickPickParam(): SessionParamAccessor = MediaSessionUtils.getParamDefaultAccessor()

    fun setCurrentMediaType(type: String) {
        // Only a different value is set, so observers are not notified again for the same type.
        if (currentMediaType.value != type) currentMediaType.value = type
    }

    fun getCurrentMediaTypeData(): LiveData<String> = currentMediaType

    fun setSelectedMedia(list: List<LocalMedia>) {
        selectedMedia.value = list
    }

    fun getSelectedMediaData(): LiveData<List<LocalMedia>> = selectedMedia

    fun getAllMediaData(): LiveData<List<LocalMedia>> = allMedia

    fun getImageMediaData(): LiveData<List<LocalMedia>> = imageMedia

    fun getVideoMediaData(): LiveData<List<LocalMedia>> = videoMedia

    /** Puts the loaded media in the all list and splits them into the image and video lists. */
    fun setMediaData(list: List<LocalMedia>) {
        allMedia.value = list
        // A null mimeType matches neither filter, so such media appear only in the all list;
        // "image/gif" counts as an image here.
        imageMedia.value = list.filter { it.mimeType?.startsWith("image") == true }
        videoMedia.value = list.filter { it.mimeType?.startsWith("video") == true }
    }

    fun setInputMedia(list: List<LocalMedia>) {
        inputMedia = list
        // An empty input list leaves any existing selection as it is.
        if (list.isNotEmpty()) selectedMedia.value = list
    }

    fun previewEvents(): SharedFlow<MediaPreviewEvent> = events

    /** Quick pick: the media tapped in the grid is the session's result. */
    suspend fun previewMedia(media: LocalMedia) {
        // The single media goes through handOn like a done selection, and the resulting one-item
        // list is released under this page's session context id.
        ResolutionConfig.release(handOn(listOf(media)), sessionContextId)
    }

    /**
     * The picks as the album hands them on (done, quick pick): copies, kept as the session's album
     * data, their photos compressed into the session as taken photos are.
     */
    fun handOn(picks: List<LocalMedia>): ArrayList<LocalMedia> {
        // The picks go to toLocalMediaNewList and back through toLocalMediaList; that result is
        // what is stored, compressed and returned.
        val list = MediaFileUtils.toLocalMediaList(MediaFileUtils.toLocalMediaNewList(picks))
        SessionHelper.setAlbumContextData(SessionDataManager.getInstance().getSessionContext(sessionContextId), list)
        // Only items that GifUtils does not count as video are compressed; the returned list still
        // holds every pick, videos included.
        val photos = ArrayList(list.filterNot { GifUtils.isVideo(it.path, it.mimeType, false) })
        CompressUtil.compressList(AppContext.getContext(), photos, ResolutionConfig.mediaConfig.captureImageConfig, null, sessionContextId)
        return list
    }

    suspend fun switchMediaType(type: String) {
        // Unlike setCurrentMediaType, this sets even an unchanged value, so observers are notified
        // again.
        currentMediaType.value = type
    }

    suspend fun showPreviewFragment(event: ShowPreviewFragmentEvent) {
        // emit suspends only while the eight-slot extra buffer is full.
        events.emit(event)
    }

    /** The album opened on its own (the only main page) slides in with its own animation. */
    fun shouldOverrideTransition(): Boolean =
        MediaSessionUtils.splitToList(MediaSessionUtils.getCommonParam().mainPages).size <= 1

    companion object {
        @JvmStatic
        fun create(fragment: JdmmBaseFragment, param: AlbumParam): PickerViewModel {
            // A fragment-scoped ViewModelProvider returns the same instance for the fragment's
            // lifetime, so a second create reuses it but resets its params and starts another
            // load.
            val viewModel = ViewModelProvider(fragment)[PickerViewModel::class.java]
            viewModel.albumParam = param
            viewModel.sessionContextId = fragment.arguments?.getString("post_session_context_id") ?: ""
            // Empty entries from splitToList are dropped so they can never become the starting
            // type.
            val types = MediaSessionUtils.splitToList(param.allowMediaTypes).filter { it.isNotEmpty() }
            // A non-empty defaultMediaType wins, then the first allowed type, then "all"; with
            // allowed types [video, image] and an empty default, the page starts on video.
            viewModel.currentMediaType.value =
                param.defaultMediaType.ifEmpty { types.firstOrNull() ?: "all" }
            // With no loader delegate the safe call skips the load, and the media lists stay
            // unset.
            LoaderManager.getLoaderDelegate(false, false)?.load(fragment.activity, MmType.ALBUM.ALL, false, false,
                object : LocalMediaLoader.OnLocalMediaLoadListener {
                    override fun onLoadComplete(list: List<LocalMedia>) = viewModel.setMediaData(list)
                })
            return viewModel
        }
    }
}
