/*
 * Runs a picker screen that loads local images, videos or both after a media-permission check,
 * shows them in a four-column grid with a folder drop-down, and returns the chosen items to the
 * caller. onCreate copies the AlbumParam extra into fields, then builds views, registers listeners
 * and asks for permission. Once permission is granted, loadMediaData chains image loading into
 * video loading, merges the results into mMedias and mMediaFolders, and fillData puts a combined
 * all-media folder first. Item taps, the preview button and the camera hooks start other screens
 * with request codes 1001, 1002, 1003 and 1005, and onActivityResult merges their results back
 * into mSelectImages and mCurrentMediaList. A confirmed selection leaves through onConfirm, which
 * packs it into the result Intent and finishes.
 */
package com.jd.lib.unification.album.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jd.lib.un.utils.UnStringUtils;
import com.jd.lib.unification.R;
import com.jd.lib.unification.album.adapter.PictureAlbumAdapter;
import com.jd.lib.unification.album.adapter.SelectAlbumAdapter;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.LocalMediaFolder;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.mInterface.IDialogListener;
import com.jd.lib.unification.album.utils.AlbumHelper;
import com.jd.lib.unification.album.utils.AlbumUtils;
import com.jd.lib.unification.album.utils.DialogUtils;
import com.jd.lib.unification.album.utils.FileUtil;
import com.jd.lib.unification.album.utils.GridSpacingItemDecoration;
import com.jd.lib.unification.album.utils.LocalMediaCache;
import com.jd.lib.unification.album.utils.LocalMediaUtil;
import com.jd.lib.unification.album.utils.PictureMimeType;
import com.jd.lib.unification.album.utils.permission.JdPermissionHelper;
import com.jd.lib.unification.album.view.DropDownViewPager;
import com.jd.lib.unification.album.view.FolderPopWindow;
import com.jd.lib.unification.image.editor.ImageEditorActivity;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一框架视频、拍照和图集的选择类
 */
public class PhotoAlbumActivity extends AlbumBaseActivity implements View.OnClickListener,
        PictureAlbumAdapter.OnItemClickListener, PictureAlbumAdapter.ClickPictureCallBack,
        SelectAlbumAdapter.OnItemClickListener, FolderPopWindow.OnDismissCallBack {

    private TextView previewButton;
    private Button mConfirm;
    private ImageView mBack;
    private TextView albumTitle;
    private RelativeLayout rlBottom;
    private RelativeLayout albumTitleLayout;
    private View titleBarView;
    /**
     * Grid adapter, created once in initViews and refreshed later through setData. It receives
     * this activity both as item-click listener and as picture callback.
     */
    private PictureAlbumAdapter pictureAlbumAdapter;

    // 图片裁剪配置
    public float cropCircleRadius;
    /**
     * Crop ratios are only forwarded to the preview, editor and recorder screens; no logic here
     * reads them.
     */
    public float cropRectX;
    public float cropRectY;
    /**
     * Values 0 and 1 turn on cropping for single-select taps and pick editorFunction in
     * toImageEditorActivity; any other value means no crop on those paths.
     */
    public int cropShape;

    // 保存所有图集下的媒体
    private final ArrayList<LocalMedia> mMedias = new ArrayList<>();
    /**
     * Items of the folder the grid currently shows. Captured and edited items are inserted at
     * index 0 so they appear first.
     */
    private ArrayList<LocalMedia> mCurrentMediaList = new ArrayList<>();
    /**
     * Folder list handed to popWindow in initViews. Index 0 becomes the all-media folder built by
     * setFirstFolder, and later entries come from the image and video loaders.
     */
    private final ArrayList<LocalMediaFolder> mMediaFolders = new ArrayList<>();
    // 拍照、拍视频配置
    private int cameraOrVideoAction = 0;
    // 选择视频的条件（最大、最小时长）
    private String videoMinDuration = "3", videoMaxDuration = "10";
    // 展示媒体类型
    private int loadCameraOrVideo = 0;
    // 视频编辑配置参数
    private int videoEditorAction = 0;
    // 是否调用图片编辑
    private boolean picEditor = false;
    // 美颜动画是否正常显示
    private boolean showAnimatePic = false;
    // 选择图片策略（单选，多选）
    private int needSelectCount = 2;
    // 已选择的资源
    private ArrayList<LocalMedia> mSelectImages;

    /**
     * Its checked state is copied into isOriginalImage by a listener and is set again from preview
     * results.
     */
    private CheckBox isOriginalCb;
    /**
     * Each flag makes one loader's completion apply only once. applyPermission resets both on API
     * 34 and above before it reloads after a new grant.
     */
    private boolean isImageLoaded, isVideoLoaded;
    private boolean isOriginalImage;
    /**
     * Copied from AlbumParam and passed to the adapter and to every PicturePreviewActivity launch.
     */
    private String source;
    // 外部传入的配置参数
    private AlbumParam albumParam;

    private Handler handler;

    /**
     * Tip view shown only when the API 34+ permission check returns 1. Tapping it calls
     * applyPermission(true) to request again.
     */
    private View permissionTipsOver13;
    /**
     * Added to the requested permissions on API 34 and above.
     */
    private final String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_unification_picture_activity_photoalbum);
        handler = new Handler(getMainLooper());
        Intent intent = getIntent();
        // A missing extra fails the instanceof test, because null is never an instance, so
        // albumParam stays null and every field keeps its default.
        if (intent != null && intent.getParcelableExtra("albumParam") instanceof AlbumParam) {
            // 外部传进来的配置参数
            albumParam = intent.getParcelableExtra("albumParam");
            if (albumParam != null) {
                source = albumParam.source;
                cameraOrVideoAction = albumParam.cameraOrVideoAction;
                this.loadCameraOrVideo = this.albumParam.loadCameraOrVideo;
                // Video limits are read only in modes 0 and 2, which show videos. In mode 1 the
                // defaults "3" and "10" stay, and openMediaCenter still parses them.
                if (loadCameraOrVideo == 0 || loadCameraOrVideo == 2) {
                    videoMinDuration = albumParam.videoMinTime;
                    videoMaxDuration = albumParam.videoMaxTime;
                    videoEditorAction = albumParam.videoEditorAction;
                    // Empty limits fall back to 3 and 10 seconds, the same values the fields start
                    // with. Seconds are the unit because onPictureItemClick multiplies by 1000
                    // before comparing with millisecond durations.
                    if (UnStringUtils.isEmpty(videoMinDuration))
                        videoMinDuration = String.valueOf(3L);
                    if (UnStringUtils.isEmpty(videoMaxDuration))
                        videoMaxDuration = String.valueOf(10L);
                }
                List<LocalMedia> selectedMedia = albumParam.selectedMedia;
                if (selectedMedia != null && !selectedMedia.isEmpty()) {
                    // The caller's items are copied into a new list, so later clear and add calls
                    // here leave albumParam.selectedMedia unchanged.
                    mSelectImages = new ArrayList<>();
                    mSelectImages.addAll(albumParam.selectedMedia);
                }
                picEditor = albumParam.needEditorPic;
                cropShape = albumParam.cropShape;
                cropCircleRadius = albumParam.cropCircleRadius;
                cropRectX = albumParam.cropRectX;
                cropRectY = albumParam.cropRectY;
                showAnimatePic = albumParam.showAnimatePic;
                int neededCount = albumParam.canSelectMediaCount;
                // A count of zero or less allows nine items; for example, canSelectMediaCount = 0
                // gives 9. A count of 1 switches on the single-select branches across the class.
                this.needSelectCount = neededCount > 0 ? neededCount : 9;
            }
        }
        // Guarantees a non-null selection before initViews passes it to the adapter and to
        // setBottomStatusBar.
        if (mSelectImages == null) mSelectImages = new ArrayList<>();
        initViews();
        registerListener();
        // Runs last because its paths touch permissionTipsOver13, the adapter and popWindow, which
        // initViews creates.
        applyPermission(false);
    }

    /**
     * Checks the media permissions and then either loads media directly or goes through the
     * permission helper first. newRequest is true only from the tip-view click, and it forces a
     * request even when the check passed.
     */
    private void applyPermission(boolean newRequest) {
        List<String> permissions = getPermissions();
        String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        // Starts at 2, and only 0 triggers a request when newRequest is false. On API 34+ the
        // helper's integer result is used as is and also drives the tip view. Below that, the
        // result is reduced to 2 when all permissions are held and 0 otherwise.
        int permissionGranted = 2;
        if (Build.VERSION.SDK_INT > 33) {
            permissionGranted = JdPermissionHelper.checkPermissions(permissionArray);
            updatePermissionGuideOverAndroid13(permissionGranted);
        } else {
            if (JdPermissionHelper.hasPermission(this, permissions)) {
                permissionGranted = 2;
            } else {
                permissionGranted = 0;
            }
        }
        if (newRequest || permissionGranted == 0) {
            Bundle jdBundle = JdPermissionHelper.generateBundle("unification", PhotoAlbumActivity.class.getSimpleName(), "checkReadStoragePermission");
            // The custom tip text and dialog flag are added only when
            // AlbumHelper.permissionTipAlbum is non-empty.
            if (!TextUtils.isEmpty(AlbumHelper.permissionTipAlbum)) {
                jdBundle.putString("permissionSDKRequestTipMessage", AlbumHelper.permissionTipAlbum);
                jdBundle.putBoolean("permissionSDKShowJDDialog", true);
            }
            JdPermissionHelper.hasGrantedPermissions2(this, jdBundle, permissionArray, true, new JdPermissionHelper.PermissionResultCallBack() {
                @Override
                public void onGranted() {
                    // On API 34+ a grant can arrive after media already loaded, for example from
                    // the tip view. So the lists, adapter, folder popup and loaded flags are reset
                    // first. Otherwise the loaders would append duplicates or be skipped by
                    // isImageLoaded and isVideoLoaded.
                    if (Build.VERSION.SDK_INT > 33) {
                        int resultCode = JdPermissionHelper.checkPermissions(permissionArray);
                        updatePermissionGuideOverAndroid13(resultCode);
                        mMediaFolders.clear();
                        mCurrentMediaList.clear();
                        mMedias.clear();
                        if (pictureAlbumAdapter != null) {
                            pictureAlbumAdapter.notifyDataSetChanged();
                        }
                        if (popWindow != null) {
                            popWindow.refresh();
                        }
                        isImageLoaded = false;
                        isVideoLoaded = false;
                    }
                    loadMediaData();
                }

                @Override
                public void onDenied() {

                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void onOpenSetting() {

                }

                @Override
                public void onIgnored() {

                }
            });
        } else {
            loadMediaData();
        }
    }

    /**
     * A result of 1 shows the tip and any other value hides it. A null view, before initViews has
     * run, is ignored.
     */
    private void updatePermissionGuideOverAndroid13(int resultCode) {
        if (permissionTipsOver13 != null) {
            permissionTipsOver13.setVisibility(resultCode == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs when loading ends. With no media it returns and the grid stays empty; otherwise it
     * inserts the all-media folder at index 0 and shows that folder's items.
     */
    private void fillData() {
        if (mMedias.isEmpty()) {
            return;
        }
        setFirstFolder(mMedias);
        // Index 0 is the folder that setFirstFolder has just inserted.
        mCurrentMediaList = mMediaFolders.get(0).getImages();
        if (pictureAlbumAdapter != null) {
            pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
            pictureAlbumAdapter.setOnItemClickListener(this);
        }
    }

    private FolderPopWindow popWindow;

    private void initViews() {
        isOriginalCb = findViewById(R.id.cb_original);
        titleBarView = findViewById(R.id.title_bar_layout);
        mBack = findViewById(R.id.left_back);
        albumTitle = findViewById(R.id.album_title);
        RecyclerView mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        // The decoration and the layout manager both use a span of 4, so the spacing matches the
        // four columns.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DpiUtil.dip2px(this, 4), false));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Change animations are turned off so that item-change notifications redraw without
        // RecyclerView's default cross-fade.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        rlBottom = findViewById(R.id.bottom_layout);
        previewButton = findViewById(R.id.preview_picture);
        mConfirm = findViewById(R.id.confirm_btn);
        // In image-only mode, single select hides the bottom bar because a tap confirms or edits
        // directly. Other modes always keep the bar.
        if (loadCameraOrVideo == 1) {
            rlBottom.setVisibility(needSelectCount == 1 ? View.GONE : View.VISIBLE);
        }
        // Created before any media loads, using the shared folder list; applyPermission calls
        // refresh on it after clearing that list.
        popWindow = new FolderPopWindow(this, mMediaFolders);
        popWindow.setOnItemClickListener(this);
        popWindow.setOnDismissCallBack(this);
        if (pictureAlbumAdapter == null)
            pictureAlbumAdapter = new PictureAlbumAdapter(this, cameraOrVideoAction, source, videoMinDuration, videoMaxDuration,
                    mCurrentMediaList, mSelectImages, needSelectCount);
        mRecyclerView.setAdapter(pictureAlbumAdapter);
        pictureAlbumAdapter.setCallBack(this);
        // Sets the preview and confirm buttons for any items preselected through AlbumParam.
        setBottomStatusBar(mSelectImages);

        // The title bar is 49dp tall, plus the status-bar height when UnStatusBarTintUtil reports
        // tinting enabled. For example, a 24dp status bar gives 73dp.
        ViewGroup.LayoutParams params = titleBarView.getLayoutParams();
        if (UnStatusBarTintUtil.isEnable(this)) {
            params.height = UnStatusBarTintUtil.getStatusBarHeight(this) + DpiUtil.dip2px(this, 49);
            // When light status-bar mode cannot be set, a default background is applied instead.
            if (!UnStatusBarTintUtil.setStatusBarLightMode(this)) {
                UnStatusBarTintUtil.setDefaultBg(this, false);
            }
        } else {
            params.height = DpiUtil.dip2px(this, 49);
        }
        titleBarView.setLayoutParams(params);

        permissionTipsOver13 = findViewById(R.id.permission_open_tips);
        // Hidden until updatePermissionGuideOverAndroid13 receives result 1.
        permissionTipsOver13.setVisibility(View.GONE);
        permissionTipsOver13.setOnClickListener(this);
    }

    /**
     * Set when an item tap starts the preview and cleared at the start of onActivityResult. Until
     * then, further taps cannot start a second preview.
     */
    private boolean isStartPreviewActivity = false;

    /**
     * The checkbox listener only mirrors its state; the other views all route through onClick.
     */
    private void registerListener() {
        mBack.setOnClickListener(this);
        albumTitle.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        isOriginalCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOriginalImage = isChecked;
            }
        });
    }

    /**
     * 获取所需权限
     *
     * @return 权限列表
     */
    private List<String> getPermissions() {
        List<String> permissions = new ArrayList<>();
        // Below API 33 only the write-storage permission is requested. From 33 on, the image and
        // video read permissions are requested, plus the user-selected one from 34. On API 33
        // itself, applyPermission still takes its hasPermission branch with this list.
        if (Build.VERSION.SDK_INT < 33) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
            if (Build.VERSION.SDK_INT >= 34) {
                permissions.add(READ_MEDIA_VISUAL_USER_SELECTED);
            }
        }
        return permissions;
    }

    /**
     * 加载媒体数据
     */
    private void loadMediaData() {
        // Mode 0 loads images and then videos, mode 1 loads images only, and any other value loads
        // videos only.
        if (loadCameraOrVideo == 0) loadLocalMedia(true);
        else if (loadCameraOrVideo == 1) loadLocalMedia(false);
        else loadLocalVideo();
    }
    /**
     * 加载本地图片
     *
     * @param isLoadVideo：true时图片加载完成后再加载视频，false只加载本地图片
     */
    private void loadLocalMedia(final boolean isLoadVideo) {
        // Type 1 with zero duration limits asks LocalMediaUtil for images. The results are applied
        // inside runOnUiThread, so the lists and adapter are changed on the main thread.
        LocalMediaUtil.localMedia(1, 0, 0,false, this,
                new LocalMediaUtil.LocalMediaLoadListener() {
                    @Override
                    public void loadComplete(final ArrayList<LocalMediaFolder> folders) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A repeated completion for the same load is ignored.
                                if (isImageLoaded) return;
                                isImageLoaded = true;
                                if (folders != null && folders.size() > 0) {
                                    // The loader's folder 0 is taken as the full image list and
                                    // goes into mMedias. The remaining folders are appended as
                                    // named folders, which leaves index 0 of mMediaFolders for
                                    // setFirstFolder.
                                    ArrayList<LocalMedia> localMediaList = folders.get(0).getImages();
                                    mMedias.addAll(localMediaList);
                                    for (int i = 1; i < folders.size(); i++) {
                                        mMediaFolders.add(folders.get(i));
                                    }
                                }
                                // In mode 0 the grid is filled only after the video load finishes,
                                // so images and videos appear together.
                                if (isLoadVideo) {
                                    loadLocalVideo();
                                } else {
                                    fillData();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 加载本地视频
     */
    private void loadLocalVideo() {
        boolean needEditor = false;
        // Editor actions 1 and 2 turn on needEditor for the video loader; any other value leaves
        // it off.
        if (videoEditorAction == 1 || videoEditorAction == 2) {
            needEditor = true;
        }
        // Type 2 loads videos, with the limits passed as whole seconds. Empty strings fall back to
        // 3 and 10.
        LocalMediaUtil.localMedia(2, !UnStringUtils.isEmpty(videoMinDuration) ? Long.parseLong(videoMinDuration) : 3,
                !UnStringUtils.isEmpty(videoMaxDuration) ? Long.parseLong(videoMaxDuration) : 10, needEditor, this,
                new LocalMediaUtil.LocalMediaLoadListener() {
                    @Override
                    public void loadComplete(final ArrayList<LocalMediaFolder> videoFolders) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isVideoLoaded) return;
                                isVideoLoaded = true;
                                if (videoFolders == null) return;
                                // Video folder 0 is the full video list and is added to mMedias.
                                // The named video folders are then merged into the image folders
                                // by name.
                                if (videoFolders.size() > 0) {
                                    ArrayList<LocalMedia> image = videoFolders.get(0).getImages();
                                    mMedias.addAll(image);
                                    filterDuplicateAlbum(videoFolders, mMediaFolders);
                                }
                                // With no media at all the grid stays empty. Otherwise images and
                                // videos are sorted together by date before the all-media folder
                                // is built.
                                if (mMedias.size() == 0) return;
                                LocalMediaUtil.sortMediaByDate(mMedias);
                                fillData();
                            }
                        });
                    }
                });
    }

    /**
     * 通过文件名过滤重复图集或重复视频
     *
     * @param videoFolders
     */
    private void filterDuplicateAlbum(ArrayList<LocalMediaFolder> videoFolders, ArrayList<LocalMediaFolder> imageFolders) {
        // Starts at index 1 because video folder 0 is the full list already added to mMedias. A
        // video folder whose name equals an image folder's name has its items appended to that
        // folder, and the count is updated; for example, image folder Camera with 5 items and
        // video folder Camera with 2 become one Camera folder of 7. Video folders with no match
        // are appended as new folders.
        for (int i = 1; i < videoFolders.size(); i++) {
            boolean isAddMedia = true;
            LocalMediaFolder videoFolder = videoFolders.get(i);
            for (int j = 0; j < imageFolders.size(); j++) {
                LocalMediaFolder imageFolder = imageFolders.get(j);
                // 图片文件夹和视频文件名为同一个名称
                if (videoFolder.getName().equals(imageFolder.getName())) {
                    ArrayList<LocalMedia> localMedias = imageFolder.getImages();
                    localMedias.addAll(videoFolder.getImages());
                    imageFolder.setImageNum(localMedias.size());
                    isAddMedia = false;
                    break;
                }
            }
            if (isAddMedia)
                imageFolders.add(videoFolder);
        }
    }

    // 保证目录下的展示的数据和文件夹下的条数一致
    private void setFirstFolder(ArrayList<LocalMedia> result) {
        // The cover path comes from the first item, so result must be non-empty; fillData returns
        // early when it is empty.
        LocalMediaFolder allMediaFolder = new LocalMediaFolder();
        allMediaFolder.setFirstImagePath(result.get(0).getPath());
        String folderName = getString(R.string.lib_unification_picture_all_file);
        allMediaFolder.setImageNum(result.size());
        allMediaFolder.setName(folderName);
        allMediaFolder.setImages(result);
        mMediaFolders.add(0, allMediaFolder);
    }

    /**
     * 非实体按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Back clears the shared LocalMediaCache and finishes without setting a result.
        if (v.getId() == R.id.left_back) {
            LocalMediaCache.getInstance().clear();
            finish();
        } else if (v.getId() == R.id.album_title) {
            // The folder popup opens only once at least one folder exists.
            if (mMediaFolders == null || mMediaFolders.size() == 0) return;
            showPopUpWindow();
        } else if (v.getId() == R.id.preview_picture) {
            goPreviewActivity();
        } else if (v.getId() == R.id.confirm_btn) {
            onConfirm();
        } else if (v.getId() == R.id.permission_open_tips) {
            // Re-requests permission even if the check passes, through newRequest = true.
            applyPermission(true);
        }

    }

    /**
     * 打开选择边框
     */
    private void showPopUpWindow() {
        // Toggles the folder popup. While it is open the back button is hidden and the title arrow
        // points up; onDismissCallBack restores both, including after the dismiss call here.
        if (popWindow == null) return;
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            mBack.setVisibility(View.VISIBLE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.up);
            albumTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            popWindow.showAsDropDown(titleBarView);
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * 选择文件夹
     *
     * @param folderFile
     * @param images
     */
    @Override
    public void onItemClick(String folderFile, ArrayList<LocalMedia> images) {
        // Called by the folder popup. The grid switches to that folder's items and keeps the
        // current selection.
        if (popWindow != null && popWindow.isShowing())
            popWindow.dismiss();
        mCurrentMediaList = images;
        albumTitle.setText(folderFile);
        pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
    }

    /**
     * A null list leaves the buttons unchanged. With items chosen, the confirm label shows the
     * count and the limit; for example, 3 chosen of 9 gives the confirm string, " 3", the second
     * string and "9".
     */
    private void setBottomStatusBar(ArrayList<LocalMedia> selectImage) {
        if (selectImage != null) {
            if (selectImage.size() == 0) {
                previewButton.setEnabled(false);
                mConfirm.setEnabled(false);
                mConfirm.setText(getString(R.string.lib_unification_picture_confirm));
            } else {
                previewButton.setEnabled(true);
                mConfirm.setEnabled(true);
                mConfirm.setText(getString(R.string.lib_unification_picture_confirm)
                        + " " + selectImage.size() + getString(R.string.lib_unification_picture_confirm_1) + needSelectCount);
            }
        }
    }

    /**
     * 点击某一个条目的回调
     *
     * @param list
     * @param selectImages
     * @param position
     * @param sharedElement
     */
    @Override
    public void onPictureItemClick(ArrayList<LocalMedia> list, ArrayList<LocalMedia> selectImages, int position, View sharedElement) {
        // Ignores taps while a preview is pending and taps that AlbumUtils reports as a fast
        // double click.
        if (isStartPreviewActivity) return;
        if (AlbumUtils.isFastDoubleClick()) {
            return;
        }
        // 单选返回按照原来的方式逻辑保存
        LocalMedia localMedia = list.get(position);
        // Single select: when editing is on or cropShape is 0 or 1, the image goes to the editor
        // with request 1005. Otherwise it becomes the only selection and the screen returns at
        // once.
        if (needSelectCount == 1) {
            if (localMedia != null) {
                // 编辑裁剪
                if (picEditor || (cropShape == 0 || cropShape == 1)) {
                    toImageEditorActivity(list.get(position).getPath());
                } else {
                    // 如果裁剪编辑没选中，直接回调
                    mSelectImages.clear();
                    mSelectImages.add(list.get(position));
                    onConfirm();
                }
            }
            return;
        }
        // Multi select refuses, with a toast, videos over 10 minutes (600000 ms) or under
        // videoMinDuration seconds. For example, a minimum of "3" rejects a 2500 ms clip because
        // 2500 < 3000.
        boolean isVideo = PictureMimeType.isVideo(localMedia.getPictureType());
        long duration = localMedia.getDuration();
        if (isVideo && duration > 10 * 60 * 1000) {
            // 最大视频时长10分钟
            Toast.makeText(this, getString(R.string.lib_unification_picture_max_duration), Toast.LENGTH_SHORT).show();
        } else if (isVideo && duration < Long.parseLong(videoMinDuration) * 1000) {
            // 选择的视频不能短于配置的最小时长
            Toast.makeText(this, getString(R.string.lib_unification_picture_min_duration, videoMinDuration), Toast.LENGTH_SHORT).show();
        } else {
            // Blocks more taps until onActivityResult clears the flag.
            isStartPreviewActivity = true;
            // The adapter's selection list becomes the activity's own.
            mSelectImages = selectImages;
            Intent intent = new Intent(this, PicturePreviewActivity.class);
            // The whole folder list goes through LocalMediaCache rather than the Intent; the 1002
            // result branch takes it back with popList.
            LocalMediaCache.getInstance().putList(list);
            intent.putExtra("source", source);
            intent.putParcelableArrayListExtra("selcteMedias", mSelectImages);
            intent.putExtra("position", position);
            // Video limits and the editor action are sent only in modes 0 and 2, which show
            // videos.
            if (loadCameraOrVideo == 0 || loadCameraOrVideo == 2) {
                intent.putExtra("loadVideo", true);
                intent.putExtra("videoMinDuration", videoMinDuration);
                intent.putExtra("videoMaxDuration", videoMaxDuration);
                intent.putExtra("videoEditoAction", videoEditorAction);
            }
            intent.putExtra("needEditorPic", picEditor);
            intent.putExtra("picBeautifyAnimateSwitch", showAnimatePic);
            intent.putExtra("cropShape", cropShape);
            // 圆弧半径(针对图片裁剪圆弧)
            intent.putExtra("cropCircleRadius", cropCircleRadius);
            // X宽高比
            intent.putExtra("cropRectX", cropRectX);
            // Y宽高比
            intent.putExtra("cropRectY", cropRectY);
            intent.putExtra("canSelectedMediaCount", needSelectCount);
            // Calls the helper below. It starts the preview only when the activity, intent and
            // view are all non-null.
            startActivityForResult(this, intent, 1002, sharedElement);
        }
    }

    /**
     * 单张图片裁剪
     *
     * @param imagePath
     */
    private void toImageEditorActivity(String imagePath) {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        ImageParam imageParam = new ImageParam();
        imageParam.editorImagePath = imagePath;
        // editorFunction is 0 when crop (shape 0 or 1) and editing both apply, 1 for crop only, 2
        // for edit only and -1 for neither. For example, cropShape 1 with picEditor false gives 1.
        int editorFunction = -1;
        if ((cropShape == 0 || cropShape == 1) && picEditor) {
            editorFunction = 0;
        } else if (cropShape == 0 || cropShape == 1) {
            editorFunction = 1;
        } else if (picEditor) {
            editorFunction = 2;
        }
        imageParam.editorFunction = editorFunction;
        imageParam.cropShape = cropShape;
        imageParam.cropCircleRadius = cropCircleRadius;
        imageParam.cropRectX = cropRectX;
        imageParam.cropRectY = cropRectY;
        intent.putExtra("imageParam", imageParam);
        // The edited path comes back under request 1005.
        startActivityForResult(intent, 1005);
    }

    /**
     * 文件夹弹窗消失后恢复标题箭头和返回按钮
     */
    @Override
    public void onDismissCallBack() {
        Drawable drawable = ContextCompat.getDrawable(PhotoAlbumActivity.this, R.drawable.down);
        albumTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Resets the status-bar tint state and dismisses an open popup, so its window is not left
        // attached to a destroyed activity.
        UnStatusBarTintUtil.init(null);
        super.onDestroy();
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    public void openCamera() {
        String[] permission = new String[]{"android.permission.CAMERA"};
        // When the call returns true, the recorder opens right away with flag "1"; otherwise
        // onGranted opens it after a later grant.
        if (JdPermissionHelper.hasGrantedPermissions(this, JdPermissionHelper.generateBundle("unification", PhotoAlbumActivity.class.getSimpleName(), "checkPermission"), permission, true,
                new JdPermissionHelper.PermissionResultCallBack() {
                    @Override
                    public void onGranted() {
                        openMediaCenter("1");
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onOpenSetting() {

                    }

                    @Override
                    public void onIgnored() {

                    }
                })) {
            openMediaCenter("1");
        }
    }

    @Override
    public void openVideo() {
        String[] permission = new String[]{"android.permission.CAMERA"};
        // Same flow as openCamera, but it opens the recorder with flag "0".
        if (JdPermissionHelper.hasGrantedPermissions(PhotoAlbumActivity.this, JdPermissionHelper.generateBundle("unification", PhotoAlbumActivity.class.getSimpleName(), "checkPermission"), permission, true,
                new JdPermissionHelper.PermissionResultCallBack() {
                    @Override
                    public void onGranted() {
                        openMediaCenter("0");
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onOpenSetting() {

                    }

                    @Override
                    public void onIgnored() {

                    }
                })) {
            openMediaCenter("0");
        }
    }

    /**
     * 打开摄像头
     *
     * @param flag：0-摄影 1-拍照
     */
    private void openMediaCenter(String flag) {
        Intent intent = new Intent(PhotoAlbumActivity.this, VideoRecorderActivity.class);
        VideoParam videoParam = new VideoParam();
        // Actions other than 1 and 3 set recordFunctionControl to 2 and leave the duration fields
        // at their defaults. Action 1 gives 0 and action 3 gives 1, and both parse the record
        // limits from the duration strings.
        if (cameraOrVideoAction != 1 && cameraOrVideoAction != 3) {
            videoParam.recordFunctionControl = 2;
        } else {
            videoParam.recordMaxTime = Integer.parseInt(videoMaxDuration);
            videoParam.recordMinTime = Integer.parseInt(videoMinDuration);
            if (cameraOrVideoAction == 1) {
                videoParam.recordFunctionControl = 0;
            } else {
                videoParam.recordFunctionControl = 1;
            }
            // A non-zero editor action is lowered by one for editorFunctionControl, and the cut
            // limits are in milliseconds. For example, action 2 with max "10" gives control 1 and
            // cutMaxTime 10000.
            if (videoEditorAction != 0) {
                videoParam.editorFunctionControl = videoEditorAction - 1;
                videoParam.needEditor = true;
                videoParam.cutMaxTime = Long.parseLong(videoMaxDuration) * 1000;
                videoParam.cutMinTime = Long.parseLong(videoMinDuration) * 1000;
            } else {
                videoParam.needEditor = false;
            }
        }
        videoParam.needEditorPic = picEditor;
        // Flags other than "1" and "0" leave recordCurrentState at the VideoParam default.
        if (flag.equals("1")) {
            videoParam.recordCurrentState = Integer.valueOf("1");
        } else if (flag.equals("0")) {
            videoParam.recordCurrentState = Integer.valueOf("0");
        }
        videoParam.cropShape = cropShape;
        videoParam.cropCircleRadius = cropCircleRadius;
        videoParam.cropRectX = cropRectX;
        videoParam.cropRectY = cropRectY;
        // Cover and camera settings come only from AlbumParam; without it the VideoParam defaults
        // stay.
        if (albumParam != null) {
            videoParam.coverImagePath = albumParam.coverImagePath;
            videoParam.isCoverImageBg = albumParam.isCoverImageBg;
            videoParam.cameraSupport = albumParam.cameraSupport;
            videoParam.initCamera = albumParam.initCamera;
        }
        intent.putExtra("videoParam", videoParam);
        // The capture result comes back under request 1001.
        startActivityForResult(intent, 1001);
    }

    @Override
    public int statusBarHint() {
        return 1;
    }


    /**
     * 单张图直接返回
     *
     * @param data
     */
    private void returnPathAndFinish(final Intent data) {
        // 单张图片，直接把地址返回
        int videoRecordReturnState = data.getIntExtra("videoRecordReturnState", 0);
        // Acts only in single-select mode, and the new item replaces the whole selection before
        // onConfirm returns it. State 100 reads videoPath and marks the item as a video. State 101
        // reads photoPath. Any other state adds an item with an empty path.
        if (needSelectCount == 1 && mSelectImages != null) {
            mSelectImages.clear();
            String path = "";
            boolean isVideo = false;
            if (videoRecordReturnState == 100) {
                path = data.getStringExtra("videoPath");
                isVideo = true;
            } else if (videoRecordReturnState == 101) {
                path = data.getStringExtra("photoPath");
            }
            mSelectImages.add(new LocalMedia(path, false, !isVideo));
            onConfirm();
        }
    }

    /**
     * 刷新集合数据源
     *
     * @param data
     */
    private void showMedia(final Intent data) {
        // Multi-select handling of a capture. A video whose path is empty or whose file does not
        // exist is dropped.
        int videoRecordReturnState = data.getIntExtra("videoRecordReturnState", 0);
        if (videoRecordReturnState == 100) {
            final String videoPath = data.getStringExtra("videoPath");
            if (UnStringUtils.isEmpty(videoPath)) {
                return;
            }
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                return;
            }
            // When the first selected item is a video, the new video replaces it. A dialog asks
            // first unless AlbumUtils.getVideoReplaceReminders returns true, and the dialog's
            // checkbox stores that value. In every other case the video is simply added.
            if (mSelectImages != null && mSelectImages.size() > 0) {
                // 判断已经添加多媒体类型
                if (PictureMimeType.isVideo(mSelectImages.get(0).getPictureType())) {
                    if (!AlbumUtils.getVideoReplaceReminders(this)) {
                        DialogUtils.getInstance().showReplaceVideoDialog(this, getString(R.string.lib_unification_picture_dialog_video_replace), new IDialogListener() {
                            @Override
                            public void onCheckClick(boolean isChecked) {
                                AlbumUtils.setVideoReplaceReminders(PhotoAlbumActivity.this, isChecked);
                            }

                            @Override
                            public void onRightClick() {
                                mSelectImages.remove(0);
                                addVideo(videoPath);
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
                    } else {
                        mSelectImages.remove(0);
                        addVideo(videoPath);
                    }
                } else {
                    addVideo(videoPath);
                }
            } else {
                addVideo(videoPath);
            }
        } else if (videoRecordReturnState == 101) {
            String photoPath = data.getStringExtra("photoPath");
            if (UnStringUtils.isEmpty(photoPath)) return;
            File file = new File(photoPath);
            if (!file.exists()) return;
            // A new photo is refused once the selection holds needSelectCount items or more.
            if (mSelectImages != null && mSelectImages.size() >= needSelectCount) {
                Toast.makeText(this, getString(R.string.lib_unification_picture_pictureView_video_maxcount, needSelectCount), Toast.LENGTH_SHORT).show();
                return;
            }
            // The photo is put first in the grid list and selected at once.
            LocalMedia localMedia = new LocalMedia(photoPath, true, true);
            mCurrentMediaList.add(0, localMedia);
            if (mSelectImages == null) mSelectImages = new ArrayList<>();
            mSelectImages.add(localMedia);
            pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
            setBottomStatusBar(mSelectImages);
        }
    }

    private void addVideo(String videoPath) {
        // Uses the file's mime type and the duration read by FileUtil, and marks the item as not a
        // picture. It goes to index 0 of both the grid list and the selection.
        String voideType = PictureMimeType.createVideoType(videoPath);
        long duration = FileUtil.getVideoDuration(videoPath);
        LocalMedia localMedia = new LocalMedia(videoPath, duration, true, voideType);
        localMedia.setPicture(false);
        mCurrentMediaList.add(0, localMedia);
        mSelectImages.add(0, localMedia);
        pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
        setBottomStatusBar(mSelectImages);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before the result-code check, so a cancelled preview still lets items be tapped
        // again.
        isStartPreviewActivity = false;
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1001:// 拍摄返回
                if (data != null) {
                    // 保存当前已添加图片, 单张图片直接返回
                    if (needSelectCount == 1) returnPathAndFinish(data);
                    else showMedia(data);
                }
                break;
            case 1002:// 图片预览界面
                if (data != null) {
                    // The preview returns the full selection, which replaces ours. The grid list
                    // is restored from LocalMediaCache where onPictureItemClick left it, and any
                    // edited videos are put at its front.
                    mSelectImages = data.getParcelableArrayListExtra("selcteMedias");
                    ArrayList<LocalMedia> selectVideos = data.getParcelableArrayListExtra("editVideos");
                    mCurrentMediaList = LocalMediaCache.getInstance().popList();
                    if (selectVideos != null && selectVideos.size() > 0) {
                        for (int i = 0; i < selectVideos.size(); i++) {
                            if (mCurrentMediaList == null) {
                                mCurrentMediaList = new ArrayList<>();
                            }
                            mCurrentMediaList.add(0, selectVideos.get(i));
                        }
                    }
                    // When back_finish is true the returned selection is confirmed at once.
                    // Otherwise the grid and bottom bar refresh.
                    boolean isFinish = data.getBooleanExtra("back_finish",false);
                    isOriginalImage = data.getBooleanExtra("isOriginal", false);
                    isOriginalCb.setChecked(isOriginalImage);
                    if (isFinish) {
                        onConfirm();
                    } else {
                        pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
                        setBottomStatusBar(mSelectImages);
                    }
                }
                break;
            case 1003:// 图片预览界面
                if (data != null) {
                    // Same as 1002, but the grid list is kept instead of being popped from the
                    // cache, and both edited images and edited videos are put at its front.
                    mSelectImages = data.getParcelableArrayListExtra("selcteMedias");
                    ArrayList<LocalMedia> selectEditorImages = data.getParcelableArrayListExtra("editPics");
                    if (selectEditorImages != null && selectEditorImages.size() > 0) {
                        for (int i = 0; i < selectEditorImages.size(); i++) {
                            if (mCurrentMediaList == null) {
                                mCurrentMediaList = new ArrayList<>();
                            }
                            mCurrentMediaList.add(0, selectEditorImages.get(i));
                        }
                    }
                    ArrayList<LocalMedia> selectEditorVideos = data.getParcelableArrayListExtra("editVideos");
                    if (selectEditorVideos != null && selectEditorVideos.size() > 0) {
                        for (int i = 0; i < selectEditorVideos.size(); i++) {
                            if (mCurrentMediaList == null) {
                                mCurrentMediaList = new ArrayList<>();
                            }
                            mCurrentMediaList.add(0, selectEditorVideos.get(i));
                        }
                    }
                    isOriginalImage = data.getBooleanExtra("isOriginal", false);
                    isOriginalCb.setChecked(isOriginalImage);
                    boolean isFinish = data.getBooleanExtra("back_finish",false);
                    if (isFinish) {
                        onConfirm();
                    } else {
                        pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
                        setBottomStatusBar(mSelectImages);
                    }
                }
                break;
            case 1005:
                // When editorReturn is true, the edited image replaces the selection and is
                // confirmed. Otherwise nothing changes and the picker stays open.
                boolean editorReturn = data.getBooleanExtra("editorReturn", false);
                if (editorReturn) {
                    String imagePath = data.getStringExtra("imageEditorReturnPath");
                    LocalMedia media = new LocalMedia(imagePath, true, true);
                    if (mSelectImages != null) {
                        mSelectImages.clear();
                    } else {
                        mSelectImages = new ArrayList<>();
                    }
                    mSelectImages.add(media);
                    onConfirm();
                }
                break;
        }
    }

    /**
     * 点击确定返回
     */
    private void onConfirm() {
        // The result carries selcteMedias, isOriginal and back_finish set to true. The cache is
        // cleared so no list outlives the picker.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selcteMedias", mSelectImages);
        intent.putExtra("isOriginal", isOriginalImage);
        LocalMediaCache.getInstance().clear();
        intent.putExtra("back_finish",true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 跳转到PicturePreviewActivity
     */
    private void goPreviewActivity() {
        // Previews only the selected items, starting at position 0, and also puts them in
        // LocalMediaCache; the result comes back under request 1003.
        if (AlbumUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(PhotoAlbumActivity.this, PicturePreviewActivity.class);
        LocalMediaCache.getInstance().putList(mSelectImages);
        intent.putExtra("source", source);
        intent.putParcelableArrayListExtra("selcteMedias", mSelectImages);
        intent.putExtra("position", 0);
        intent.putExtra("isOriginal", isOriginalImage);
        if (loadCameraOrVideo == 0 || loadCameraOrVideo == 2) {
            intent.putExtra("loadVideo", true);
            intent.putExtra("videoMinDuration", videoMinDuration);
            intent.putExtra("videoMaxDuration", videoMaxDuration);
            intent.putExtra("videoEditoAction", videoEditorAction);
        }
        intent.putExtra("needEditorPic", picEditor);
        intent.putExtra("picBeautifyAnimateSwitch", showAnimatePic);
        intent.putExtra("cropShape", cropShape);
        intent.putExtra("cropCircleRadius", cropCircleRadius);
        intent.putExtra("cropRectX", cropRectX);
        intent.putExtra("cropRectY", cropRectY);
        // 需要选中图片的数量 单选 ,多选
        intent.putExtra("canSelectedMediaCount", needSelectCount);
        startActivityForResult(intent, 1003);
    }

    /**
     * Adds the view's captured values as EXTRA_VIEW_INFO and sets a zero transition animation.
     * Nothing starts if any argument is null.
     */
    public void startActivityForResult(FragmentActivity activity, Intent intent, int requestCode, View view) {
        if (activity != null && intent != null && null != view) {
            intent.putExtra("EXTRA_VIEW_INFO", DropDownViewPager.captureValues(view));
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 刷新已选择图片
     *
     * @param selectList
     */
    @Override
    public void onSelectChange(ArrayList<LocalMedia> selectList) {
        // Adapter callback: its list becomes mSelectImages by reference, and the bottom bar
        // updates to match.
        mSelectImages = selectList;
        setBottomStatusBar(mSelectImages);
    }
}
