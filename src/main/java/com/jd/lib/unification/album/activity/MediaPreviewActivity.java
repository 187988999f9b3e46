/*
 * Full-screen pager that previews a media list passed in by intent and can be dismissed by
 * dragging down. onCreate runs in a fixed order: set the layout, size the title bar, read
 * "MEDIA_LIST" and "position", bind the views, fill the pager, then hook up the listeners. The
 * DropDownViewPager calls back into dropViewPagerListener. It asks the adapter's current fragment
 * whether dragging is allowed and which view and identifier to animate, and it changes the
 * background and title bar as a drag starts, is recovered or is released. The back key and the
 * back button both leave through the pager's exit animation rather than calling finish directly,
 * each passing its own tag.
 */
package com.jd.lib.unification.album.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.lib.unification.R;
import com.jd.lib.unification.album.adapter.PreviewPictureAdapter;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.mInterface.IBack;
import com.jd.lib.unification.album.view.DropDownViewPager;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * 多图片预览
 */
public class MediaPreviewActivity extends AlbumBaseActivity implements View.OnClickListener, IBack {
    private ArrayList<LocalMedia> mCurrentPhotoList;//多图预览的List
    private int mCurrentPosition = 0;// 当前选择图片位置下标
    private DropDownViewPager mViewPager;
    private RelativeLayout titleLayout;
    private TextView currentTv;
    private TextView countTv;
    private ImageView backIv;
    private PreviewPictureAdapter mPreviewPictureAdapter;
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zykk_activity_image_preview);
        titleLayout = findViewById(R.id.top_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleLayout.getLayoutParams();
        // The title bar is 49dp tall, plus the status bar height when tinting is enabled. For
        // example, at density 3 that is 147px, and with a 72px status bar the total is 219px.
        if (UnStatusBarTintUtil.isEnable(this)){
            layoutParams.height = DpiUtil.dip2px(this, 49) + UnStatusBarTintUtil.getStatusBarHeight(this);
        }else {
            layoutParams.height = DpiUtil.dip2px(this, 49);
        }

        // The order matters: initAdapter writes to the TextViews and the pager that initViews
        // looks up, and registerListener needs backIv and mViewPager to be set.
        getData();
        initViews();
        initAdapter();
        registerListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int statusBarHint() {
        return 1;
    }

    /**
     * 获取页面需要的数据
     */
    private void getData() {
        // Without a "position" extra the field keeps its initial 0. An intent without a list
        // leaves mCurrentPhotoList null.
        Intent intent = getIntent();
        //当前预览照片list
        mCurrentPhotoList = intent.getParcelableArrayListExtra("MEDIA_LIST");
        //当前位置
        mCurrentPosition = intent.getIntExtra("position", mCurrentPosition);
    }


    /**
     * 创建适配器
     */
    private void initAdapter() {
        // A null list leaves the pager without an adapter, so every drop-down callback that checks
        // the adapter returns false or null.
        if (mCurrentPhotoList == null){
            return;
        }
        // The counter is one-based: position 0 in a list of 5 shows 1 and 5.
        currentTv.setText(String.valueOf(mCurrentPosition + 1));
        countTv.setText(String.valueOf(mCurrentPhotoList.size()));
        mPreviewPictureAdapter = new PreviewPictureAdapter(getSupportFragmentManager(), mCurrentPhotoList);
        mViewPager.setAdapter(mPreviewPictureAdapter);
        setCurrentPosition();
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        mRootView = findViewById(R.id.root_view);
        backIv = findViewById(R.id.back);
        mViewPager = findViewById(R.id.view_pager);
        currentTv = findViewById(R.id.pager_position);
        countTv = findViewById(R.id.pager_sum);
    }

    /**
     * 注册监听回调
     */
    private void registerListener() {
        backIv.setOnClickListener(this);
        mViewPager.setDropViewPagerListener(dropViewPagerListener);
    }

    /**
     * 设置当前图片的位置
     */
    private void setCurrentPosition() {
        // The adapter is given the start position as well as the pager; passing false makes the
        // pager jump there without a scroll animation.
        mPreviewPictureAdapter.setCurrentPosition(mCurrentPosition);
        mViewPager.setCurrentItem(mCurrentPosition, false);
    }

    @Override
    public void onBackPressed() {
        // System back passes tag "4" and the title back button passes "1"; the tag goes to
        // finishWithAnimation.
        onCooActivityBack("4");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onCooActivityBack("1");
        } else if (id == R.id.select_check) {

        }
    }

    @Override
    public void onCooActivityBack(String mta) {
        // Until initViews has bound the pager, a back request does nothing.
        if (mViewPager != null){
            mViewPager.finishWithAnimation(mta);
        }
    }

    private DropDownViewPager.DropViewPagerListener dropViewPagerListener = new DropDownViewPager.DropViewPagerListener() {
        @Override
        public boolean canDropDown() {
            // Dragging is allowed only when a current fragment exists and that fragment also
            // agrees, so the fragment can veto the gesture.
            return mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null && mPreviewPictureAdapter.getCurrentFragment().canDropDown();
        }

        @Nullable
        @Override
        public View getCurrentView() {
            if (mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null){
                return mPreviewPictureAdapter.getCurrentFragment().getView();
            }else {
                return null;
            }
        }

        @Override
        public Intent getIntent() {
            // The pager reads the activity's launch intent through this method.
            return MediaPreviewActivity.this.getIntent();
        }

        @Nullable
        @Override
        public String getUniqueIdentifier() {
            if (mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null) {
                return mPreviewPictureAdapter.getCurrentFragment().getUri();
            }else {
                return null;
            }
        }

        @Override
        public void onDropDownRecovered(boolean isInitAnimationEnd) {
            // Cancelling a drag restores the black background and the title bar. If the entry
            // animation had finished, the current fragment's video is started.
            if(mRootView != null){
                mRootView.setBackgroundColor(Color.BLACK);
            }
            if(titleLayout != null && titleLayout.getVisibility() == View.INVISIBLE){
                titleLayout.setVisibility(View.VISIBLE);
            }
            if(isInitAnimationEnd){
                if(mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null){
                    mPreviewPictureAdapter.getCurrentFragment().startVideoAfterInitAnimationEnd();
                }
            }
        }

        @Override
        public void onDropDownStart(boolean isInitAnimationEnd) {
            // The drag start does the reverse of onDropDownRecovered: it makes the background
            // transparent, pauses any video and hides the title bar.
            if(mRootView != null) {
                mRootView.setBackgroundColor(Color.TRANSPARENT);
            }
            if(mPreviewPictureAdapter != null && mPreviewPictureAdapter.getCurrentFragment() != null){
                mPreviewPictureAdapter.getCurrentFragment().pauseVideo();
            }
            if(titleLayout != null && titleLayout.getVisibility() == View.VISIBLE){
                titleLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onDropDownRelease(String trigger, boolean isVideo) {
            // finish runs first; for video, overridePendingTransition(0, 0) then replaces the
            // default transition with none.
            finish();
            if(isVideo){
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the one-based counter in step with the pager; the total in countTv is set once
            // and never changes.
            currentTv.setText(String.valueOf(position + 1));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
