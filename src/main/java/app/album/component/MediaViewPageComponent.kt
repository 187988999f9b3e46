/*
 * Connects a photo picker's view model to a pager of media grid pages (all, image, video) and
 * answers the grid callbacks for selection, preview, tab refresh and capture. createView builds
 * the pages, then wires two-way sync: a page swipe writes the media type into the view model, and
 * the view model's media-type data moves the pager back. Media lists and selection changes flow
 * from view model observers into the grid fragments. Taps come back through the callbacks, which
 * either edit the selection list, start a quick-pick preview, or hand the list to SelectionManager
 * and post a preview event.
 */
package app.album.component

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.R
import app.album.event.ShowPreviewFragmentEvent
import app.album.page.AlbumNewUtils
import app.album.page.PickerViewModel
import base.build.host.AppContext
import app.media.edit.EventTracker
import app.image.util.BitmapUtils
import app.image.util.MediaFileUtils
import app.media.binding.PickerViewpageComponentBinding
import app.media.picker.adapter.MediaDataPagerAdapter
import app.media.picker.data.MediaReasonUtils
import app.media.picker.grid.MediaGridFragment as MediaListFragment
import app.media.picker.util.GifUtils
import app.media.picker.util.MediaDescriber
import app.media.picker.selection.SelectionManager
import app.media.picker.util.ToastUtils
import app.mediaprovider.MediaProviderInjectListener
import app.mediaprovider.MediaProviderTabItem
import app.registry.JdmmBaseFragment
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.picker.view.DropDownViewPager
import kotlinx.coroutines.launch
import media.session.MediaSessionUtils

/**
 * The component is the Callback2 of every page it creates, so all page clicks go through the
 * overrides below.
 */
open class MediaViewPageComponent(val viewModel: PickerViewModel, val fragment: JdmmBaseFragment) :
    BaseComponent(), MediaListFragment.Callback2 {

    companion object {
        const val VIEW_PAGER_COMPONENT = "VIEW_PAGER_COMPONENT"
    }

    protected lateinit var viewBinding: PickerViewpageComponentBinding
    private var mAllMediaFragment: MediaListFragment? = null
    protected var mImageMediaFragment: MediaListFragment? = null
    private var mVideoMediaFragment: MediaListFragment? = null
    private var mMediaDataPagerAdapter: MediaDataPagerAdapter? = null
    /**
     * Last media type seen from the view model. It picks which page a selection change refreshes
     * and which capture tab onCameraClick opens. Until the first emission it is "image".
     */
    private var mCurrentItem: String = "image"
    private val mPageId = "pick_media"

    override fun getName() = "MediaViewPageComponent"

    fun onClickPartialPermissionAdd() {
    }

    override fun createView(): View? {
        // Returning null here leaves viewBinding uninitialized, so nothing else in the component
        // may touch it in that case.
        if (AppContext.getAp()==null) return null
        viewBinding = PickerViewpageComponentBinding.inflate(LayoutInflater.from(AppContext.getAp().application))
        // Pages are appended by initFragment in the order all, image, video. Both pager listeners
        // depend on this order, because a pager index is also an index into this list.
        val fragments = mutableListOf<MediaListFragment>()


        viewBinding.viewPager.setScroll(true)
        viewBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The pager position is used as an index into the added pages, and the media type is
                // taken from the fragment shown there.
                val mediaTypeToSwitch = when (fragments[position]) {
                    mAllMediaFragment -> "all"
                    mImageMediaFragment -> "image"
                    else -> "video"
                }
                viewModel.setCurrentMediaType(mediaTypeToSwitch)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        EventTracker.track(fragment.context, "AlbumModule", mPageId)

        // Must run before the three apply blocks below, since it is what creates the page
        // fragments they configure.
        initAllowTypeFragment()

        // The true and false results are passed as the photo and video quick-pick flags of every
        // page.
        val camera = AlbumNewUtils.realQuickPick(true, viewModel.getQuickPickParam())
        val preview = AlbumNewUtils.realQuickPick(false, viewModel.getQuickPickParam())

        mAllMediaFragment?.apply {
            initFragment(camera, preview, fragments)
        }
        mImageMediaFragment?.apply {
            initFragment(camera, preview, fragments)
        }
        mVideoMediaFragment?.apply {
            initFragment(camera, preview, fragments)
        }

        // The adapter is set only when a host activity exists; without one the pager shows no
        // pages.
        fragment.hostActivity?.let {
            mMediaDataPagerAdapter = MediaDataPagerAdapter(it.supportFragmentManager, fragments)
            viewBinding.viewPager.adapter = mMediaDataPagerAdapter
        }

        // If the type is not one of the three, or its page was never created, indexOfFirst gives
        // -1. The early return stops a loop: onPageSelected pushes the type, this observer finds
        // the pager already on that index and does nothing.
        viewModel.getCurrentMediaTypeData().observe(fragment) {
            mCurrentItem = it
            val targetFragment = when (it) {
                "all" -> mAllMediaFragment
                "image" -> mImageMediaFragment
                "video" -> mVideoMediaFragment
                else -> null
            }
            val currentMediaTypeIndex = fragments.indexOfFirst { page -> page === targetFragment }
            if (currentMediaTypeIndex == viewBinding.viewPager.currentItem) return@observe
            viewBinding.viewPager.currentItem = currentMediaTypeIndex
        }

        // Only the page matching mCurrentItem is refreshed. Any value other than "image" or
        // "video" refreshes the all page.
        viewModel.getSelectedMediaData().observe(fragment) {
            if (mCurrentItem == "image") {
                mImageMediaFragment?.refresh()
            } else if (mCurrentItem == "video") {
                mVideoMediaFragment?.refresh()
            } else {
                mAllMediaFragment?.refresh()
            }
        }

        // Each list goes to its own page. If that tab was not created, the safe call drops the
        // list.
        viewModel.getAllMediaData().observe(fragment) { list ->
            mAllMediaFragment?.setData(list)
        }

        viewModel.getImageMediaData().observe(fragment) { list ->
            mImageMediaFragment?.setData(list)
        }

        viewModel.getVideoMediaData().observe(fragment) { list ->
            mVideoMediaFragment?.setData(list)
        }

        return viewBinding.root
    }

    /**
     * Both conditions must hold for the split path, which matches each split entry exactly.
     * Otherwise initFragment tests mTabMediaTypes with contains.
     */
    private fun initAllowTypeFragment() {
        // 先查询传递进来的媒体类型
        val mediaTypes = viewModel.getPickerParam().mTabMediaTypes
        val searchKey = viewModel.getPickerParam().getSearchKey()
        // 如果媒体类型不为空,且有搜索关键字
        if (mediaTypes.isNotEmpty() && searchKey.isNotEmpty()) {
            val splitTabTypes = MediaSessionUtils.splitToList(mediaTypes)
            splitTabTypes.forEach {
                if ("all" == it) {
                    // The elvis-let creates a page only while the field is null, so a repeated
                    // entry such as "image,image" still gives one page.
                    mAllMediaFragment ?: let {
                        mAllMediaFragment = MediaListFragment.newInstance("all")
                    }
                } else if ("image" == it) {
                    mImageMediaFragment ?: let {
                        mImageMediaFragment = MediaListFragment.newInstance("image")
                    }
                } else if ("video" == it) {
                    mVideoMediaFragment ?: let {
                        mVideoMediaFragment = MediaListFragment.newInstance("video")
                    }
                }
            }
        } else {
            initFragment()
        }
    }

    /**
     * Each if is independent, so the order of types in the parameter has no effect. Page order
     * comes only from the apply sequence in createView.
     */
    private fun initFragment() {
        val mediaTypes = viewModel.getPickerParam().mTabMediaTypes
        if (mediaTypes.contains("all")) {
            mAllMediaFragment ?: let {
                mAllMediaFragment = MediaListFragment.newInstance("all")
            }
        }

        if (mediaTypes.contains("image")) {
            mImageMediaFragment ?: let {
                mImageMediaFragment = MediaListFragment.newInstance("image")
            }
        }


        if (mediaTypes.contains("video")) {
            mVideoMediaFragment ?: let {
                mVideoMediaFragment = MediaListFragment.newInstance("video")
            }
        }
    }

    // 配置 fragment 并加入页面列表
    private fun MediaListFragment.initFragment(
        isPhotoQuickPick: Boolean,
        isVideoQuickPick: Boolean,
        mMediaFragments: MutableList<MediaListFragment>
    ) {
        // setCallback makes this component the handler for the page's selection, preview, refresh
        // and camera events. The page is added to the list last, which is what fixes its pager
        // index.
        setMediaOptions(isPhotoQuickPick, isVideoQuickPick)
        setCallback(this@MediaViewPageComponent)
        setSessionParams(viewModel.getQuickPickParam())
        mMediaFragments.add(this)
    }

    override fun onMediaSelected(localMedia: LocalMedia) {
        // 如果此时选中数据为空，则表示第一次选择
        if (viewModel.getSelectedMediaData().value == null) {
            viewModel.setSelectedMedia(arrayListOf(localMedia))
            return
        }

        // A new ArrayList is built so the current value is not changed in place and
        // setSelectedMedia gets a fresh list. Example: [img1] plus video v gives [v, img1];
        // tapping img1 again gives [v].
        val selectedMediaList =
            viewModel.getSelectedMediaData().value?.let { ArrayList(it) } ?: return
        if (selectedMediaList.indexOf(localMedia) >= 0) {
            selectedMediaList.remove(localMedia)
        } else if (GifUtils.isVideo(localMedia.path, localMedia.mimeType, false)) {
            // Videos are put at the front of the selection and everything else is appended.
            selectedMediaList.add(0, localMedia)
        } else {
            selectedMediaList.add(localMedia)
        }

        viewModel.setSelectedMedia(selectedMediaList)
    }

    // 返回选中数据
    override fun getSelectedMedia(): List<LocalMedia> {
        // A null selection reads as an empty list, so callers never see null.
        val selectedMedia = viewModel.getSelectedMediaData().value
        return selectedMedia ?: ArrayList()
    }

    // 发送数据至预览页面
    override fun onPreview(localMedias: ArrayList<LocalMedia>?, position: Int, sharedElement: View?) {
        // Each guard quietly ends the call. An out-of-range position is dropped rather than
        // clamped.
        if (MediaDescriber.isPreviewBlocked()) return
        if (localMedias.isNullOrEmpty()) return
        if (position >= localMedias.size) {
            return
        }
        val clickMedia = localMedias[position]
        // 防止预览已经删除的图片
        if (!MediaFileUtils.isMediaAvailable(clickMedia)){
            fragment.hostActivity?.let { ToastUtils.showToast(it, fragment.getString(R.string.mediaUnavailable)) }
            return
        }
        // A video with no blocking reason but without video quick pick falls through to the full
        // preview page.
        if (GifUtils.isVideo(clickMedia.path, clickMedia.mimeType, false)) {
            // 如果没有快速拾取功能，或快速拾取功能不支持gif，则进入预览页
            val errorTips =
                MediaReasonUtils.getPreviewReason(clickMedia, viewModel.getPickerParam())
            // TODO 有规则时，暂时不能进入预览界面
            if (!TextUtils.isEmpty(errorTips)) {
                // A non-empty preview reason blocks the video. Its text is shown as the toast.
                fragment.hostActivity?.let { activity -> ToastUtils.showToast(activity, errorTips) }
                return
            } else if (AlbumNewUtils.realQuickPick(false)) {
                // 快速拾取,预览点击的媒体
                fragment.lifecycleScope.launch {
                    // The suspend call runs in the fragment's lifecycleScope, so it is cancelled
                    // along with the fragment lifecycle.
                    viewModel.previewMedia(localMedias[position])
                }
                return
            }
        } else {
            // Non-video media are checked with the crop reason instead of the preview reason.
            val errorTips = MediaReasonUtils.getCutReason(clickMedia, viewModel.getPickerParam())
            // TODO 有规则时，暂时不能进入预览界面
            if (!TextUtils.isEmpty(errorTips)) {
                fragment.hostActivity?.let { activity -> ToastUtils.showToast(activity, errorTips) }
                return
            } else if (AlbumNewUtils.realQuickPick(true)) {
                // 快速拾取,预览点击的媒体
                val cutParam = MediaSessionUtils.getCutImageParam()
                // Quick pick of a non-video needs the image to be larger than the crop limit;
                // otherwise only a toast is shown and nothing is previewed.
                if (!BitmapUtils.isLargerThan(fragment.context,
                        clickMedia,
                        cutParam.getLimitSize().width,
                        cutParam.getLimitSize().height)) {
                    fragment.hostActivity?.let { activity ->
                        ToastUtils.showToast(activity, fragment.getString(R.string.cropSizeLimit,
                            cutParam.getLimitSize().width,
                            cutParam.getLimitSize().height))
                    }
                } else {
                    fragment.lifecycleScope.launch {
                        viewModel.previewMedia(localMedias[position])
                    }
                }
                // Quick pick for a non-video always ends here, whether the size check passed or
                // failed.
                return
            }
        }
        // Reached only when no reason blocked the item and quick pick was off for its kind. The
        // whole clicked list becomes the shared selection before the preview opens at the same
        // position.
        SelectionManager.getInstance().setSelectedList(localMedias)
        openMediaPreviewUi(position, clickMedia, sharedElement);
    }

    /**
     * The type switch is a suspend call, so it is launched in the fragment's scope.
     */
    override fun onRefreshTab(type: String) {
        fragment.lifecycleScope.launch {
            viewModel.switchMediaType(type)
        }
    }

    // The grid's capture cell: the media-provider page that holds the album switches to its capture tab.
    override fun onCameraClick() {
        // Only "video" maps to RECORD; "all" and "image" both open TAKE_PHOTO. The safe cast makes
        // this a no-op when the injector does not implement the listener.
        val tab = if (mCurrentItem == "video") MediaProviderTabItem.RECORD else MediaProviderTabItem.TAKE_PHOTO
        (fragment.moduleInjector as? MediaProviderInjectListener)?.setCurrentTab(tab.tabId)
    }

    /**
     * Returns the item's position in the selection order, or -1 when nothing is selected or the
     * item is absent.
     */
    override fun getSelectedIndex(media: LocalMedia?): Int {
        val selectedMedia = viewModel.getSelectedMediaData().value
        return selectedMedia?.indexOf(media) ?: -1
    }

    // 打开预览页面
    private fun openMediaPreviewUi(position: Int, clickMedia: LocalMedia, sharedElement: View?) {
        // The shared element, which may be null, is captured inside the coroutine. Position, media
        // and capture then travel together in one event for the preview page.
        fragment.lifecycleScope.launch {
            val capture = DropDownViewPager.captureValues(sharedElement)
            viewModel.showPreviewFragment(ShowPreviewFragmentEvent(position, clickMedia, capture))
        }
    }

}
