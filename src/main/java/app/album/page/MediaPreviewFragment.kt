/*
 * Runs a full-screen, swipeable preview of picked media in which the user can select or unselect
 * the shown item and drag it down to close. The fragment loads its media list and settings in
 * onCreate, binds views in onCreateView, and in onViewCreated wires listeners, builds the pager
 * adapter and draws the first item's select state. Paging and outside calls both lead to
 * changeSelectState, which numbers the select button and decides whether a tip text replaces it.
 * Selection changes and drag-down events go out through the registered PreviewListener, which the
 * host should set before the view is created so that it receives onAttach.
 */
package app.album.page

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.image.util.BitmapUtils
import app.image.util.MediaFileUtils
import app.media.R
import app.media.edit.mat.AlbumPageTracker
import app.media.type.DurationLimits
import app.media.params.ThrottledClickListener
import app.media.picker.adapter.MediaPagerAdapter
import app.media.picker.data.MediaReasonUtils
import app.media.picker.preview.PreviewCallback
import app.media.picker.util.GifUtils
import app.media.picker.selection.SelectionManager
import app.media.picker.util.ToastUtils
import media.session.MediaSessionUtils
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.picker.view.DropDownViewPager
import com.jd.lib.lorretia.pub.Size

/**
 * Holds the shared state that every handler reads: the media being previewed, the current index
 * into it, and the ordered list of selected media.
 */
class MediaPreviewFragment : Fragment() {

    private lateinit var rootView: View
    private lateinit var topBlackLayer: RelativeLayout
    private lateinit var backContainer: LinearLayout
    private lateinit var selectButton: TextView
    private lateinit var selectText: TextView
    private lateinit var selectContainer: LinearLayout
    private lateinit var viewPager: DropDownViewPager

    private var noSelectMode: Boolean = false
    /**
     * Index into currentMediaList. It may point past the end, in which case getCurrentMedia yields
     * null.
     */
    private var currentPosition: Int = 0
    /**
     * Screen rectangle of the view the preview opened from, handed to the pager when it asks for
     * getViewRect.
     */
    private var viewRect: Rect? = null

    private var pictureAdapter: MediaPagerAdapter? = null
    private var tracker: AlbumPageTracker? = null

    private var currentMediaList: ArrayList<LocalMedia> = ArrayList()
    /**
     * The order of this list gives the number shown on the select button. Toggling a selection
     * changes this list in place, so a list passed to onSelectMediaListChanged is changed for its
     * caller too.
     */
    private var selectMediaList: ArrayList<LocalMedia> = ArrayList()
    private var mediaPreviewListener: PreviewListener? = null

    /**
     * Flipped on each blank tap of a page, and passed to applyTopLayerVisibility.
     */
    private var dropDownActive = false
    private var maxSelectCount = DurationLimits.MAX_SELECT_COUNT
    /**
     * Only the value "image" changes behaviour, in setSelectVisible.
     */
    private var allowMediaTypes = "all"
    /**
     * Images must be larger than this to be selected. The default is 0 by 0.
     */
    private var cutMinImageSize: Size = Size(0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_media_preview, container, false)
        // The field takes an inner view found by id, while the method returns the inflated layout.
        // The local name shadows the field.
        this.rootView = rootView.findViewById(R.id.picture_preview_root)!!
        topBlackLayer = rootView.findViewById(R.id.picture_preview_title_bar)!!
        backContainer = rootView.findViewById(R.id.picture_preview_back_container)!!
        selectButton = rootView.findViewById(R.id.picture_preview_select)!!
        selectText = rootView.findViewById(R.id.picture_preview_select_text)!!
        selectContainer = rootView.findViewById(R.id.picture_preview_select_container)!!
        viewPager = rootView.findViewById(R.id.picture_preview_viewpager)!!
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the adapter rebuild its pages on destroy. onResume does the same when the fragment
        // comes back.
        pictureAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        pictureAdapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener hears of this fragment before any listeners or the adapter exist, so it can
        // attach before the first state is drawn.
        mediaPreviewListener?.onAttach(this)
        if (noSelectMode) {
            selectContainer.visibility = View.GONE
        }
        initListener()
        // The adapter has to be built before the next call, so the pager already has pages when
        // setCurrentItem jumps to the start position.
        initAdapter()
        onPreviewMediaChanged(getCurrentMedia())
    }

    /**
     * Either moves the preview to a given media or, when media is null or already current, just
     * redraws the current item's state. With an empty list it returns at once.
     */
    fun onPreviewMediaChanged(media: LocalMedia?) {
        val current = getCurrentMedia()
        val target = if (media != null && current != media) {
            // findMediaPosition gives 0 for a media not in the list, so an unknown media makes the
            // preview jump to the first page.
            currentPosition = findMediaPosition(media)
            media
        } else {
            current ?: return
        }
        changeSelectState(target)
        val forceBlack = GifUtils.isVideo(target.path, target.mimeType, false)
        // The top bar is only shown here for a video and never hidden here.
        if (forceBlack) {
            topBlackLayer.visibility = View.VISIBLE
        }
        // Passing false jumps without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false)
    }

    /**
     * Takes over the caller's list and redraws only the current item's number and tip.
     */
    fun onSelectMediaListChanged(list: ArrayList<LocalMedia>) {
        this.selectMediaList = list
        val media = getCurrentMedia() ?: return
        changeSelectState(media)
    }

    private fun initData() {
        val selectedList = SelectionManager.getInstance().getSelectedList()
        if (selectedList != null) {
            // The list is copied, so later changes in SelectionManager don't reach the pager.
            currentMediaList = ArrayList(selectedList)
        }
        noSelectMode = arguments?.getBoolean("NO_SELECT_MODE") ?: false
        // The default limit applies when there are no arguments or the count key is missing.
        maxSelectCount = arguments?.getInt("canSelectedMediaCount", DurationLimits.MAX_SELECT_COUNT) ?: DurationLimits.MAX_SELECT_COUNT
        allowMediaTypes = arguments?.getString("CAN_SELECT_MEDIA_TYPE") ?: "all"
        currentPosition = arguments?.getInt("selectMediaPosition") ?: 0
        selectMediaList = arguments?.getParcelableArrayList<LocalMedia>("selectMedias") ?: ArrayList()
        viewRect = arguments?.getParcelable("ORIGIN_VIEW_INFO")
        cutMinImageSize = arguments?.getParcelable("MIN_PX_LIMIT_SIZE") ?: Size(0, 0)
        activity?.let {
            // The tracker exists only while an activity is attached. Without one, no exposure
            // event is sent.
            tracker = AlbumPageTracker(it, "pick_media", "1")
        }
        tracker?.sendExposureData("album_previewpage_expo")
    }

    fun setMediaPreviewListener(listener: PreviewListener) {
        mediaPreviewListener = listener
    }

    private fun initListener() {
        // The back button and the system back press both close through the pager's drop-down path
        // instead of popping the fragment directly.
        backContainer.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                viewPager.closeDropDown()
            }
        })

        selectContainer.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                onSelectBtnClick()
            }
        })

        viewPager.setDropViewPagerListener(dropViewPagerListener)
        // The callback is tied to the view's lifecycle, so it is removed when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                viewPager.closeDropDown()
            }
        })
    }

    private val dropViewPagerListener: DropDownViewPager.DropDownListener = object : DropDownViewPager.DropDownListener {
        // While dragging, the black background becomes transparent. For a move that isn't a drop,
        // the top layer is toggled through applyTopLayerVisibility(true).
        override fun onDropDownStart(isDrop: Boolean) {
            rootView.setBackgroundColor(Color.TRANSPARENT)
            if (!isDrop) {
                applyTopLayerVisibility(true)
            }
        }

        override fun onDropDownEnd(isDrop: Boolean) {
            val listener = mediaPreviewListener
            if (listener != null) {
                listener!!.onDropDownEnd()
            }
        }

        override fun onDropDownRecovered(isDrop: Boolean) {
            // Undoes onDropDownStart when a drag is cancelled: the background goes back to black
            // and applyTopLayerVisibility(false) runs.
            rootView.setBackgroundColor(Color.BLACK)
            if (!isDrop) {
                applyTopLayerVisibility(false)
            }
        }

        // A drag-down is refused when there is no adapter (empty media list) or no current page.
        override fun canDropDown(): Boolean {
            val adapter = pictureAdapter
            if (adapter != null) {
                val item = adapter.getCurrentItem()
                if (item != null) {
                    return item.canDropDown()
                }
            }
            return false
        }

        override fun getCurrentView(): View? {
            val adapter = pictureAdapter
            if (adapter != null) {
                val item = adapter.getCurrentItem()
                if (item != null) {
                    return item.view
                }
            }
            return null
        }

        // The current page's uri serves as the identifier. It is null under the same conditions as
        // above.
        override fun getUniqueIdentifier(): String? {
            val adapter = pictureAdapter
            if (adapter != null) {
                val item = adapter.getCurrentItem()
                if (item != null) {
                    return item.uri
                }
            }
            return null
        }

        override fun getViewRect(): Rect? {
            return viewRect
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // This skips repeats of the same page, and also the setCurrentItem made by
            // onPreviewMediaChanged once currentPosition already matches.
            if (currentPosition == position) {
                return
            }
            currentPosition = position
            val media = getCurrentMedia() ?: return
            val listener = mediaPreviewListener
            if (listener != null) {
                // The new media is only reported here. The select state is redrawn when
                // onPreviewMediaChanged is later called.
                listener!!.onPreviewMediaChanged(media)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private fun initAdapter() {
        // With no media there is no adapter, so the drop-down callbacks return false or null.
        if (currentMediaList.isEmpty()) {
            return
        }
        pictureAdapter = MediaPagerAdapter(childFragmentManager, currentMediaList, object : PreviewCallback {
            override fun onBlankClick() {
                // First tap: false becomes true, so applyTopLayerVisibility(true) makes the bar
                // INVISIBLE. The second tap shows it again.
                dropDownActive = !dropDownActive
                applyTopLayerVisibility(dropDownActive)
            }

            override fun onMessage(message: String) {
                tracker?.sendClickData(message)
            }
        })
        viewPager.adapter = pictureAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Runs alongside the drop-down listener on each page change, so the newly shown
                // page can refresh itself.
                pictureAdapter?.refreshCurrentItem()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun applyTopLayerVisibility(visible: Boolean) {
        // True maps to INVISIBLE and false to VISIBLE. The listener receives the same flag that
        // was passed in.
        topBlackLayer.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        mediaPreviewListener?.onTopLayerVisibilityChanged(visible)
    }

    private fun getCurrentMedia(): LocalMedia? {
        return if (currentPosition in 0 until currentMediaList.size) currentMediaList[currentPosition] else null
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. An already selected item
     * is always removable, even if it has since become unavailable for adding.
     */
    private fun onSelectBtnClick() {
        val media = getCurrentMedia() ?: return
        if (!MediaFileUtils.isMediaAvailable(media)) {
            ToastUtils.show(context, getString(R.string.media_preview_unavailable_tip))
            return
        }
        val selected = selectMediaList
        val contains = selected.contains(media)
        if (contains) {
            selected.remove(media)
            mediaPreviewListener?.onSelectMediaChanged(media,selected)
            return
        }
        // Uses an exact match: with a limit of 9 and 9 selected, adding is refused.
        if (selected.size == maxSelectCount) {
            ToastUtils.show(context, getString(R.string.media_preview_select_limit_toast, maxSelectCount))
            return
        }
        // Reuses the tip that setSelectVisible wrote for this item, such as the mixed-type or
        // limit tip, as the refusal message.
        if (selectText.visibility == View.VISIBLE && selectText.text.isNotEmpty()) {
            ToastUtils.show(context, selectText.text.toString())
            return
        }
        if (GifUtils.isVideo(media.path, media.mimeType, false)) {
            // For videos, a non-empty reason for the current channel blocks selection and is shown
            // as the toast.
            val reason = MediaReasonUtils.getReason(media, MediaSessionUtils.getChannel())
            if (!TextUtils.isEmpty(reason)) {
                ToastUtils.show(context, reason)
                return
            }
        } else {
            // A GIF needs both a GIF path and a GIF mime type. Such an item is refused with the
            // saved-media toast.
            val gif = GifUtils.isGifPath(media.path) && GifUtils.isGifMime(media.mimeType)
            if (!contains && gif) {
                MediaFileUtils.showMediaSavedToast(context, media, true)
                return
            }
            // With the default 0 by 0 limit, any image that BitmapUtils reports larger than 0 by 0
            // passes.
            if (!BitmapUtils.isLargerThan(context, media, cutMinImageSize.width, cutMinImageSize.height)) {
                ToastUtils.show(context, getString(R.string.media_preview_min_size_tip, cutMinImageSize.width, cutMinImageSize.height))
                return
            }
        }
        selected.add(media)
        mediaPreviewListener?.onSelectMediaChanged(media,selected)
    }

    private fun setUnSelectState() {
        selectButton.text = ""
        selectButton.isSelected = false
        setSelectDesc(false)
    }

    private fun setSelectState(media: LocalMedia) {
        val selectedList = selectMediaList
        // The button shows the 1-based order: the third selected media shows "3". If the media
        // isn't found, the button is left unchanged.
        val index = selectedList.indexOf(media)
        if (index == -1) {
            return
        }
        selectButton.text = (index + 1).toString()
        selectButton.isSelected = true
        setSelectDesc(true)
    }

    private fun setSelectDesc(isSelected: Boolean) {
        var desc = getString(R.string.media_preview_select_desc)
        desc += getString(if (isSelected) R.string.media_preview_selected else R.string.media_preview_unselected)
        selectContainer.setContentDescription(desc)
        // The button's own description is cleared, so accessibility reads the container's combined
        // text instead.
        selectButton.setContentDescription("")
    }

    /**
     * Decides whether the select button or a blocking tip is shown for this media, based on the
     * kinds already selected.
     */
    private fun setSelectVisible(media: LocalMedia?) {
        if (media == null) {
            return
        }
        var hasBitmap = false
        var hasVideo = false
        var sameImage = false
        val selected = selectMediaList
        // Each selected item counts as either a video or a still image, and a matching non-null
        // path marks the media itself as already selected.
        for (item in selected) {
            if (GifUtils.isVideo(item.path, item.mimeType, false)) {
                hasVideo = true
            } else {
                hasBitmap = true
            }
            if (media.path != null && item.path == media.path) {
                sameImage = true
            }
        }
        // The button is reset to visible first, so a tip left over from an earlier page doesn't
        // stay when no rule applies.
        selectButton.visibility = View.VISIBLE
        selectText.visibility = View.GONE
        // If this media is already selected, the button always stays so it can be unselected.
        if (sameImage) {
            selectButton.visibility = View.VISIBLE
            selectText.visibility = View.GONE
            return
        }
        if (GifUtils.isVideo(media.path, media.mimeType, false)) {
            // A video is blocked when only images are allowed, when still images are already picked,
            // or when a video is already picked.
            if (allowMediaTypes == "image") {
                selectButton.visibility = View.GONE
                selectText.visibility = View.VISIBLE
                selectText.text = getString(R.string.media_preview_type_unsupported_tip)
            } else if (hasBitmap) {
                selectButton.visibility = View.GONE
                selectText.visibility = View.VISIBLE
                selectText.text = getString(R.string.media_preview_mixed_type_tip)
            } else if (hasVideo) {
                selectButton.visibility = View.GONE
                selectText.visibility = View.VISIBLE
                selectText.text = getString(R.string.media_preview_type_unsupported_tip)
            }
        } else {
            // A still image is blocked at the limit or when a video is already picked.
            if (selected.size == maxSelectCount) {
                selectButton.visibility = View.GONE
                selectText.visibility = View.VISIBLE
                selectText.text = getString(R.string.media_preview_select_limit_text, maxSelectCount)
            } else if (hasVideo) {
                selectButton.visibility = View.GONE
                selectText.visibility = View.VISIBLE
                selectText.text = getString(R.string.media_preview_mixed_type_tip)
            }
        }
    }

    /**
     * Draws the number or empty state first, then lets setSelectVisible hide the button behind a
     * tip if needed.
     */
    private fun changeSelectState(media: LocalMedia) {
        val selected = selectMediaList
        if (selected.contains(media)) {
            setSelectState(media)
        } else {
            setUnSelectState()
        }
        setSelectVisible(media)
    }

    /**
     * Matches with equals and returns the first match. If nothing matches, it returns 0, not -1.
     */
    private fun findMediaPosition(target: LocalMedia): Int {
        var index = 0
        for (i in 0 until currentMediaList.size) {
            if (currentMediaList[i] == target) {
                index = i
                break
            }
        }
        return index
    }

}
