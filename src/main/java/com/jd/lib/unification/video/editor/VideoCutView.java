/*
 * Lets the user pick a time range of a video for cutting. initData sizes a horizontal thumbnail
 * strip and a RangeSeekBar from the video length, starts a worker whose thumbnails come back
 * through MainHandler, and hooks up the scroll and range listeners. Scrolling the strip moves the
 * window by scrollPos milliseconds, while the seek bar thumbs pick offsets inside that window;
 * both listeners store leftProgress and rightProgress as a thumb value plus scrollPos. start and
 * videoPause drive a moving position line and a once-a-second loop check against the shared
 * MediaPlayer. cutVideo then clips the chosen range or hands back the original path, and destory
 * stops the worker, the handlers and the thumbnail files.
 */
package com.jd.lib.unification.video.editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.album.filter.video.VideoUtil;
import com.jd.lib.unification.video.VideoToast;
import com.jd.lib.unification.video.view.util.VideoInfoUtil;
import com.weltetia.common.DpiUtil;

import g.h.n.b_2;

import java.io.File;

/**
 * 视频裁剪View
 */
public class VideoCutView extends RelativeLayout {


    private final String TAG = VideoCutView.class.getSimpleName();

    /**
     * Number of thumbnails that fit across the seek bar. One bar width covers maxCutDuration, so
     * each thumbnail stands for a tenth of it (1000 ms with the default 10000).
     */
    private static final int MAX_COUNT_RANGE = 10;  //seekBar的区域内一共有多少张图片
    private Context mContext;
    private VideoEditAdapter videoEditAdapter;

    private RecyclerView mRecyclerView;
    private RangeSeekBar seekBar;

    private LinearLayout seekBarLayout;
    private View positionLine;
    private View seekBarLeftView;
    private View seekBarRightView;

    /**
     * Touch slop in px, read in initData. onScrolled ignores moves smaller than this since
     * lastScrollX.
     */
    private int mScaledTouchSlop;
    //Slop是指触发某个事件前,手指在屏幕上所滑过的距离,也就是滑动的阀值
    // getScaledTouchSlop是一个距离，表示滑动的时候，手的移动要大于这个距离才开始移动控件

    /**
     * 裁剪时间(单位/ms)
     */
    private long maxCutDuration = 10000;
    /**
     * Passed to the seek bar as its minimum cut time. initData reads it, and maxCutDuration, only
     * once, so both setters must be called before initData to shape the slider.
     */
    private long minCutDuration = 3000;

    private long leftProgress;   //裁剪区域开始的时间值
    private long rightProgress;  //裁剪区域结束的时间值
    /**
     * Last playback position seen by videoProgressUpdate. -1 means there is no reading yet, so the
     * next tick cannot match it.
     */
    private long mProgress = -1; //视频播放的进度条
    /**
     * Milliseconds the strip has been scrolled from its start. It is added to the seek bar values
     * to get absolute video times.
     */
    private long scrollPos = 0;  //拖动后记录的位置
    /**
     * Strip width in px: the screen width minus leftRightMargin dp on each side.
     */
    private int mMaxWidth;
    private MediaPlayer mediaPlayer = null;

    /**
     * Scroll offset at the last move that passed the slop check.
     */
    private int lastScrollX;

    /**
     * Milliseconds per px of the full thumbnail strip; turns scroll px into scrollPos.
     */
    private float averageMsPx;//每px所占用的ms毫秒
    /**
     * Px per millisecond of the visible seek bar; used to place the position line.
     */
    private float averagePxMs;//每毫秒所占的px
    private String videoPath;
    private long duration;

    private int leftRightMargin = 15; //左右两侧留白(dp)

    private ValueAnimator animator;

    /**
     * 当前是否在seek
     */
    private boolean isSeeking;

    /**
     * 当前滑动距离是否超过滑动阈值
     */
    private boolean isOverScaledTouchSlop;

    /**
     * Thumbnail directory; destory deletes it.
     */
    private String outPutFileDirPath;

    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private MainHandler mUIHandler;
    private VideoInfoUtil videoInfoUtil;


    public VideoCutView(Context context) {
        this(context, null);
    }

    public VideoCutView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Bound to the constructing thread's looper, so thumbnail messages from the worker are
        // handled on that thread.
        mUIHandler = new MainHandler();
        LayoutInflater.from(context).inflate(b_2.i_2.N0, this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        seekBarLayout = findViewById(b_2.g_2.C1);
        positionLine = findViewById(b_2.g_2.f4);
        mRecyclerView = findViewById(b_2.g_2.B1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        seekBarLeftView = findViewById(b_2.g_2.Z4);
        seekBarRightView = findViewById(b_2.g_2.a5);
    }

    //初始数据
    public void initData(String videoPath, MediaPlayer mediaPlayer, VideoInfoUtil videoInfoUtil) {
        this.mediaPlayer = mediaPlayer;
        this.videoPath = videoPath;
        this.videoInfoUtil = videoInfoUtil;
        // The length string is parsed as milliseconds; a non-numeric value throws
        // NumberFormatException here.
        this.duration = Long.parseLong(videoInfoUtil.getVideoLength());
        mMaxWidth = DpiUtil.getWidth(mContext) - DpiUtil.dip2px(mContext, leftRightMargin * 2);//减去两侧留白
        mScaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        videoEditAdapter = new VideoEditAdapter(mContext, mMaxWidth / MAX_COUNT_RANGE);
        mRecyclerView.setAdapter(videoEditAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        boolean isOverDuration = duration > maxCutDuration;   //判断视频选段时间长度跟最大裁剪时间长度
        // Total thumbnails for the whole video, scaled so that maxCutDuration fills one bar width.
        // 25000 ms with the 10000 ms default gives 25, and a 5000 ms video gives 5; the float
        // result is truncated.
        int maxCountAllRange = (int) (duration * 1.0f / (maxCutDuration * 1.0f) * MAX_COUNT_RANGE);
        // Full strip length in px. With mMaxWidth 1000 and 25 thumbnails it is 2500 px, wider than
        // the visible bar, so the list scrolls.
        int mThumbWidth = ((mMaxWidth) / MAX_COUNT_RANGE) * maxCountAllRange; //缩略图 选择间隔区域的长度
        mRecyclerView.addItemDecoration(new EditSpacingItemDecoration(DpiUtil.dip2px(mContext, leftRightMargin), maxCountAllRange, MAX_COUNT_RANGE));
        // A longer video gets a bar that covers only maxCutDuration, and the rest is reached by
        // scrolling. A shorter one fits entirely, with the thumbs at both ends.
        if (isOverDuration) {
            seekBar = new RangeSeekBar(mContext, (long) 0, maxCutDuration);
            seekBar.setSelectedMinValue((long) 0);
            seekBar.setSelectedMaxValue(maxCutDuration);
        } else {
            seekBar = new RangeSeekBar(mContext, (long) 0, duration);
            seekBar.setSelectedMinValue((long) 0);
            seekBar.setSelectedMaxValue(duration);
        }
        seekBar.setMinCutTime(minCutDuration);
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        // The bar never exceeds the visible width; in the 5000 ms example it is 500 px, matching
        // its five thumbnails.
        int seekBarWidth = mThumbWidth < mMaxWidth ? mThumbWidth : mMaxWidth;
        seekBarLayout.addView(seekBar, new LinearLayout.LayoutParams(seekBarWidth, LayoutParams.MATCH_PARENT));

        // 10 ms per px in both examples (25000/2500 and 5000/500).
        averageMsPx = duration * 1.0f / mThumbWidth * 1.0f;

        //开始裁剪取多少秒数据
        leftProgress = 0;
        rightProgress = isOverDuration ? maxCutDuration : duration;
        // 1000/10000 = 0.1 and 500/5000 = 0.1, so in these examples the two ratios are
        // reciprocals.
        averagePxMs = (seekBarWidth * 1.0f / (rightProgress - leftProgress));

        outPutFileDirPath = PictureUtils.getSaveEditThumbnailDir(mContext);
        // Covers the whole video, from 0 to duration, with thumbnails one tenth of the strip wide
        // and 55 dp high. Each result arrives through mUIHandler as message 0.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(
                (mMaxWidth) / MAX_COUNT_RANGE,
                DpiUtil.dip2px(mContext, 55),
                mUIHandler, videoPath,
                outPutFileDirPath,
                0,
                duration,
                maxCountAllRange);
        mExtractFrameWorkThread.start();
    }


    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Once the list settles, a paused player is moved to the new left bound so the preview
            // shows the start of the selection.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当recyclerView 停住了
                isSeeking = false;
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo((int) leftProgress);
                }
            } else {
                isSeeking = true;
                // While dragging or settling, playback is paused only if the last onScrolled
                // passed the slop.
                if (isOverScaledTouchSlop && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    videoPause();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
                int firstPosition = layoutManager1.findFirstCompletelyVisibleItemPosition();
                int lastPosition = layoutManager1.findLastCompletelyVisibleItemPosition();

                // The edge shades are cleared when the first or last thumbnail is fully visible,
                // showing there is no more video in that direction.
                if (firstPosition == 0) {
                    seekBarLeftView.setBackgroundDrawable(null);
                } else {
                    seekBarLeftView.setBackgroundResource(b_2.f_2.qa);
                }

                if (lastPosition == videoEditAdapter.getItemCount() - 1) {
                    seekBarRightView.setBackgroundDrawable(null);
                } else {
                    seekBarRightView.setBackgroundResource(b_2.f_2.qa);
                }
            }

            isSeeking = false;
            int scrollX = getScrollXDistance();
            //达不到滑动的距离
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                // Small moves leave lastScrollX unchanged, so a slow drag builds up until it
                // exceeds the slop.
                isOverScaledTouchSlop = false;
                return;
            }
            isOverScaledTouchSlop = true;
            //初始状态,默认左侧有leftRightMargin的空白
            if (scrollX == -DpiUtil.dip2px(mContext, leftRightMargin)) {
                // At the start position the offset is zero, and the bounds are left as they are.
                scrollPos = 0;
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    videoPause();
                }
                isSeeking = true;
                // The margin is added because scrollX starts at minus the margin. With a 45 px
                // margin and scrollX 255, scrollPos = 10 × 300 = 3000 ms.
                scrollPos = (long) (averageMsPx * (DpiUtil.dip2px(mContext, leftRightMargin) + scrollX));
                // Both bounds move by scrollPos, so the selected length stays the same.
                leftProgress = seekBar.getSelectedMinValue() + scrollPos;
                rightProgress = seekBar.getSelectedMaxValue() + scrollPos;
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int) leftProgress);
                }
            }
            lastScrollX = scrollX;
        }
    };

    /**
     * 获取列表x轴滑动的距离
     */
    private int getScrollXDistance() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
            int position = layoutManager1.findFirstVisibleItemPosition();
            View firstVisibleChildView = layoutManager1.findViewByPosition(position);
            int itemWidth = firstVisibleChildView.getWidth();
            // Assumes every item has the first visible item's width. Position 3 with 100 px items
            // and a left edge at -20 gives 320.
            return (position) * itemWidth - firstVisibleChildView.getLeft();
        }
        return 0;
    }

    /**
     * 裁剪监听,滑动裁剪区域获取到区域内起始时间和结束时间
     */
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                                boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            // Any pending toast is hidden as soon as a thumb moves.
            VideoToast.cancel();
            // Thumb values are offsets within the visible window; adding scrollPos makes them
            // absolute video times.
            leftProgress = minValue + scrollPos;
            rightProgress = maxValue + scrollPos;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isSeeking = false;
                    videoPause();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isSeeking = true;
                    // The preview follows whichever thumb is being dragged, showing the frame at
                    // that bound.
                    mediaPlayer.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? leftProgress : rightProgress));
                    break;
                case MotionEvent.ACTION_UP:
                    isSeeking = false;
                    // With the 3000 ms default minimum, any cut under 4000 ms shows the short-clip
                    // toast. A cut of maxCutDuration or more shows the limit toast.
                    final long cutTime = rightProgress - leftProgress;
                    //当裁剪的片段过短时候
                    if (cutTime < minCutDuration + 1000)
                        VideoToast.showToast(mContext, mContext.getResources().getString(b_2.j_2.w1, minCutDuration / 1000 + ""), DpiUtil.dip2px(mContext, 140));
                    //当裁剪的片段达到最大裁剪时长时候
                    if (cutTime >= maxCutDuration)
                        VideoToast.showToast(mContext, mContext.getResources().getString(b_2.j_2.v1, maxCutDuration / 1000 + ""), DpiUtil.dip2px(mContext, 140));
                    // After release, the player waits at the start of the selection.
                    mediaPlayer.seekTo((int) leftProgress);
                    break;
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }


        }
    };

    /**
     * Bound to the constructing thread's looper. start posts run and videoPause removes it.
     */
    private Handler handler = new Handler();

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Each tick checks the loop and then reschedules itself, so it repeats until
            // videoPause, start or destory removes it.
            videoProgressUpdate();
            handler.postDelayed(run, 1000);  //1s后继续执行
        }
    };

    /**
     * 视频开始裁剪的时间
     */
    public long getLeftProgress() {
        return leftProgress;
    }

    /**
     * 视频结束裁剪的时间
     */
    public long getRightProgress() {
        return rightProgress;
    }

    /**
     * 更新视频播放进度
     */
    private void videoProgressUpdate() {
        Long progress = (long) mediaPlayer.getCurrentPosition();
        // Playback goes on while the position is before rightProgress and has moved since the last
        // tick. Reaching the end, or a position unchanged for a tick, sends it back to
        // leftProgress.
        if ((progress < rightProgress) && !progress.equals(mProgress)) {
            mProgress = progress;
        } else {
            mediaPlayer.seekTo((int) leftProgress);
            // Reset so that the next tick does not take the jump back for an unchanged position.
            mProgress = -1;
        }
    }

    /**
     * Called from both listeners when the user drags, so a drag stops playback, the loop check and
     * the position line together.
     */
    public void videoPause() {
        isSeeking = false;
        handler.removeCallbacks(run);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (positionLine.getVisibility() == VISIBLE) {
            positionLine.setVisibility(GONE);
        }

        positionLine.clearAnimation();
        //设置之前需要把之前的取消掉
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Only drives the position line and the loop check; it never calls mediaPlayer.start.
     */
    public void start() {
        positionLine.clearAnimation();
        //设置之前需要把之前的取消掉
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        anim();
        handler.removeCallbacks(run);
        handler.post(run);
    }

    //设置时间轴动画
    private void anim() {
        if (positionLine.getVisibility() == GONE) {
            positionLine.setVisibility(VISIBLE);
        }
        final LayoutParams params = (LayoutParams) positionLine.getLayoutParams();
        // The line moves across the on-screen bar, so scrollPos is removed and the margin added.
        // With leftProgress 3000, rightProgress 13000 and scrollPos 3000, it runs from the margin
        // to margin + 1000 px over 10000 ms, one pass per clip length.
        animator = ValueAnimator.ofInt((int) (DpiUtil.dip2px(mContext, leftRightMargin) + (leftProgress - scrollPos) * averagePxMs),
                (int) (DpiUtil.dip2px(mContext, leftRightMargin) + (rightProgress - scrollPos) * averagePxMs))
                .setDuration((rightProgress - leftProgress));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Setting leftMargin and requesting a layout moves the line on each frame.
                params.leftMargin = (int) animation.getAnimatedValue();
                positionLine.requestLayout();
            }
        });
        animator.start();

    }

    /**
     * 根据配置，对视频进行裁剪
     *
     * @param listener 监听器
     */
    public void cutVideo(VideoClip.ClipFinishListener listener) {
        // 开始位置 单位秒
        double startS = leftProgress / 1000d;
        // 结束位置 单位秒
        double endS = rightProgress / 1000d;

        // 判断结束位置和视频总长度是否相同, 允许1s的误差值
        boolean isEnd = (duration > maxCutDuration && (duration - rightProgress) < 1000) ? true : false;

        // 判断未修改内容
        if (leftProgress == 0 && (rightProgress == duration || isEnd)) {
            // An untouched selection, or one on a long video that ends within 1000 ms of the end
            // (for example rightProgress 24500 of 25000), returns the source path without
            // clipping.
            if (listener != null) {
                listener.onClipSuccess(videoPath);
            }
            return;
        }
        // Otherwise the range, given in seconds, is clipped to a new file named from the source
        // path, and the result arrives through listener.
        String outputDirPath = VideoUtil.createOutVideoPath(videoPath);
        String outputName = VideoUtil.createOutVideoName(videoPath);
        VideoClipUtils.videoClip(videoPath, outputDirPath, outputName, startS, endS, listener);
    }

    public boolean isNeedCut() {
        // 判断未修改内容
        if (leftProgress == 0) {
            // False when the selection starts at 0 and ends at the video length or at
            // maxCutDuration, the two values initData can give rightProgress.
            if (rightProgress == duration || rightProgress == maxCutDuration) {
                return false;
            }
        }

        return true;
    }

    /**
     * 设置视频裁剪时间(单位/ms)
     */
    public void setMaxCutDuration(long maxCutDuration) {
        this.maxCutDuration = maxCutDuration;
    }


    public void setMinCutDuration(long minCutDuration) {
        this.minCutDuration = minCutDuration;
    }

    /**
     * Call this when the view is discarded. It stops the worker, drops queued thumbnail messages
     * and loop checks, and deletes the thumbnail directory.
     */
    public void destory() {
        if (animator != null) {
            animator.cancel();
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        if (mExtractFrameWorkThread != null) {
            mExtractFrameWorkThread.stopExtract();
        }
        mUIHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(outPutFileDirPath)) {
            PictureUtils.deleteFile(new File(outPutFileDirPath));
        }
    }

    public class MainHandler extends Handler {
        /**
         * Private, so only the enclosing view creates it.
         */
        private MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled: a VideoEditInfo from the extraction worker, which adds
            // one thumbnail to the strip.
            switch (msg.what) {
                case 0:
                    if (videoEditAdapter != null) {
                        if (msg.obj instanceof VideoEditInfo) {
                            VideoEditInfo info = (VideoEditInfo) msg.obj;
                            videoEditAdapter.addItemVideoInfo(info);
                        }
                    }
                    break;
            }
        }
    }


}
