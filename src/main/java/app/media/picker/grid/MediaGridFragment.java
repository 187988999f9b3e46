/*
 * Shows one tab of a media picker as a RecyclerView grid of images, videos or both, chosen by the
 * "mediaType" argument, and decides whether a tapped item may be checked or previewed. The host
 * owns the selection through Callback2, and the fragment reads the current selected list from it
 * before each decision. Data given to setData reaches the adapter only once the view exists and
 * the tab is visible. Limits come from the album and config params, taken from setSessionParams
 * when set and otherwise looked up through MediaSessionUtils. setSessionParams, setMediaOptions,
 * setScrollListener and setColumnCount are read when the grid is built, so they must be called
 * before onCreateView.
 */
package app.media.picker.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.build.ResourceIds;
import app.media.maker.core.picker.adapter.GridSpacingDecoration;
import app.media.maker.core.picker.adapter.MediaAdapter;
import app.media.picker.data.MediaReasonUtils;
import app.media.picker.util.ToastUtils;
import app.media.picker.util.GifUtils;
import base.build.host.AppContext;
import app.media.base.util.ScreenUtils;
import app.media.edit.mat.AlbumLoadSpeedMonitor;
import media.session.MediaSessionUtils;
import media.session.SessionParamAccessor;
import app.image.util.BitmapUtils;
import app.image.util.DensityUtils;
import app.image.util.Logger2;
import app.image.util.MediaFileUtils;

import com.jd.lib.lorretia.arch.album.AlbumParam;
import com.jd.lib.lorretia.arch.params.MediaConfig;
import com.jd.lib.lorretia.picker.entity.LocalMedia;
import com.jd.lib.lorretia.picker.view.GridLayoutManagerWrap;
import com.jd.lib.lorretia.pub.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片、视频、图片+视频多选选择器
 */
public class MediaGridFragment extends Fragment implements MediaAdapter.OnSelectListener, MediaAdapter.OnPreviewListener {
    /**
     * Argument key for the tab's media type; onCreate reads it and falls back to "image" when the
     * key is absent.
     */
    public static final String KEY_MEDIA_TYPE = "mediaType";
    public static final String TAG = MediaGridFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; every toast and the adapter constructor use this
     * field rather than getContext().
     */
    public Context context;
    public Handler handler;
    private View emptyView;
    private View placeholderView;
    public RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private AlbumParam albumParam;
    private MediaConfig mediaConfig;
    /**
     * Passed to the adapter once in initRecyclerView; a later setMediaOptions call does not reach
     * an adapter that already exists.
     */
    private boolean useLocalMedia;
    private boolean hasCamera;
    private MediaAdapter adapter;
    /**
     * Starts empty, so a refreshData before any setData shows the empty state rather than failing.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * media type
     */
    private String mediaType = "image";
    /**
     * Cached copy of the host's selection, refreshed from the callback in updateSelectDisabled and
     * onSelect only; while it is null those methods return early, and onPreview skips
     * interceptSelect.
     */
    private List<LocalMedia> selectedList;
    /**
     * When true, the "all" tab is never disabled by updateSelectDisabled while select-all is off.
     */
    private boolean previewOtherTab = false;
    /**
     * Together with isUIVisible, this decides whether setData pushes the list at once or leaves it
     * for onViewCreated or setUserVisibleHint.
     */
    private boolean isViewCreated;

    public Callback2 callback;

    /**
     * Tracks setUserVisibleHint; it also gates reportInvalidAssets, so only the tab last marked
     * visible reports.
     */
    private boolean isUIVisible;
    private GridLayoutManagerWrap layoutManager;
    private GridSpacingDecoration itemDecoration;
    private SessionParamAccessor sessionParams;
    /**
     * When false, the grid and empty view are hidden and the placeholder view is shown instead.
     */
    private boolean showFlag = false;
    /**
     * 默认占3列
     */
    private int columnCount = 3;
    private View rootView;

    public MediaGridFragment() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Passing the type through arguments lets it survive the fragment being recreated by the
     * system.
     */
    public static MediaGridFragment newInstance(String type) {
        MediaGridFragment fragment = new MediaGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MEDIA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaType = bundle.getString(KEY_MEDIA_TYPE, "image");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(ResourceIds.LayoutRes.fragment_media_grid, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before refreshData so that later setData calls can push data straight to
        // the adapter.
        isViewCreated = true;
        // Pushes any list that setData stored before the view existed.
        refreshData();
    }

    /**
     * The empty view is found first because initRecyclerView ends with updateEmptyView, which
     * needs emptyView to be assigned.
     */
    public void initView(View parent) {
        initEmptyView(parent);
        initRecyclerView(parent);
    }

    private void initEmptyView(View parent) {
        // On a fresh fragment this runs before emptyView and recyclerView are assigned, so only
        // the placeholder branch has anything to act on.
        updateViewVisibility();
        emptyView = parent.findViewById(ResourceIds.IdRes.empty_view);
        TextView emptyHint = parent.findViewById(ResourceIds.IdRes.empty_text);
        int res = ResourceIds.StringRes.empty_media_hint;
        String emptyMsg;
        // The "all" tab uses the image wording in its empty hint.
        if (mediaType.equals("image") || mediaType.equals("all")) {
            emptyMsg = getString(ResourceIds.StringRes.media_type_image);
        } else {
            emptyMsg = getString(ResourceIds.StringRes.media_type_video);
        }

        // The hint resource has a format placeholder that takes the media word chosen above.
        emptyHint.setText(String.format(parent.getResources().getString(res), emptyMsg));
    }

    private void initRecyclerView(View parent) {
        // The same 2dp gap is used by updateItemSize, so the computed cell width matches the gaps
        // the decoration draws.
        float spacing = 2.0F;
        recyclerView = parent.findViewById(ResourceIds.IdRes.recycler_view);
        itemDecoration = new GridSpacingDecoration(columnCount, DensityUtils.dp2px(getContext(), spacing), true);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new GridLayoutManagerWrap(parent.getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // Turns off change animations so that the notifyDataSetChanged calls made after each check
        // or refresh do not make cells flash.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Uses whatever setScrollListener stored earlier; if nothing was stored the value is null.
        recyclerView.setOnScrollListener(scrollListener);
        adapter = new MediaAdapter(context, mediaType);
        adapter.setOnSelectListener(this);
        adapter.setOnPreviewListener(this);
        adapter.setSessionParams(sessionParams);
        recyclerView.setAdapter(adapter);

        // Starting state comes from the album type alone; the "all" tab starts disabled
        // (isTabDisabled returns true) until refreshData calls updateSelectDisabled.
        adapter.setSelectDisabled(isTabDisabled());
        adapter.setImageAllowed(isImageAllowed());
        adapter.setVideoAllowed(isVideoAllowed());
        adapter.setOptions(useLocalMedia, hasCamera);
        updateItemSize();
        updateEmptyView();
    }

    /**
     * Recomputes the disabled state, hands mediaList to the adapter, toggles the empty view, and
     * reports the first-screen count as last visible position plus one, for example 12 when
     * position 11 is the last visible one.
     */
    private void refreshData() {
        if (adapter != null) {
            updateSelectDisabled();
            adapter.setData(mediaList);
            updateEmptyView();
            AlbumLoadSpeedMonitor.INSTANCE.setFirstScreenCount(layoutManager.findLastVisibleItemPosition() + 1, mediaType);
        }
    }

    /**
     * Leaves the list as it is and only recomputes the disabled state and rebinds; both branches
     * end in notifyDataSetChanged, and the second one also needs recyclerView.
     */
    public void refresh() {
        if (adapter != null) {
            updateSelectDisabled();
            if (adapter.getItemCount() == 0) {
                adapter.notifyDataSetChanged();
            } else {
                notifyAdapter();
            }
        }
    }

    private void notifyAdapter() {
        if (recyclerView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cell width is the screen width minus columnCount + 1 gaps, divided by the column count; with
     * a 1080px screen and 2dp = 6px, this gives (1080 - 24) / 3 = 352px, using integer division.
     */
    private void updateItemSize() {
        int itemSize = DensityUtils.dp2px(context, 2.0F) * (columnCount + 1);
        itemSize = (ScreenUtils.getScreenWidth(context) - itemSize) / columnCount;
        if (adapter != null) {
            adapter.setItemSize(itemSize);
        }
    }

    // 根据已选数量和类型决定列表是否禁止继续勾选
    private void updateSelectDisabled() {
        // With no callback, the last cached list is reused; with no list at all, the adapter keeps
        // its current disabled state.
        if (callback != null) {
            selectedList = callback.getSelectedMedia();
        }
        if (selectedList == null) {
            return;
        }
        int allowCount = getMediaConfig().getMaxSelectCount();
        boolean sizeSelectAllSupport = getMediaConfig().isSelectAllSupport();
        // With select-all support, the image tab locks at the maximum, when a video is chosen, or
        // in a video-only album; the video tab locks after one pick or in an image-only album; the
        // "all" tab locks at the maximum or when a video is chosen.
        if (sizeSelectAllSupport) {
            if (mediaType.equals("image")) {
                if (selectedList.size() >= allowCount || hasVideoSelected() || isAlbumVideoOnly()) {
                    adapter.setSelectDisabled(true);
                } else {
                    adapter.setSelectDisabled(false);
                }
            } else if (mediaType.equals("video")) {
                if (selectedList.size() >= 1 || isAlbumImageOnly()) {
                    adapter.setSelectDisabled(true);
                } else {
                    adapter.setSelectDisabled(false);
                }
            } else {
                if (selectedList.size() >= allowCount || hasVideoSelected()) {
                    adapter.setSelectDisabled(true);
                } else {
                    adapter.setSelectDisabled(false);
                }
            }
        } else {
            // Without select-all support, the video tab locks only when the count equals the
            // maximum or the album is image-only; otherwise it locks exactly when the first
            // selected item is a video.
            if (mediaType.equals("image")) {
                if (selectedList.size() >= allowCount || isAlbumVideoOnly()) {
                    adapter.setSelectDisabled(true);
                } else {
                    adapter.setSelectDisabled(false);
                }
            } else if (mediaType.equals("video")) {
                if (selectedList.size() == allowCount || isAlbumImageOnly()) {
                    adapter.setSelectDisabled(true);
                } else {
                    adapter.setSelectDisabled(hasVideoSelected());
                }
            } else {
                adapter.setSelectDisabled(!previewOtherTab && (selectedList.size() >= allowCount || hasVideoSelected()));
            }
        }
    }

    /**
     * A value from setSessionParams wins; otherwise the session-wide value is looked up again on
     * each call.
     */
    private AlbumParam getAlbumParam() {
        return albumParam == null ? MediaSessionUtils.getAlbumParam() : albumParam;
    }

    private MediaConfig getMediaConfig() {
        return mediaConfig == null ? MediaSessionUtils.getConfigParam() : mediaConfig;
    }

    private boolean isAlbumImageOnly() {
        return getAlbumParam().getMediaType().equals("image");
    }

    private boolean isAlbumVideoOnly() {
        return getAlbumParam().getMediaType().equals("video");
    }

    /**
     * Disables a tab whose kind the album excludes, and always disables the "all" tab at first.
     */
    private boolean isTabDisabled() {
        if (mediaType.equals("image")) {
            return getAlbumParam().getMediaType().equals("video");
        } else if (mediaType.equals("video")) {
            return getAlbumParam().getMediaType().equals("image");
        } else {
            return true;
        }
    }

    private boolean isImageAllowed() {
        return !getAlbumParam().getMediaType().equals("video");
    }

    private boolean isVideoAllowed() {
        return !getAlbumParam().getMediaType().equals("image");
    }

    /**
     * Only the first selected item is examined, so the answer stands for the whole selection only
     * while images and videos are not mixed in it.
     */
    private boolean hasVideoSelected() {
        if (selectedList == null) {
            return false;
        }
        if (selectedList.size() == 0) {
            return false;
        }
        LocalMedia media = selectedList.get(0);

        return GifUtils.isVideo(media.getPath(), media.getMimeType(), false);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * The list is always stored; it is shown now only when the view exists and the tab is visible,
     * and otherwise on the next onViewCreated or setUserVisibleHint(true).
     */
    public void setData(List<LocalMedia> list) {
        Logger2.debug(TAG,
                "setData  isViewCreated:" + isViewCreated + " isUIVisible:" + isUIVisible + " " + getTabName() + " class:" + this);
        mediaList = list;

        if (isViewCreated && isUIVisible)
            refreshData();
    }

    /**
     * Before the view is built, refreshData finds no adapter and does nothing, so only the flag
     * changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            refreshData();
        } else {
            isUIVisible = false;
        }
    }

    public String getTabName() {
        if (mediaType.equals("image")) {
            return "Image";
        } else if (mediaType.equals("video")) {
            return "Video";
        } else if (mediaType.equals("all")) {
            return "AllMedia";
        } else {
            return "unknown";
        }
    }

    @Override
    public void onCaptured(LocalMedia localMedia) {
        if (callback != null) {
            callback.onRefreshTab(mediaType);
        }
    }

    /**
     * sessionParams must not be null; its album and config values replace the session-wide lookups
     * for this fragment.
     */
    public void setSessionParams(SessionParamAccessor sessionParams) {
        this.sessionParams = sessionParams;
        albumParam = sessionParams.getAlbumParam();
        mediaConfig = sessionParams.getConfigParam();
    }

    /**
     * Rebinds every cell; the item size is not recomputed here, so a change of width needs
     * updateColumnCount or a new view.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 返回true表示当前媒体不允许勾选，并已提示
    private boolean interceptSelect(LocalMedia currentMedia, int allowMax, boolean hasVideo, boolean currentVideo) {
        // selectedList must already be set. For example, on the image tab with a maximum of 9 and
        // nine items selected, tapping an unchecked image shows the max-count toast, while tapping
        // a checked one goes on to the video check.
        if (currentMedia == null) {
            return false;
        }

        if (mediaType.equals("image")) {
            // A checked item means the tap is a deselect, so reaching the maximum never blocks
            // removing an item.
            if (selectedList.size() >= allowMax && !currentMedia.isChecked()) {
                ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_max_count, allowMax));
                return true;
            }

            if (hasVideo) {
                ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_mix_forbidden));
                return true;
            }
        } else if (mediaType.equals("video")) {
            if (hasVideo && !currentMedia.isChecked()) {
                ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_video_single));
                return true;
            }

            // On the video tab, any non-empty selection that is not a video selection means images
            // are chosen, so a video may not be added.
            if (!hasVideo && !selectedList.isEmpty()) {
                ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_mix_forbidden));
                return true;
            }
        } else {
            // The "all" tab applies the image rules to images and the video-tab rules to videos.
            if (!currentVideo) {
                if (hasVideo) {
                    ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_mix_forbidden));
                    return true;
                } else {
                    if (selectedList.size() >= allowMax && !currentMedia.isChecked()) {
                        ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_max_count, allowMax));
                        return true;
                    }
                }
            } else {
                if (hasVideo && !currentMedia.isChecked()) {
                    ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_video_single));
                    return true;
                }

                if (!hasVideo && !selectedList.isEmpty()) {
                    ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_mix_forbidden));
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Does nothing when the count is unchanged; otherwise it updates the span in the layout
     * manager and the decoration, then the cell size, without notifying the adapter.
     */
    public void updateColumnCount(int columnNum) {
        if (this.columnCount == columnNum)
            return;

        columnCount = columnNum;
        if (layoutManager != null) {
            layoutManager.setSpanCount(columnCount);
        }

        if (itemDecoration != null) {
            itemDecoration.setSpanCount(columnCount);
        }
        updateItemSize();
    }

    /**
     * Returns 0 before the view and adapter exist, which makes updateEmptyView show the empty
     * state.
     */
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void onSelect(boolean isAdd, LocalMedia currentMedia) {
        // A tap with isAdd false opens the media instead of toggling it; any other tap is checked
        // before the target state, the opposite of isChecked, is stored.
        if (currentMedia == null || !MediaFileUtils.isMediaAvailable(currentMedia)) {
            ToastUtils.show(context, getString(ResourceIds.StringRes.media_file_invalid));
            return;
        }
        if (!isAdd) {
            MediaFileUtils.openMedia(context, currentMedia, true);
            return;
        }
        boolean currentMediaSelected = !currentMedia.isChecked();
        boolean hasVideo = hasVideoSelected();
        boolean currentVideo = GifUtils.isVideo(currentMedia.getPath(), currentMedia.getMimeType(), false);
        // This size check runs before the add or remove split, so an image below the limit is
        // refused whether it is being checked or unchecked.
        Size pictureSize = MediaSessionUtils.getCutImageParam().getLimitSize();
        if (!currentVideo && !BitmapUtils.isLargerThan(getContext(), currentMedia, pictureSize.width, pictureSize.height)) {
            ToastUtils.show(getContext(), getString(ResourceIds.StringRes.media_size_limit, pictureSize.width, pictureSize.height));
            return;
        }

        int allowMax = getMediaConfig().getMaxSelectCount();
        if (callback != null) {
            selectedList = callback.getSelectedMedia();
        }
        if (selectedList == null) {
            return;
        }
        // Only additions go through the count, mix and validity rules; an uncheck goes straight to
        // the state change below.
        if (currentMediaSelected) {
            if (!getMediaConfig().isSelectAllSupport()) {
                // At the maximum, an "all" album with a video chosen reports the maximum minus one
                // (for example 8 when the maximum is 9); a "video" album shows a toast only when
                // both the chosen item and the tapped one are videos, and otherwise returns
                // without one.
                if (selectedList.size() >= allowMax) {
                    if (getAlbumParam().getMediaType().equals("all")) {
                        if (hasVideo) {
                            ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_max_count_with_video, allowMax - 1));
                        } else {
                            ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_max_count, allowMax));
                        }
                    } else if (getAlbumParam().getMediaType().equals("video")) {
                        if (hasVideo && currentVideo) {
                            ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_video_limit));
                        }
                    } else {
                        ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_max_count, allowMax));
                    }
                    return;
                } else if (hasVideo) {
                    if (currentVideo) {
                        ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_video_limit));
                        return;
                    } else {
                        ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_mix_forbidden));
                        return;
                    }
                } else if (!selectedList.isEmpty()) {
                    if (currentVideo) {
                        ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_mix_forbidden));
                        return;
                    }
                }
            } else {
                if (interceptSelect(currentMedia, allowMax, hasVideo, currentVideo)) {
                    return;
                }
            }
            // A non-empty reason from MediaReasonUtils blocks the addition and is shown to the
            // user as is.
            if (currentVideo) {
                String err = MediaReasonUtils.getVideoInvalidReason(currentMedia, getAlbumParam());
                if (!TextUtils.isEmpty(err)) {
                    ToastUtils.show(getContext(), err);
                    return;
                }
            } else {
                String err = MediaReasonUtils.getImageInvalidReason(currentMedia, getAlbumParam());
                if (!TextUtils.isEmpty(err)) {
                    ToastUtils.show(getContext(), err);
                    return;
                }
            }
        }
        // The flag is flipped on the shared LocalMedia and the host updates its own list; this
        // fragment does not rebind the adapter here.
        currentMedia.setChecked(currentMediaSelected);
        if (callback != null) {
            callback.onMediaSelected(currentMedia);
        }
    }

    @Override
    public void onPreview(boolean isAutoSelectPreviewItem, ArrayList<LocalMedia> currentData, int position, View view, boolean isAdd, boolean hasVideo) {
        // Out-of-range positions and missing lists are ignored without a message.
        if (currentData == null || position < 0 || position >= currentData.size()) {
            return;
        }
        LocalMedia currentMedia = currentData.get(position);
        if (!MediaFileUtils.isMediaAvailable(currentMedia)) {
            ToastUtils.show(context, getString(ResourceIds.StringRes.media_file_invalid));
            return;
        }

        boolean currentVideo = GifUtils.isVideo(currentMedia.getPath(), currentMedia.getMimeType(), false);
        // A video can be previewed only when the adapter asked to auto-select the preview item.
        if (!isAutoSelectPreviewItem && currentVideo) {
            ToastUtils.show(getContext(), getString(ResourceIds.StringRes.preview_video_unsupported));
            return;
        }
        // Uses the cached selectedList as last refreshed, without asking the callback again.
        if (selectedList != null && interceptSelect(currentMedia, getMediaConfig().getMaxSelectCount(), hasVideoSelected(), currentVideo)) {
            return;
        }
        // Video rules are checked only when the preview is meant to add the item.
        if (currentVideo && isAdd) {
            String err = MediaReasonUtils.getVideoInvalidReason(currentMedia, getAlbumParam());
            if (!TextUtils.isEmpty(err)) {
                ToastUtils.show(getContext(), err);
                return;
            }
        }
        // While the adapter is disabled, unchecked images are ignored silently and videos get a
        // message explaining why. hasVideo here is the adapter's argument, not hasVideoSelected().
        if (adapter != null && adapter.isSelectDisabled()) {
            if (currentVideo) {
                if (getAlbumParam().getMediaType().equals("image")) {
                    ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_video_limit));
                    return;
                }
                // In a video-capable album, when the adapter reports no video and something is
                // already selected, an image as the first selected item gives the mix message and
                // anything else gives the video-limit message.
                if (!hasVideo && selectedList != null && !selectedList.isEmpty()) {
                    LocalMedia temp = selectedList.get(0);
                    if (temp != null && !GifUtils.isVideo(temp.getPath(), temp.getMimeType(), false)) {
                        ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_mix_forbidden));
                        return;
                    }
                    ToastUtils.show(context, context.getString(ResourceIds.StringRes.select_video_limit));
                    return;
                }
            } else {
                if (!currentMedia.isChecked()) {
                    return;
                }
            }
        }
        // When isAdd is true the method only validates, and the host's preview is never opened.
        if (callback != null && !isAdd) {
            callback.onPreview(currentData, position, view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the layoutManager and adapter fields are still assigned and
        // are read by the report.
        reportInvalidAssets();
    }

    /**
     * Only a visible tab reports. It collects the channel, the sub-source and the last visible
     * position plus one, then adds a JSON entry for each item below that position whose image or
     * video check returns a non-empty reason.
     */
    private void reportInvalidAssets() {
        if (!isUIVisible) {
            return;
        }

        String bizSubSource = getMediaConfig().getSubSource();
        HashMap<String, String> param = new HashMap<>();
        // sessionParams must have been set through setSessionParams before this line runs.
        param.put("bizSource", sessionParams.getChannel());
        // A null or empty sub-source is sent as an empty string.
        param.put("subSource", TextUtils.isEmpty(bizSubSource) ? "" : bizSubSource);
        int visibleNum = layoutManager.findLastVisibleItemPosition();
        param.put("visibleIndex", String.valueOf(visibleNum + 1));
        JSONArray unavailableArray = new JSONArray();
        try {
            for (int j = 0; j < visibleNum; j++) {
                LocalMedia item = adapter.getItem(j);
                if (item != null) {
                    String reasonMsg;

                    if (!GifUtils.isVideo(item.getPath(), item.getMimeType(), false)) {
                        reasonMsg = MediaReasonUtils.getImageInvalidReason(item, getAlbumParam());
                    } else {
                        reasonMsg = MediaReasonUtils.getVideoInvalidReason(item, getAlbumParam());
                    }

                    if (!TextUtils.isEmpty(reasonMsg)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("reason", reasonMsg);
                            // The item is identified by its URI string, or by its path when it has
                            // no URI.
                            jsonObject.put("id", item.getUri() == null ? item.getPath() : item.getUri().toString());
                            jsonObject.put("mimeType", item.getMimeType());
                            jsonObject.put("duration", item.getDuration());
                            // Converts megabytes to bytes, for example 1.5 MB becomes 1572864.
                            jsonObject.put("size", (long) (MediaFileUtils.getMediaSizeMB(context, item.getPathOrUri()) * 1024 * 1024));
                            jsonObject.put("width", item.getWidth());
                            jsonObject.put("height", item.getHeight());
                            // A failure while building one entry skips only that item.
                            unavailableArray.put(jsonObject);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            param.put("invalidCount", String.valueOf(unavailableArray.length()));
            param.put("invalidAssets", unavailableArray.toString());

            // The report is sent only when AppContext provides an instance.
            if (AppContext.getAp() != null) {
                AppContext.getAp().sendSysMatDra("146", param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the attached context so the fragment does not keep it after detach; code that
        // shows toasts needs the fragment to be attached.
        context = null;

        super.onDetach();
    }

    @Override
    public int getSelectedIndex(LocalMedia media) {
        // Returns -1 when there is no host to ask.
        return callback != null ? callback.getSelectedIndex(media) : -1;
    }

    @Override
    public void onCameraClick() {
        if (callback != null) {
            callback.onCameraClick();
        }
    }

    @Override
    public List<LocalMedia> getSelectedMedia() {
        // Returns null without a host, which the adapter receives unchanged.
        if (callback != null) {
            return callback.getSelectedMedia();
        }

        return null;
    }

    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setEmptyGravity(int gravity) {
        // Does nothing before the view exists; the empty view's layout params must be FrameLayout
        // params.
        if (emptyView == null)
            return;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
        params.gravity = gravity;
        emptyView.setLayoutParams(params);
        // Visibility is applied again only in grid mode, because updateEmptyView ignores showFlag
        // and would otherwise show the grid over the placeholder.
        if (showFlag) {
            //赋值layoutParams后重新显示empty view
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        // Needs both recyclerView and emptyView to be assigned, and chooses between them by the
        // adapter's item count.
        if (getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setPreviewOtherTab(boolean isPreviewOtherTab) {
        previewOtherTab = isPreviewOtherTab;
    }

    /**
     * Takes effect at once on any views that already exist.
     */
    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
        updateViewVisibility();
    }

    public void setMediaOptions(boolean useLocalMedia, boolean hasCamera) {
        this.useLocalMedia = useLocalMedia;
        this.hasCamera = hasCamera;
    }

    /**
     * Only stores the value for initRecyclerView; after the view exists, updateColumnCount is what
     * changes the layout.
     */
    public void setColumnCount(int columnNum) {
        columnCount = columnNum;
    }

    /**
     * 根据标志位更新RecyclerView、empty view的显示
     */
    private void updateViewVisibility() {
        if (showFlag) {
            if (placeholderView != null) {
                placeholderView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // The placeholder is added to the root only while it has no parent, so repeated calls
            // do not add it twice; the root must be a ViewGroup.
            if (placeholderView != null && rootView instanceof ViewGroup) {
                placeholderView.setVisibility(View.VISIBLE);
                if (placeholderView.getParent() == null) {
                    ((ViewGroup) rootView).addView(placeholderView);
                }
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect on the next updateViewVisibility call made with showFlag false.
     */
    public void setPlaceholderView(View view) {
        this.placeholderView = view;
    }

    /**
     * Host interface that owns the selected list; getSelectedMedia is read before each enable or
     * select decision, and onMediaSelected receives each toggled item.
     */
    public interface Callback2 {

        void onMediaSelected(LocalMedia media);

        void onPreview(ArrayList<LocalMedia> mediaList, int position, View view);

        void onRefreshTab(String tab);

        int getSelectedIndex(LocalMedia media);

        void onCameraClick();

        List<LocalMedia> getSelectedMedia();
    }
}
