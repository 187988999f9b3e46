/*
 * Shows a full-screen pager of media items taken from LocalMediaCache, lets the user pick or
 * unpick the current item, and mirrors the picks in a horizontal strip with a confirm button
 * showing the count against the limit. Selection state lives both in mSelectedMedia and in each
 * LocalMedia's picked flag, and every handler updates both and then refreshes the strip and
 * button. The current image or video can be sent to an editor activity (request codes 1005 and
 * 1004); a returned file with a new path is inserted after the current page and selected. Leaving
 * through the pager's drop-down close returns the selection, edited items and original flag and
 * puts the list back in the cache, while confirm returns only the selection with back_finish set.
 */
package com.jd.lib.unification.album.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.un.utils.UnStringUtils;
import com.jd.lib.unification.album.adapter.PreviewPictureAdapter;
import com.jd.lib.unification.album.adapter.SelectPictureAdapter;
import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.mInterface.IBack;
import com.jd.lib.unification.album.utils.FileUtil;
import com.jd.lib.unification.album.utils.LocalMediaCache;
import com.jd.lib.unification.album.utils.PictureMimeType;
import com.jd.lib.unification.album.view.DropDownViewPager;
import com.jd.lib.unification.album.view.HorizontalListView;
import com.jd.lib.unification.image.editor.ImageEditorActivity;
import com.jd.lib.unification.video.editor.VideoEditorActivity;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 描述: 预览界面
 */
public class PicturePreviewActivity extends FragmentActivity implements View.OnClickListener,
        SelectPictureAdapter.DeletePictureCallBack, IBack {
    /**
     * Passed to the strip's scrollTo after a pick so the right end of the selected strip comes
     * into view.
     */
    private static final int SCROLL_TO_RIGHT = 9999;
    /**
     * Top and bottom bars are hidden while the pager is dragged down and shown again if the drag
     * is cancelled; their clicks are consumed in onClick.
     */
    private RelativeLayout rlTopBlackLayer;
    private RelativeLayout rlBottomBlackLayer;
    /**
     * 返回按钮
     */
    private LinearLayout mBackContainer;

    /**
     * 已选择按钮
     */
    private ImageView mSelect;

    /**
     * 选择容器
     */
    private LinearLayout mSelectContainer;

    /**
     * ViewPager
     */
    private DropDownViewPager mViewPager;

    /**
     * 选择的图片
     */
    private HorizontalListView mListView;

    /**
     * 标题
     */
    private TextView mPrompt;

    /**
     * 完成按钮
     */
    private Button mConfirm;

    /**
     * 选择的图片数组
     */
    private ArrayList<LocalMedia> mSelectedMedia;

    /**
     * 当前所有的图片数组
     */
    private ArrayList<LocalMedia> mCurrentPhotoList;
    /**
     * 编辑后的视频列表
     */
    private final ArrayList<LocalMedia> mEditVideos = new ArrayList<>();
    /**
     * 当前的位置
     */
    private int mCurrentPosition = 0;

    /**
     * Pager adapter over mCurrentPhotoList; its current fragment answers the drop-down queries and
     * plays or pauses video.
     */
    private PreviewPictureAdapter mPreviewPictureAdapter;

    /**
     * Strip adapter over mSelectedMedia; a delete tapped in the strip comes back through onDelete.
     */
    private SelectPictureAdapter mSelectPictureAdapter;

    /**
     * Video duration limits in seconds, kept as strings and parsed with Long.parseLong in
     * setPrompt and goVideoEditorActivity; blank extras fall back to 3 and 10.
     */
    private String videoMinDuration = "3";
    private String videoMaxDuration = "10";
    /**
     * Only decides whether the video extras are read in getData; when false, editorSwitch stays 0
     * and video editing stays off.
     */
    private boolean loadVideo = false;
    /**
     * Read from needEditorPic; together with cropShape it decides whether the beautify button
     * shows and which editor function is requested.
     */
    private boolean canBeautifyPic;
    /**
     * Root background switches to transparent during a drag and back to black on recovery.
     */
    private View mRootView;
    private TextView tvPicBeautify;
    private ImageView ivBeautifyHint;
    /**
     * Video editing mode: 0 turns the edit prompt and editor off, 1 and 2 show a clip hint for
     * too-long videos, 3 shows the convert hint; the editor receives editorSwitch - 1.
     */
    private int editorSwitch = 0;
    /**
     * Mirrors the original-image checkbox and is returned as isOriginal on both exit paths.
     */
    private boolean isOriginalImage;
    private CheckBox isOriginalCb;
    /**
     * New images returned by the image editor under a different path; returned as editPics only on
     * the drop-down exit.
     */
    private ArrayList<LocalMedia> picEditorList = new ArrayList<>();
    /**
     * Lets onActivityResult tell whether the editor returned the same file (only mark it picked)
     * or a new one (insert and select it).
     */
    private String editorMediaPath = "";//编辑页面传递过来的路径
    /**
     * Upper bound on the selection, used by checkSelect, selectPicture, the editor results and the
     * confirm label.
     */
    private int needSelectCount = 1;//总共需要选择的媒体数量
    /**
     * -1 when the extra is absent; values 0 and 1 turn on cropping, which shows the beautify
     * button and picks editor function 0 or 1.
     */
    public int cropShape; // 初始图片为圆形图像或者矩形图像
    public float cropCircleRadius; //圆形图像半径大小
    public float cropRectX = 0f; //矩形图像X边长大小
    public float cropRectY = 0f; //矩形图像Y边长大小

    /**
     * When true, the drop-down exit sets a result only if checkSelect passes.
     */
    private boolean isFromSystemAlbum = false;

    /**
     * Callbacks from the pager for page changes and the drag-down-to-close gesture; most of them
     * delegate to the adapter's current fragment.
     */
    private DropDownViewPager.DropViewPagerListener dropViewPagerListener = new DropDownViewPager.DropViewPagerListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // Guards against a position outside the list, which can occur after items are inserted
            // or removed.
            if (mCurrentPosition >= 0 && mCurrentPosition < mCurrentPhotoList.size()) {
                LocalMedia localMedia = mCurrentPhotoList.get(mCurrentPosition);
                // The picked flag is recomputed from membership in mSelectedMedia on every page
                // change, so a flag left stale by an edit or delete is corrected here.
                if (mSelectedMedia != null && mSelectedMedia.size() > 0) {
                    if (mSelectedMedia.contains(localMedia)) {
                        mSelect.setImageResource(R.drawable.u2pictures_photo_checked);
                        localMedia.setPicked(true);
                        //滚动到选择图片的最右边可见位置，
                        mListView.scrollTo(SCROLL_TO_RIGHT);
                    } else {
                        localMedia.setPicked(false);
                        mSelect.setImageResource(R.drawable.u2pictures_photo_uncheck);
                    }
                } else {
                    localMedia.setPicked(false);
                    mSelect.setImageResource(R.drawable.u2pictures_photo_uncheck);
                }
                mCurrentPhotoList.set(mCurrentPosition, localMedia);
                // Updates the prompt, select box and beautify button for the newly shown item.
                setPrompt(localMedia, false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public boolean canDropDown() {
            // Dragging down is allowed only if the current fragment agrees; with no fragment yet,
            // it is refused.
            if (mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null) {
                return mPreviewPictureAdapter.getCurrentFragment().canDropDown();
            }
            return false;
        }

        @Override
        public void onDropDownStart(boolean supportAnimation) {
            //背景透明
            if (mRootView != null) {
                mRootView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Stops playback while the page is being dragged away.
            if (mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null) {
                mPreviewPictureAdapter.getCurrentFragment().pauseVideo();
            }

            // INVISIBLE rather than GONE keeps the layout in place, and onDropDownRecovered only
            // restores views that are INVISIBLE, so a strip that was GONE for an empty selection
            // stays gone.
            if (rlTopBlackLayer != null && rlTopBlackLayer.getVisibility() == View.VISIBLE) {
                rlTopBlackLayer.setVisibility(View.INVISIBLE);
            }

            if (rlBottomBlackLayer != null && rlBottomBlackLayer.getVisibility() == View.VISIBLE) {
                rlBottomBlackLayer.setVisibility(View.INVISIBLE);
            }

            if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onDropDownRelease(String mta, boolean supportAnimation) {
            // Before returning, items created by the video editor are taken out of the preview
            // list and their picked flags reset so that only the one whose path equals the first
            // selected path stays picked.
            if (mEditVideos.size() > 0) {
                removeNewEditVideo();
                initSelectedStatus(mEditVideos);
            }

            // Without setResult the finished activity reports the default cancelled result with no
            // data.
            if (!isFromSystemAlbum || checkSelect(false)) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selcteMedias", mSelectedMedia);
                intent.putParcelableArrayListExtra("editVideos", mEditVideos);
                intent.putParcelableArrayListExtra( "editPics", picEditorList );
                intent.putExtra("isOriginal", isOriginalImage);
                // Puts the list back into the cache that getData popped it from, alongside the
                // result.
                LocalMediaCache.getInstance().putList( mCurrentPhotoList);
                setResult( RESULT_OK, intent );
            }

            finish();
            // With supportAnimation the system transition is switched off.
            if ( supportAnimation ){
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onDropDownRecovered(boolean supportAnimation) {
            //背景恢复为黑色
            if (mRootView != null) {
                mRootView.setBackgroundColor(Color.BLACK);
            }

            if (rlTopBlackLayer != null && rlTopBlackLayer.getVisibility() == View.INVISIBLE) {
                rlTopBlackLayer.setVisibility(View.VISIBLE);
            }

            if (rlBottomBlackLayer != null && rlBottomBlackLayer.getVisibility() == View.INVISIBLE) {
                rlBottomBlackLayer.setVisibility(View.VISIBLE);
            }
            if (mListView != null && mListView.getVisibility() == View.INVISIBLE) {
                mListView.setVisibility(View.VISIBLE);
            }
            // Video restarts after recovery only when the animated variant is in use.
            if( supportAnimation && mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null ){
                mPreviewPictureAdapter.getCurrentFragment().startVideoAfterInitAnimationEnd();
            }
        }

        @Override
        @Nullable
        public View getCurrentView() {
            // Returns the current fragment's view so the pager can drag it; null when no fragment
            // exists.
            if (mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null) {
                return mPreviewPictureAdapter.getCurrentFragment().getView();
            }
            return null;
        }

        @Override
        public Intent getIntent() {
            // Hands the pager this activity's launch intent.
            return PicturePreviewActivity.this.getIntent();
        }

        @Override
        @Nullable
        public String getUniqueIdentifier() {
            // The current fragment's uri identifies the shown item; null when no fragment exists.
            if (mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null) {
                return mPreviewPictureAdapter.getCurrentFragment().getUri();
            }
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is forced on every SDK level except Android O (API 26), which keeps the default
        // orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Title removal and fullscreen flags are applied before super.onCreate and setContentView,
        // as window features must be requested before content is added.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_u2pictures_activity_preview);
        // Order matters: getData fills editorSwitch before initViews reads it, initViews binds the
        // views initAdapter uses, and listeners are attached last.
        getData();
        initViews();
        initAdapter();
        registerListener();
    }

    private void getData() {
        Intent intent = getIntent();
        // The preview list comes from the cache, not from the intent; if it is null, initAdapter
        // builds nothing.
        mCurrentPhotoList = LocalMediaCache.getInstance().popList();
        mSelectedMedia = intent.getParcelableArrayListExtra("selcteMedias");
        // Falls back to the current field value, 0, when no position is passed.
        mCurrentPosition = intent.getIntExtra( "position", mCurrentPosition );
        loadVideo = intent.getBooleanExtra("loadVideo", false);

        isOriginalImage = intent.getBooleanExtra( "isOriginal", false );
        isFromSystemAlbum = intent.getBooleanExtra("source_system_album", false);

        // Video limits and editing mode are read only for video-capable launches; an empty
        // duration falls back, e.g. a missing videoMaxDuration becomes "10".
        if (loadVideo) {
            videoMinDuration = intent.getStringExtra("videoMinDuration");
            videoMaxDuration = intent.getStringExtra("videoMaxDuration");
            editorSwitch = intent.getIntExtra("videoEditoAction", 0);
            if (UnStringUtils.isEmpty(videoMinDuration)) {
                videoMinDuration = String.valueOf(3);
            }
            if (UnStringUtils.isEmpty(videoMaxDuration)) {
                videoMaxDuration = String.valueOf(10);
            }
        }
        // needEditorPic defaults to false, so the beautify button appears only when cropping is
        // requested.
        canBeautifyPic = intent.getBooleanExtra("needEditorPic", false);

        cropShape = intent.getIntExtra("cropShape", -1);
        cropCircleRadius = intent.getFloatExtra("cropCircleRadius", 0f);
        cropRectX = intent.getFloatExtra("cropRectX", 0f);
        cropRectY = intent.getFloatExtra("cropRectY", 0f);
        //总共需要选择的数量
        needSelectCount = intent.getIntExtra("canSelectedMediaCount", 1);
    }

    private void initViews() {
        isOriginalCb = findViewById( R.id.cb_original );
        mRootView = findViewById( R.id.rl_root_layer );
        rlTopBlackLayer = findViewById(R.id.rl_top_layer);
        rlBottomBlackLayer = findViewById(R.id.rl_bottom_layer);

        mBackContainer = findViewById( R.id.layout_back );
        mSelect = findViewById( R.id.iv_select );
        mSelectContainer = findViewById( R.id.select_layout );
        mViewPager = findViewById( R.id.viewpager );
        mListView = findViewById( R.id.horizontalListView );
        mPrompt = findViewById( R.id.picture_tv_prompt );
        mConfirm = findViewById( R.id.picture_tv_ok );
        // Stays disabled until setCompleteProgress finds at least one selected item.
        mConfirm.setEnabled(false);

        tvPicBeautify = findViewById(R.id.picture_tv_beautify);
        ivBeautifyHint = findViewById(R.id.iv_ivbeautify_hint);
        // With video editing off, the video prompt starts hidden.
        if (editorSwitch == 0) {
            mPrompt.setVisibility(View.GONE);
        }
        isOriginalCb.setChecked(isOriginalImage);
        // Strip is shown only when the incoming selection is non-empty.
        showListView();
    }

    private void registerListener() {
        rlTopBlackLayer.setOnClickListener(this);
        rlBottomBlackLayer.setOnClickListener(this);

        mBackContainer.setOnClickListener( this );
        mSelectContainer.setOnClickListener( this );
        mPrompt.setOnClickListener( this );
        tvPicBeautify.setOnClickListener( this );
        mConfirm.setOnClickListener( this );
        mViewPager.setDropViewPagerListener(dropViewPagerListener);

        // Only tracks the box state; the value is read when a result is built.
        isOriginalCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOriginalImage = isChecked;
            }
        });

    }

    private void initAdapter() {
        // Without a list, neither adapter is created, so the pager stays empty and
        // mSelectPictureAdapter remains null.
        if (mCurrentPhotoList == null) {
            return;
        }
        mSelectPictureAdapter = new SelectPictureAdapter( PicturePreviewActivity.this, mSelectedMedia);
        mSelectPictureAdapter.setCallBack( PicturePreviewActivity.this );
        mListView.setAdapter( mSelectPictureAdapter );
        mPreviewPictureAdapter = new PreviewPictureAdapter( getSupportFragmentManager(), mCurrentPhotoList );
        mViewPager.setAdapter( mPreviewPictureAdapter );
        initViewPager();
    }

    private void initViewPager(){
        // Opens on the passed position; setCurrentPosition moves the pager there and sets the
        // prompt, while the check icon here follows the item's own picked flag.
        if ( mCurrentPosition >= 0 && mCurrentPhotoList.size() > 0 ){
            LocalMedia localMedia = mCurrentPhotoList.get( mCurrentPosition );
            setCurrentPosition(localMedia);
            boolean pickState = localMedia.isPicked();
            mSelect.setImageResource( pickState ? R.drawable.u2pictures_photo_checked : R.drawable.u2pictures_photo_uncheck );
            setCompleteProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every item gets picked only if its path equals the first selected item's path; e.g. with
     * selected [a, b], an edited video at path a becomes picked and any other becomes unpicked. An
     * empty selection leaves all flags alone.
     */
    private void initSelectedStatus(ArrayList<LocalMedia> localMedias) {
        if ( mSelectedMedia != null && mSelectedMedia.size() > 0 ) {
            String selectedPath = mSelectedMedia.get(0).getPath();
            for ( LocalMedia localMedia : localMedias ) {
                if ( UnStringUtils.isEmpty( selectedPath ) || !selectedPath.equals(localMedia.getPath())) {
                    localMedia.setPicked(false);
                    continue;
                }
                localMedia.setPicked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id.
        int id = v.getId();
        if (id == R.id.layout_back) {
            // "1" is handed on to the pager's animated finish; the hardware back key uses "4".
            onCooActivityBack("1");
        } else if (id == R.id.select_layout) {
            clickSelectButton();
        } else if (id == R.id.picture_tv_prompt) {
            // The prompt opens the video editor only for videos and only when both duration limits
            // are present; taps on an image's prompt do nothing.
            LocalMedia localMedia = mCurrentPhotoList.get( mCurrentPosition );
            String videoPath = localMedia.getPictureType();
            if (PictureMimeType.isVideo(videoPath)) {
                if (UnStringUtils.isEmpty(videoMinDuration) || UnStringUtils.isEmpty(videoMaxDuration)) {
                    return;
                }
                goVideoEditorActivity(localMedia);
            }
        } else if (id == R.id.picture_tv_beautify) {
            // The beautify button always opens the image editor for the current page.
            goPicEditorActivity(mCurrentPhotoList.get( mCurrentPosition ));
        } else if (id == R.id.picture_tv_ok) {
            onConfirm();
        } else if (id == R.id.rl_top_layer || id == R.id.rl_bottom_layer) {
            // 这里拦截一下点击事件--直接消费掉--由于是接力布局形式，导致最顶部两个布局是有做点击事件的
            // 跟点击viewPage区域冲突--倒是图片区域识别点击关闭
        }
    }

    /**
     * Returns only the selection, the original flag and back_finish; unlike the drop-down exit it
     * puts no edit lists and does not refill LocalMediaCache.
     */
    private void onConfirm() {
        if (checkSelect(true)) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selcteMedias", mSelectedMedia);
            intent.putExtra("isOriginal", isOriginalImage);
            intent.putExtra( "back_finish", true);
            setResult( RESULT_OK, intent );
            finish();
        }
    }

    /**
     * 检查选择的媒体数量是否符合限制
     *
     * @param showToast 不符合时是否提示
     * @return 是否符合
     */
    private boolean checkSelect(boolean showToast) {
        // A null selection always passes. Example: with needSelectCount 3, four items fail; two
        // items whose type starts with "video" fail even under the limit.
        if (mSelectedMedia != null) {
            if (mSelectedMedia.size() > needSelectCount) {
                if (showToast) {
                    Toast.makeText(this, "最多可以选择" + needSelectCount + "个媒体文件", Toast.LENGTH_LONG).show();
                }
                return false;
            }
            int videoCount = 0;
            for (LocalMedia localMedia : mSelectedMedia) {
                if (localMedia.getPictureType().startsWith("video")) {
                    videoCount++;
                }
            }
            if (videoCount > 1) {
                if (showToast) {
                    Toast.makeText(this, "最多可以选择1个视频", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles the current page based on its picked flag.
     */
    private void clickSelectButton() {
        if (mCurrentPhotoList != null && mCurrentPosition >= 0 && mCurrentPhotoList.size() > 0) {
            LocalMedia localMedia = mCurrentPhotoList.get(mCurrentPosition);
            setPickState(localMedia.isPicked(), localMedia);
        }
    }

    /**
     * 设置选中或者取消状态
     *
     * @param pickState
     * @param localMedia
     */
    private void setPickState(boolean pickState, LocalMedia localMedia) {
        // Both branches end by refreshing strip visibility and the confirm button.
        if (pickState) {
            // 已经是选中状态--取消
            cancelSelectedPicture(localMedia);
        } else {
            // 本地选择
            selectPicture(localMedia);
        }
        showListView();
        setCompleteProgress();
    }

    private void goVideoEditorActivity(LocalMedia localMedia) {
        // Nothing happens for an item without a path or when video editing is off.
        if (UnStringUtils.isEmpty( localMedia.getPath() )) return;
        if ( editorSwitch == 0 ){
            return;
        }

        // Remembered so the returned path can be compared with it in onActivityResult.
        editorMediaPath = localMedia.getPath();

        Intent intent = new Intent(this, VideoEditorActivity.class);
        VideoParam videoParam = new VideoParam();
        videoParam.editorVideoPath = localMedia.getPath();
        // Seconds become milliseconds, e.g. "10" gives 10000 and "3" gives 3000; editorSwitch 1 to
        // 3 maps to control 0 to 2.
        videoParam.cutMaxTime = Long.parseLong(videoMaxDuration) * 1000;
        videoParam.cutMinTime = Long.parseLong(videoMinDuration) * 1000;
        videoParam.editorFunctionControl = editorSwitch - 1;
        intent.putExtra("videoParam", videoParam);
        // 1004 is matched in onActivityResult as the video editor result.
        startActivityForResult( intent, 1004 );
    }

    private void goPicEditorActivity( LocalMedia localMedia ){
        Intent intent = new Intent(this, ImageEditorActivity.class);
        editorMediaPath = localMedia.getPath();
        ImageParam imageParam = new ImageParam();
        imageParam.editorImagePath = localMedia.getPath();
        // Function is 0 for crop with beautify, 1 for crop only, 2 for beautify only and -1 when
        // neither is on.
        int function = -1;
        if(cropShape == 0 || cropShape == 1){
            if(canBeautifyPic){
                function = 0;
            }else {
                function = 1;
            }
        }else if(canBeautifyPic){
            function = 2;
        }

        imageParam.editorFunction = function;
        imageParam.cropShape = cropShape;
        imageParam.cropCircleRadius = cropCircleRadius;
        imageParam.cropRectX = cropRectX;
        imageParam.cropRectY = cropRectY;
        intent.putExtra("imageParam", imageParam );
        // 1005 is matched in onActivityResult as the image editor result.
        startActivityForResult( intent, 1005 );
    }

    /**
     * 底部选择的图片的显示状态
     */
    private void showListView() {
        // Strip visible only while something is selected.
        if ( mSelectedMedia != null && mSelectedMedia.size() > 0 ) {
            mListView.setVisibility( View.VISIBLE );
        } else {
            mListView.setVisibility( View.GONE );
        }
    }

    /**
     * 设置当前进度
     */
    private void setCompleteProgress() {
        // Button text shows count over limit, e.g. two of three gives the album_button_ok label
        // followed by " 2/3"; the strip visibility follows the same test.
        if ( mSelectedMedia != null && mSelectedMedia.size() > 0 ) {
            mListView.setVisibility( View.VISIBLE );
            mConfirm.setEnabled(true);
            mConfirm.setText(getString(R.string.album_button_ok)+" "+mSelectedMedia.size()+"/"+needSelectCount);
        } else {
            mConfirm.setEnabled(false);
            mListView.setVisibility( View.GONE );
            mConfirm.setText(getString(R.string.album_button_ok));
        }
    }

    private void selectPicture(LocalMedia localMedia) {
        // At the limit nothing is added; the toast differs depending on whether the first selected
        // item is a video.
        if ( mSelectedMedia.size() == needSelectCount) {
            if (isHaveVideo()) {
                Toast.makeText(PicturePreviewActivity.this, getString(R.string.n100523_each_upload_only_one), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PicturePreviewActivity.this, getString(R.string.n100523_each_upload_max, needSelectCount), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only one video may be selected: a second video is refused with a toast.
            boolean isCurrentVideo = isHaveVideo();
            boolean currentTypeVideo = PictureMimeType.isVideo(localMedia.getPictureType());
            if (isCurrentVideo && currentTypeVideo) {
                Toast.makeText(this, getString(R.string.album_picture_rule), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentTypeVideo) {
                // Resolution is checked from stored width and height when both are positive,
                // otherwise from the file at the item's path.
                if (localMedia.getWidth() > 0 && localMedia.getHeight() > 0) {
                    if (PictureMimeType.filterVideoByWH( localMedia.getWidth(), localMedia.getHeight() )) {
                        Toast.makeText(this, "暂不支持4K以上分辨率视频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if (PictureMimeType.filterVideoByWH( this, localMedia.getPath() )) {
                    Toast.makeText(this, "暂不支持4K以上分辨率视频", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mSelect.setImageResource( R.drawable.u2pictures_photo_checked );
            localMedia.setPicked( true );
            if (currentTypeVideo) {
                // Videos go to the front of the selection so isHaveVideo and removeFirstVideo need
                // to look only at index 0.
                mSelectedMedia.add(0, localMedia);
            } else {
                mSelectedMedia.add(localMedia);
            }
            mSelectPictureAdapter.notifyDataSetChanged();
            mListView.scrollTo( SCROLL_TO_RIGHT );
        }
    }

    /**
     * Removes every selected entry with the same path as the item; with an empty selection nothing
     * changes, not even the flag.
     */
    private void cancelSelectedPicture(LocalMedia localMedia) {
        if ( mSelectedMedia != null && mSelectedMedia.size() > 0 ) {
            localMedia.setPicked( false );
            mSelect.setImageResource( R.drawable.u2pictures_photo_uncheck );
            Iterator<LocalMedia> iterator = mSelectedMedia.iterator();
            while (iterator.hasNext()) {
                LocalMedia next = iterator.next();
                if ( next.getPath().equals( localMedia.getPath() ) ) {
                    iterator.remove();
                }
            }
            mSelectPictureAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editor results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if ( requestCode == 1004 ){//视频剪辑
            // An edit result is ignored once the selection has reached the limit.
            if ( mSelectedMedia != null && mSelectedMedia.size() >= needSelectCount){
                return;
            }
            if ( data == null ){
                return;
            }
            String editVideoPath = data.getStringExtra("videoEditorOutPath");
            if (UnStringUtils.isEmpty(editVideoPath)){
                return;
            }
            File editVideoFile = new File(editVideoPath);
            if ( !editVideoFile.exists() ){
                return;
            }

            //是剪辑，是封面
            long duration = FileUtil.getVideoDuration(editVideoPath);
            // A result whose type cannot be derived is dropped.
            String pictureType = PictureMimeType.createVideoType(editVideoPath);
            if ( UnStringUtils.isEmpty(pictureType) ){
                return;
            }

            //图片路径相同--不管是剪辑还是封面--添加至选中
            if (TextUtils.equals(editorMediaPath, editVideoPath)) {
                // The same file came back, so the current item is selected if it was not already,
                // replacing any selected video at the front.
                LocalMedia currentMedia = mCurrentPhotoList.get(mCurrentPosition);
                if (!currentMedia.isPicked()) {
                    //当前图片作为选中图片
                    currentMedia.setPicked(true);
                    mCurrentPhotoList.set(mCurrentPosition,currentMedia);
                    mPreviewPictureAdapter.notifyDataSetChanged();
                    //添加至选中
                    removeFirstVideo();
                    if (mSelectedMedia != null) {
                        addSelectedVideo(currentMedia);
                    }
                }
            } else {
                // A different file came back: it is inserted after the current page and selected
                // in place of any selected video, and recorded in mEditVideos so it can be
                // stripped from the list on the drop-down exit.
                LocalMedia newVideo = new LocalMedia(editVideoPath, duration, true, pictureType);
                LocalMedia currentMedia = mCurrentPhotoList.get(mCurrentPosition);
                // 当前预览bean设置未选中
                currentMedia.setPicked(false);
                setNewMediaPosition(newVideo);
                mEditVideos.add(newVideo);
                removeFirstVideo();
                addSelectedVideo(newVideo);
            }

            showListView();
            setCompleteProgress();
        }else if ( requestCode == 1005 ) {
            if ( mSelectedMedia != null && mSelectedMedia.size()>=needSelectCount){
                return;
            }
            if ( data ==null ){
                return;
            }
            // editorReturn false means the editor produced nothing to apply.
            boolean happen = data.getBooleanExtra("editorReturn", false);
            if (happen) {
                String editedPath = data.getStringExtra("imageEditorReturnPath");
                if (TextUtils.isEmpty(editedPath)) {
                    return;
                }
                File editedPicFile = new File(editedPath);
                if (!editedPicFile.exists()) {
                    return;
                }
                if (TextUtils.equals(editorMediaPath, editedPath)) {
                    // Same file returned: mark the current image picked and add it to the
                    // selection if it is not already there.
                    LocalMedia currentMedia = mCurrentPhotoList.get(mCurrentPosition);
                    if (!currentMedia.isPicked()) {
                        //只需要设置为选中就可以啦
                        currentMedia.setPicked(true);
                        mCurrentPhotoList.set(mCurrentPosition, currentMedia);
                        mPreviewPictureAdapter.notifyDataSetChanged();

                        //也要加入到selectbean中去
                        if (mSelectedMedia != null && !mSelectedMedia.contains(currentMedia)) {
                            currentMedia.setPicked(true);
                            mSelectedMedia.add(currentMedia);
                            notifySelectPictureAdapter();
                        }
                    }

                }else{
                    //当前路径不同--新增至选中和预览界面
                    LocalMedia newPic = new LocalMedia(editedPath, true, true);
                    // The original is read before setNewMediaPosition moves the position, so the
                    // new image either takes the original's slot in the selection or is appended.
                    LocalMedia currentMedia = mCurrentPhotoList.get(mCurrentPosition);
                    currentMedia.setPicked(false);
                    setNewMediaPosition(newPic);
                    picEditorList.add(newPic);
                    if (mSelectedMedia != null) {
                        //当前图片要做选中处理
                        if (mSelectedMedia.contains( currentMedia )) {
                            int index = mSelectedMedia.indexOf( currentMedia );
                            newPic.setPicked(true);
                            mSelectedMedia.set( index, newPic );
                            notifySelectPictureAdapter();
                        }else {
                            newPic.setPicked(true);
                            mSelectedMedia.add( newPic );
                            notifySelectPictureAdapter();
                        }
                    }
                }
                showListView();
                setCompleteProgress();
            }
        }
    }

    /**
     * 添加视频
     *
     * @param localMedia
     */
    private void addSelectedVideo( LocalMedia localMedia ) {
        // Video goes to index 0, keeping the rule that a selected video is always first.
        localMedia.setPicked( true );
        mSelectedMedia.add( 0, localMedia);
        notifySelectPictureAdapter();
    }

    /**
     * 通知选定适配器
     */
    private void notifySelectPictureAdapter() {
        // Hands the updated list to the strip adapter and shows the check mark, since the item
        // just added is the one on screen.
        mSelectPictureAdapter.setSelectedMedias(mSelectedMedia);
        mSelect.setImageResource(R.drawable.u2pictures_photo_checked);
        mSelect.setVisibility(View.VISIBLE);
    }

    /**
     * 移除第一个视频
     */
    private void removeFirstVideo() {
        // Only index 0 is examined, relying on videos always being inserted at the front.
        if (mSelectedMedia == null || mSelectedMedia.size() <= 0) {
            return;
        }
        String selectedPictureType = mSelectedMedia.get(0).getPictureType();
        if (PictureMimeType.isVideo(selectedPictureType)) {
            mSelectedMedia.remove(0);
        }
    }

    /**
     * 选中的图片含有视频
     *
     * @return
     */
    private boolean isHaveVideo() {
        // False for an empty selection or an empty type on the first item.
        boolean containVideo = false;
        if ( mSelectedMedia != null && mSelectedMedia.size() != 0) {
            String videoType = mSelectedMedia.get(0).getPictureType();
            if (!UnStringUtils.isEmpty( videoType )) {
                containVideo = PictureMimeType.isVideo( videoType );
            }
        }
        return containVideo;
    }

    @Override
    public void onDelete(LocalMedia localMedia) {
        // Removal from the strip uses list equality; if the removed item is on screen, its flag
        // and check icon are cleared too.
        if ( mSelectedMedia != null && mSelectedMedia.size() > 0 ) {
            localMedia.setPicked( false );
            mSelectedMedia.remove( localMedia );
            mSelectPictureAdapter.notifyDataSetChanged();

        } else {
            return;
        }
        if ( mCurrentPhotoList != null && mCurrentPosition >= 0 && mCurrentPhotoList.size() > 0 ) {
            LocalMedia currentMedia = mCurrentPhotoList.get( mCurrentPosition );
            String currentPicturePath = currentMedia.getPath();
            if (currentPicturePath.equals( localMedia.getPath() ) ) {
                currentMedia.setPicked( false );
                mSelect.setImageResource( R.drawable.u2pictures_photo_uncheck );
            }
            showListView();
            setCompleteProgress();
        }

    }

    @Override
    public void onBackPressed() {
        // The back key goes through the pager's animated finish instead of the default finish.
        onCooActivityBack( "4" );
    }

    @Override
    public void onCooActivityBack(String mta) {
        // Closing is left to the pager; if mViewPager is null nothing happens.
        if (mViewPager != null) {
            mViewPager.finishWithAnimation(mta);
        }
    }

    /**
     * 从当前图片列表中移除编辑生成的视频
     */
    private void removeNewEditVideo() {
        // Removes every preview entry whose path matches any edited video; entries with an empty
        // path are skipped.
        Iterator<LocalMedia> iterator = mCurrentPhotoList.iterator();
        while (iterator.hasNext()) {
            LocalMedia next = iterator.next();
            String path = next.getPath();
            if (UnStringUtils.isEmpty(path)) {
                continue;
            }
            for ( LocalMedia localMedia : mEditVideos ) {
                if (path.equals(localMedia.getPath())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 设置当前位置
     *
     * @param currentLocalMedia
     */
    private void setCurrentPosition( LocalMedia currentLocalMedia ) {
        // The last entry with a matching path wins; if none matches, the position is unchanged.
        for ( int i = 0; i < mCurrentPhotoList.size(); i++ ) {
            LocalMedia localMedia = mCurrentPhotoList.get( i );
            if (currentLocalMedia.getPath().equals( localMedia.getPath() ) ) {
                mCurrentPosition = i;
            }
        }
        mPreviewPictureAdapter.setCurrentPosition( mCurrentPosition );
        // Jumps to the page without the switch animation.
        mViewPager.setCurrentItem(mCurrentPosition,false);//不使用切换动画
        setPrompt(currentLocalMedia,true);
    }

    /**
     * 设置新的图片位置并且刷新当前新图片
     *
     * @param newLocalMedia
     */
    private void setNewMediaPosition( LocalMedia newLocalMedia ) {
        // New item goes right after the current page, which then moves to it; e.g. at position 2
        // it lands at 3 and the old item 3 shifts to 4.
        mCurrentPosition++;
        mCurrentPhotoList.add( mCurrentPosition, newLocalMedia );
        mPreviewPictureAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem( mCurrentPosition );
    }

    /**
     * 设置提示
     *
     * @param localMedia
     */
    private void setPrompt( LocalMedia localMedia ,boolean isClickChangePrompt) {
        // For a video, duration in milliseconds is floored to seconds, e.g. 12500 gives 12. With
        // limits 3 to 10, 12 is too long: the select box hides and a clip or convert hint shows
        // depending on editorSwitch; 3 to 10 is selectable; under 3 neither shows.
        if (PictureMimeType.isVideo(localMedia.getPictureType())) {
            mPrompt.setVisibility(View.VISIBLE);
            tvPicBeautify.setVisibility(View.GONE);
            ivBeautifyHint.setVisibility(View.GONE);
            long duration = localMedia.getDuration();//毫秒
            duration = (long) Math.floor(duration / 1000);//秒

            long minEdit = Long.parseLong(videoMinDuration);
            long maxEdit = Long.parseLong(videoMaxDuration);
            if (duration > maxEdit) {
                if ( editorSwitch == 1
                || editorSwitch == 2 ){
                    Drawable drawable = ContextCompat.getDrawable( this, R.drawable.pictures_video_clip);
                    mPrompt.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    mPrompt.setTextColor( getResources().getColor( R.color.jp_unification_video_editor_hint ) );
                    mPrompt.setTextSize(12);
                    mPrompt.setText(getString(R.string.picture_video_clip_hint));
                }else if (editorSwitch == 3){
                    mPrompt.setTextSize(15);
                    mPrompt.setText(getString(R.string.picture_video_convert_hint));
                    mPrompt.setTextColor( Color.WHITE );
                    mPrompt.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }else{
                    mPrompt.setVisibility(View.GONE);
                }
                mSelectContainer.setVisibility(View.GONE);
            } else if (duration >= minEdit && duration <= maxEdit) {
                if ( editorSwitch != 0 ){
                    mPrompt.setTextColor(Color.WHITE);
                    mPrompt.setTextSize(15);
                    mPrompt.setText(getString(R.string.picture_video_convert_hint));
                    mPrompt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }else{
                    mPrompt.setVisibility(View.GONE);
                }
                mSelectContainer.setVisibility( View.VISIBLE );
            } else {
                mPrompt.setVisibility(View.GONE);
                mSelectContainer.setVisibility(View.GONE);
            }

        } else {
            // Images are always selectable; the beautify button shows when beautifying or cropping
            // is on.
            mPrompt.setVisibility( View.GONE );
            mSelectContainer.setVisibility(View.VISIBLE);

            // 可美化或需要裁剪时显示美化按钮
            if (canBeautifyPic || cropShape==0 || cropShape==1) {
                tvPicBeautify.setVisibility( View.VISIBLE );
            } else {
                tvPicBeautify.setVisibility( View.GONE );
            }

        }

    }


}
