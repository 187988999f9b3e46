/*
 * Lets the user trim a video, apply a filter to it, or both, previewing through a MediaPlayer that
 * draws into a filter-capable surface view. onCreate reads the editing mode and path from the
 * intent and validates the file, which also creates the info helper and the player. It then builds
 * the cut and filter panels for that mode and starts playback. Tapping finish pauses playback,
 * hides the panels and starts the save: cutting, cutting then filtering, or filtering alone, each
 * reporting through a callback that sets a success or failure flag. A one-second handler loop
 * advances a simulated progress bar until a flag is set, then hands the output file to a
 * registered finish listener or returns it as the activity result.
 */
package com.jd.lib.unification.video.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.filter.FilterTools;
import com.jd.lib.unification.album.filter.FilterView;
import com.jd.lib.unification.album.filter.filter.CommonFilter;
import com.jd.lib.unification.album.filter.filter.CommonFilterGroup;
import com.jd.lib.unification.album.filter.video.CommonExtTexFilter;
import com.jd.lib.unification.album.filter.video.ExtractDecodeEditEncodeMux;
import com.jd.lib.unification.album.filter.video.VideoSurfaceView;
import com.jd.lib.unification.album.filter.video.VideoUtil;
import com.jd.lib.unification.video.VideoToast;
import com.jd.lib.unification.video.view.util.VideoEditorFinishUtil;
import com.jd.lib.unification.video.view.util.VideoInfoUtil;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

import g.h.n.b_2;

import java.io.File;
import java.util.List;

public class VideoEditorActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = VideoEditorActivity.class.getSimpleName();

    /**
     * Progress value that marks a finished save; the runnable holds its simulated climb at
     * MAX_PROGRESS - 1 until the edit reports success.
     */
    private static final int MAX_PROGRESS = 100;

    private RelativeLayout rootLayout;// 根布局,用于视频全屏和非全屏的切换

    private RelativeLayout videoViewContainer;// 视频容器

    private VideoCutView cutView;// 界面下边编辑视频剪切View

    private FilterView filterView; // 界面下边编辑视频加滤镜View

    private RelativeLayout titleLayout;// 顶部的标题和完成键布局

    private LinearLayout bottomLayot;// 视频剪切，添加滤镜切换控制栏

    private LinearLayout cutBtLayout, filterBtLayout; // 剪切，滤镜切换布局

    private TextView cutTv, filterTv, finishTv, cancelTv;// 剪切，滤镜切换按钮，完成，取消按钮

    private LinearLayout progressbarLayout;// 进度条布局

    private ProgressBar progressBar;// 进度条

    private String videoPath;// 原始视频路径

    private long duration;// 视频长度

    /**
     * Defaults, replaced in onCreate by the cutMaxTime and cutMinTime of the VideoParam once the
     * path validates.
     */
    private long maxCutDuration = 10000, minCutDuration = 3000;// 剪切允许的最大和最小时间

    private int videoWidth, videoHeight, videoOrientation;// 视频宽度，高度和旋转角度

    private boolean isFullScreen = false;// 是否全屏标记；ture：全屏，false：不是全屏

    private boolean isSave = false;// 处理视频过程中标记（防止连续多次点击处理按钮

    /**
     * Set by the edit callbacks and polled by progressHandler; the finish click clears both before
     * each save.
     */
    private boolean isEditorSuccess = false;//编辑成功标志

    private boolean isEditorFailed = false;//编辑失败标志

    private VideoSurfaceView videoSurfaceView = null;// 显示视频View

    private MediaPlayer mediaPlayer = null;// 原始视频解码器

    private CommonFilter mFilter;// 视频滤镜

    private FilterTools.FilterType currentFilterType = FilterTools.FilterType.NO_FILTER;// 当前滤镜类型

    private List<FilterTools.FilterType> filterTypes;// 滤镜类型列表

    private VideoInfoUtil videoInfoUtil;// 视频信息工具类

    /**
     * 功能定义 0:剪切后加滤镜；1:只剪切；2:只添加滤镜。
     */
    private int functionControl = 0;

    /**
     * currentProgress runs from 0 to MAX_PROGRESS for the save bar. currentFunction records which
     * bottom panel is shown, 0 for the cut view and 1 for the filter view; fullscreen toggling,
     * saveVideo and resetDate use it to pick the panel.
     */
    private int currentProgress, currentFunction;

    /**
     * 输出编辑文件的路径
     */
    private String outEditFileName;

    private VideoParam videoParam;

    /**
     * 第一次提示剪切
     */
    private boolean isAlreadyToastCut = false;

    /**
     * Request code passed to the finish listener; a result that comes back with it makes
     * onActivityResult restore the editing UI.
     */
    private int finishJumpRequestCode = 20;

    /**
     * Shared instance from getInstance; when it holds a listener, a successful edit is handed to
     * it instead of finishing this activity.
     */
    private VideoEditorFinishUtil videoEditorFinishUtil;


// =================================================================================================
//                                   Override/Inherit
// =================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(b_2.i_2.O0);
        // An absent or wrong-typed extra fails instanceof, so the activity stays on the bare
        // layout with no player or panels.
        if (!(getIntent().getSerializableExtra("videoParam") instanceof VideoParam)) {
            return;
        }
        videoParam = (VideoParam) getIntent().getSerializableExtra("videoParam");
        if (videoParam != null) {
            videoPath = videoParam.editorVideoPath;
            functionControl = videoParam.editorFunctionControl;
        }
        // isValidVideoPath also creates videoInfoUtil and mediaPlayer, so the duration read and
        // the view setup below must follow it; on failure it has already shown a dialog whose
        // button closes the page.
        if (isValidVideoPath()) {
            // Mode 0 quietly drops to cut-only here, while a filter-only request (mode 2) on such
            // a device is refused inside isValidVideoPath.
            if (functionControl == 0 && !VideoUtil.isSupportFilter()) {
                // 不支持滤镜时只保留剪切功能
                functionControl = 1;
            }
            if (videoParam != null) {
                maxCutDuration = videoParam.cutMaxTime;
                minCutDuration = videoParam.cutMinTime;
            }
            videoEditorFinishUtil = VideoEditorFinishUtil.getInstance();
            // The length arrives from the info helper as a string; functionControl compares it
            // against maxCutDuration.
            duration = Long.parseLong(videoInfoUtil.getVideoLength());
            // Views must be bound before functionControl sets their visibility and selection
            // state.
            initView();
            functionControl();
            videoStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            // The seek fires onSeekComplete, which calls videoStart, so returning to the page
            // restarts playback at the left edge of the cut range.
            mediaPlayer.seekTo((int) cutView.getLeftProgress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity stays open when the finish listener takes over, so resetting brings back
        // the finish button and panels that saveVideo hid.
        if (requestCode == finishJumpRequestCode){
            resetDate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // videoPause also pauses the cut view's range playback in modes that use it.
            if (mediaPlayer.isPlaying()) {
                videoPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Exceptions from stop or release are ignored so the rest of the cleanup still runs.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {

            }

            mediaPlayer = null;
        }

        if (videoInfoUtil != null) {
            videoInfoUtil.release();
        }
        // In mode 2 initCutView is never called, so the cut view is not torn down.
        if (functionControl != 2 && cutView != null) {
            cutView.destory();
        }
        if (filterView != null) {
            filterView.destory();
        }
        VideoToast.cancel();
        // A save left by back ticks no more on the closed page.
        progressHandler.removeCallbacksAndMessages(null);
        // Clears the listener held on the shared finish helper when this page goes away.
        if (videoEditorFinishUtil != null){
            videoEditorFinishUtil.setListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 点击事件处理
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click dismisses a toast still showing, such as the first cut hint.
        VideoToast.cancel();
        if (id == b_2.g_2.F4) {// 根布局被点击
            // While saving, taps on the video leave the save layout as it is instead of toggling
            // fullscreen.
            if (isSave) {
                return;
            }

            // Fullscreen hides the title bar, the switch bar and the active panel chosen by
            // currentFunction; the inactive panel is already gone, so only one panel is touched.
            if (isFullScreen) {// 当前全屏,点击恢复成非全屏
                titleLayout.setVisibility(View.VISIBLE);
                if (currentFunction == 0) {
                    cutView.setVisibility(View.VISIBLE);
                } else if (currentFunction == 1) {
                    filterView.setVisibility(View.VISIBLE);
                }
                bottomLayot.setVisibility(View.VISIBLE);
                isFullScreen = false;
            } else {// 当前是非全屏,点击恢复成全屏
                titleLayout.setVisibility(View.GONE);
                if (currentFunction == 0) {
                    cutView.setVisibility(View.GONE);
                } else if (currentFunction == 1) {
                    filterView.setVisibility(View.GONE);
                }
                bottomLayot.setVisibility(View.GONE);
                isFullScreen = true;
            }

        } else if (id == b_2.g_2.b1) {// 点击添加滤镜按钮
            // 防止连续多次点击添加滤镜按钮
            if (currentFunction == 1) {
                return;
            }
            cutView.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
            filterTv.setSelected(true);
            cutTv.setSelected(false);
            currentFunction = 1;

        } else if (id == b_2.g_2.q0) {// 点击剪切按钮
            // 防止连续多次点击剪切按钮
            if (currentFunction == 0) {
                return;
            }
            cutView.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.GONE);
            filterTv.setSelected(false);
            cutTv.setSelected(true);
            currentFunction = 0;
            if (!isAlreadyToastCut) {
                // Shown once per page: functionControl sets isAlreadyToastCut when it has already
                // given a cut hint, so this branch stays silent then.
                VideoToast.showToast(this, getResources().getString(b_2.j_2.t1), DpiUtil.dip2px(this, 140));
                isAlreadyToastCut = true;
            }

        } else if (id == b_2.g_2.g1) {// 点击完成按钮

            // Order matters: isSave is set before the first post, so the runnable's first tick
            // counts as saving and jumps to 30. Both result flags are cleared so a failure from an
            // earlier attempt does not stop the new loop.
            videoPause();// 视频暂停播放
            saveVideo();// 界面显示保存中动画
            // 保存视频标志位，防止连续多次点击
            isSave = true;
            isEditorSuccess = false;
            isEditorFailed = false;
            progressHandler.post(progressRunnable);// 进度条显示
            // Mode 0 cuts first and feeds the result to addFilter; isCut is true only when the cut
            // produced a file whose path differs from videoPath, and false when the cut view
            // returned the original path.
            if (functionControl == 0) {
                // 先剪切，然后再进行添加滤镜
                cutView.cutVideo(new VideoClip.ClipFinishListener() {
                    @Override
                    public void onClipSuccess(final String outFileName) {
                        addFilter(outFileName, !outFileName.equals(videoPath));
                    }

                    @Override
                    public void onClipFailed(String outFileName) {
                        // The failure flag lets the progress loop stop on its next tick; clearing
                        // isSave reopens fullscreen toggling and the back confirmation.
                        isEditorFailed = true;
                        isSave = false;
                        // 剪切失败, 提示再次操作
                        VideoUtil.deleteFile(outFileName);
                        editorFailed(getString(b_2.j_2.q1));
                    }
                });

            } else if (functionControl == 1) {

                // Cut-only: the clip file becomes the output directly, and the progress loop sees
                // isEditorSuccess, jumps to MAX_PROGRESS and completes the hand-off.
                cutView.cutVideo(new VideoClip.ClipFinishListener() {
                    @Override
                    public void onClipSuccess(String outEditFile) {
                        outEditFileName = outEditFile;
                        isEditorSuccess = true;
                        isSave = false;
                    }

                    @Override
                    public void onClipFailed(String outFileName) {
                        isEditorFailed = true;
                        isSave = false;
                        // 剪切失败, 提示再次操作
                        VideoUtil.deleteFile(outFileName);
                        editorFailed(getString(b_2.j_2.q1));
                    }
                });

            } else if (functionControl == 2) {
                // 只添加滤镜
                addFilter(videoPath, false);

            }

        } else if (id == b_2.g_2.P) {
            // 点击取消按钮（返回原来界面）
            back();

        }

    }

    // =================================================================================================
    //                                   Private Methods
    // =================================================================================================

    private void initView() {
        // The root layout doubles as the fullscreen toggle target, matched by its id in onClick.
        rootLayout = (RelativeLayout) findViewById(b_2.g_2.F4);
        rootLayout.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(b_2.g_2.I5);
        bottomLayot = (LinearLayout) findViewById(b_2.g_2.L);

        finishTv = (TextView) findViewById(b_2.g_2.g1);
        cancelTv = (TextView) findViewById(b_2.g_2.P);
        finishTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        filterBtLayout = (LinearLayout) findViewById(b_2.g_2.Z0);
        filterTv = (TextView) findViewById(b_2.g_2.b1);
        filterTv.setOnClickListener(this);

        cutBtLayout = (LinearLayout) findViewById(b_2.g_2.o0);
        cutTv = (TextView) findViewById(b_2.g_2.q0);
        cutTv.setOnClickListener(this);

        progressbarLayout = (LinearLayout) findViewById(b_2.g_2.l4);
        // No onClick branch matches this layout's id, so a tap here only dismisses a toast.
        progressbarLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(b_2.g_2.g4);

        // Both panels come from the layout in every mode; functionControl decides which ones are
        // initialised and shown.
        cutView = (VideoCutView) findViewById(b_2.g_2.r0);
        filterView = (FilterView) findViewById(b_2.g_2.c1);
    }

    /**
     * 检查视频是否可编辑：文件存在且不为空，不是avi格式，只加滤镜时设备需支持滤镜，
     * 能读取视频信息并能创建播放器。不可编辑时弹出提示。
     *
     * @return true:可以编辑；否则为false.
     */
    private boolean isValidVideoPath() {
        // Checks run in order and stop at the first failure, each showing a dialog whose button
        // closes the page: empty path, missing or zero-length file, the .avi suffix, filter
        // support for mode 2, readable metadata, and finally a player that can be created. The
        // suffix test is a case-sensitive endsWith, so "clip.AVI" passes that step.
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists() && new File(videoPath).length() != 0) {
            if (videoPath.endsWith(".avi")){
                tipDialog(getString(b_2.j_2.F1));
            } else if (functionControl == 2 && !VideoUtil.isSupportFilter()){
                tipDialog(getString(b_2.j_2.y1));
            } else {
                // Created here rather than in onCreate because initPlayMedia and the later setup
                // read dimensions, rotation and length from it.
                videoInfoUtil = new VideoInfoUtil();
                videoInfoUtil.setPath(videoPath);
                if (!videoInfoUtil.isSetDataSourceSuccess()) {
                    tipDialog(getString(b_2.j_2.J1));
                } else {
                    boolean initPlayState = initPlayMedia();
                    if (initPlayState) {
                        return true;
                    }
                    tipDialog(getString(b_2.j_2.J1));
                }
            }
        } else {
            tipDialog(getString(b_2.j_2.B1));
        }
        return false;
    }

    /**
     * 初始化播放器和显示视频的View
     */
    private boolean initPlayMedia() {
        videoWidth = videoInfoUtil.getVideoWidth();
        videoHeight = videoInfoUtil.getVideoHeight();
        videoOrientation = videoInfoUtil.getVideoDegree();
        // MediaPlayer.create returns null when the source cannot be opened, which makes
        // isValidVideoPath report the file as unplayable.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(videoPath));
        if (mediaPlayer == null) {
            return false;
        }
        // Every completed seek restarts playback, so any seekTo in this class also acts as a
        // restart from that position.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                videoStart();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Loops back to the cut range's left edge; in filter-only mode no seek is made, so
                // playback ends at the end of the video.
                if (functionControl != 2) {
                    mediaPlayer.seekTo((int) cutView.getLeftProgress());
                }
            }
        });
        int videoDegrees = videoInfoUtil.getVideoDegree();
        videoSurfaceView = new VideoSurfaceView(this, mediaPlayer, videoDegrees);
        videoSurfaceView.setSourceSize(videoWidth, videoHeight);
        RelativeLayout.LayoutParams layoutParams;

        // Fits the video inside the screen with its aspect ratio kept by taking the smaller of the
        // two scale factors. For 1920x1080 at 0 degrees on a 1080x2160 screen: 1080/1920 = 0.5625
        // and 2160/1080 = 2, so the view is 1080x607. At 90 or 270 degrees width and height swap,
        // giving 1080/1080 = 1 and 2160/1920 = 1.125, so the view is 1080x1920.
        if (videoDegrees != 90 && videoDegrees != 270) {// 横向视频
            float width1 = (float) DpiUtil.getWidth(this) / videoWidth;
            float height1 = (float) DpiUtil.getHeight(this) / videoHeight;
            float scale1 = width1 < height1 ? width1 : height1;
            int width = (int) (videoWidth * scale1);
            int height = (int) (videoHeight * scale1);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        } else {
            float width1 = (float) DpiUtil.getWidth(this) / videoHeight;
            float height1 = (float) DpiUtil.getHeight(this) / videoWidth;
            float scale1 = width1 < height1 ? width1 : height1;
            int width = (int) (videoHeight * scale1);
            int height = (int) (videoWidth * scale1);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        // Centering splits the leftover space evenly on both sides of the shorter dimension.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoViewContainer = (RelativeLayout) findViewById(b_2.g_2.d6);
        videoViewContainer.addView(videoSurfaceView, layoutParams);
        return true;
    }

    /**
     * 根据不同功能进行处理，初始化或切换界面。
     */
    private void functionControl() {
        // Mode 0 builds both panels, mode 1 only the cut panel with the filter switch hidden, and
        // mode 2 only the filter panel with the cut switch hidden; any other value leaves every
        // panel uninitialised.
        switch (functionControl) {
            // 剪切后加滤镜，长度超过maxCutDuration时提示进行截取，否则先显示滤镜
            case 0:
                initCutView();
                initFilterView();
                // The extra 1000 gives a one-second allowance: with maxCutDuration 10000, a
                // duration of 11000 opens on the cut panel with the limit toast showing 10, while
                // 10999 opens on the filter panel.
                if (duration >= maxCutDuration + 1000) {
                    cutView.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.GONE);
                    // 超过最大时长进行提示操作
                    VideoToast.showToast(this, getResources()
                            .getString(b_2.j_2.x1, "" + maxCutDuration / 1000),
                            DpiUtil.dip2px(this, 140));
                    cutTv.setSelected(true);
                    filterTv.setSelected(false);
                    currentFunction = 0;
                    // Marks the cut hint as given, so switching to the cut tab later does not show
                    // it again.
                    isAlreadyToastCut = true;

                } else {
                    cutView.setVisibility(View.GONE);
                    cutTv.setSelected(false);
                    filterTv.setSelected(true);
                    filterView.setVisibility(View.VISIBLE);
                    currentFunction = 1;
                }

                break;
            // 只剪切
            case 1:
                initCutView();
                cutView.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.GONE);
                filterBtLayout.setVisibility(View.GONE);
                cutTv.setSelected(true);
                currentFunction = 0;
                // Cut-only mode always opens with a hint: the limit message for long videos,
                // otherwise the general cut hint.
                if (duration >= maxCutDuration + 1000) {
                    // 超过最大进行提示
                    VideoToast.showToast(this, getResources().getString(b_2.j_2.x1, "" + maxCutDuration / 1000),
                            DpiUtil.dip2px(this, 140));
                } else {
                    VideoToast.showToast(this, getResources().getString(b_2.j_2.t1),
                            DpiUtil.dip2px(this, 140));
                }
                isAlreadyToastCut = true; // 已经提示过了，不需要在提示了

                break;
            case 2:
                initFilterView();// 添加滤镜
                cutView.setVisibility(View.GONE);
                // No cut switch in this mode; cutView is left uninitialised, which is why
                // videoStart, videoPause and onDestroy skip it when functionControl is 2.
                cutBtLayout.setVisibility(View.GONE);
                filterTv.setSelected(true);
                filterView.setVisibility(View.VISIBLE);
                currentFunction = 1;

                break;
            default:
                break;
        }

    }

    /**
     * 初始化滤镜View，选中滤镜时更新播放画面
     */
    private void initFilterView() {
        filterView.setFilterChangerListener(new FilterView.FilterChangerListener() {
            @Override
            public void onFilterChanged(FilterTools.FilterType filterType, CommonFilter filter) {
                currentFilterType = filterType;
                // The filter group is rebuilt only on the first selection or when the filter's
                // class changes; picking a filter of the same class, or a null filter after one is
                // set, keeps the current group while still recording currentFilterType for saving.
                if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
                    mFilter = filter;
                    CommonFilterGroup commonFilterGroup = new CommonFilterGroup();
                    // The external-texture filter goes first in the group, ahead of the selected
                    // filter.
                    commonFilterGroup.addFilter(new CommonExtTexFilter());
                    commonFilterGroup.addFilter(mFilter);
                    videoSurfaceView.setFilter(commonFilterGroup);
                    // The seek restarts the preview from the cut range's left edge so the new
                    // filter shows at once.
                    mediaPlayer.seekTo((int) cutView.getLeftProgress());
                }
            }
        });
        // The extracted frame is handed to the filter view on the UI thread as the bitmap for its
        // initData.
        videoInfoUtil.extractFrame(new VideoInfoUtil.VideoFrameAtTimeListener() {
            @Override
            public void frameAtTime(final Bitmap bitmap) {
                VideoEditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterView.initData(bitmap, filterTypes);
                    }
                });
            }
        });
    }

    /**
     * 初始化剪切View
     */
    private void initCutView() {

        // Limits are set before initData, which receives the shared player and info helper used
        // for range playback.
        cutView.setMinCutDuration(minCutDuration);
        cutView.setMaxCutDuration(maxCutDuration);
        cutView.initData(videoPath, mediaPlayer, videoInfoUtil);

    }

    /**
     * 加滤镜
     *
     * @param fileName
     * @param isCut
     */
    private void addFilter(final String fileName, boolean isCut) {

        // The result is moved to the UI thread before it touches the flags and dialogs that the
        // progress handler also reads there.
        ExtractDecodeEditEncodeMux.ResultListener resultListener = new ExtractDecodeEditEncodeMux.ResultListener() {
            @Override
            public void onResult(final boolean isSuccess, final String outFileName, final String extra) {
                VideoEditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            isEditorSuccess = true;
                            isSave = false;
                            // 滤镜处理成功，删除中间文件
                            if (!fileName.equals(videoPath) && !fileName.equals(outFileName)) {
                                new File(fileName).delete();
                            }
                            outEditFileName = outFileName;

                        } else {
                            isEditorFailed = true;
                            isSave = false;
                            // 滤镜处理失败，提示再次操作
                            VideoUtil.deleteFile(outFileName);
                            editorFailed(getString(b_2.j_2.k1));

                        }
                    }
                });
            }
        };
        // currentFilterType is the last selection from the filter panel; isCut tells the filter
        // step whether its input is a freshly cut clip.
        filterView.addFilter(fileName, videoWidth, videoHeight, videoOrientation, currentFilterType, isCut, resultListener);
    }

    /**
     * 跳转返回。
     */
    private void backIntent() {
        // 直接返回原来页面
        Intent intent = getIntent();
        // editorReturn false tells the caller no edited file is attached; the incoming intent is
        // reused as the result, so its extras go back too.
        intent.putExtra("editorReturn", false);
        setResult(RESULT_OK, intent);
    }

    /**
     * 编辑成功，通知图库并返回结果
     *
     * @param fileName
     */
    private void editorSuccess(final String fileName) {

        // 通知图库更新
        File file = new File(fileName);
        // The gallery is notified before the hand-off, in both branches.
        VideoUtil.galleryAddPic(VideoEditorActivity.this, file);
        // With a listener the activity stays open and the listener decides what comes next, given
        // finishJumpRequestCode; otherwise the output path and editorReturn true go back to the
        // caller and the page closes.
        if (videoEditorFinishUtil.getListener() != null) {
            videoEditorFinishUtil.getListener().onFinish(this, fileName, finishJumpRequestCode);
        } else {
            Intent intent = getIntent();
            intent.putExtra("videoEditorOutPath", fileName);
            intent.putExtra("editorReturn", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 返回原来页面
     */
    private void back() {
        videoPause();
        // Asks for confirmation only when no save is running and a cut or filter change is
        // pending; during a save, or with nothing changed, it returns at once without a result
        // file.
        if (!isSave && ((cutView != null && cutView.isNeedCut()) || (filterView != null && filterView.isNeedFilter(currentFilterType)))) {
            final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(
                    this,
                    getString(b_2.j_2.r1),
                    getString(b_2.j_2.m1),
                    getString(b_2.j_2.G1));
            dialog.setCancelable(false);
            // The left button keeps editing and resumes playback; the right button discards the
            // changes and returns.
            dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    videoStart();

                }
            });

            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    backIntent();
                    finish();
                }
            });
            dialog.show();
        } else {
            // 保存中或无需编辑时直接返回。
            backIntent();
            finish();
        }
    }

    /**
     * 视频开始播放
     */
    private void videoStart() {
        mediaPlayer.start();// 播放原视频
        // Range playback in the cut view runs alongside the player except in filter-only mode,
        // where the cut view was never initialised.
        if (functionControl != 2) {
            cutView.start();// 开始剪切播放原视频的范围
        }

    }

    /**
     * 视频暂停播放
     */
    private void videoPause() {
        // Does nothing when there is no player or it is not playing, so onPause, back and the
        // finish click can call it in any state.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (functionControl != 2) {
                    cutView.videoPause();
                }
            }
        }
    }

    private void saveVideo() {
        // 完成按钮动画
        Animation finishAnim = VideoUtil.getAlphaAnim(null);
        finishTv.startAnimation(finishAnim);
        finishTv.setVisibility(View.GONE);

        // 底部栏动画
        Animation bottomLayoutAnimation = VideoUtil.getTranslateYAnim(1, null);
        bottomLayoutAnimation.setDuration(600);
        if (currentFunction == 0) {
            cutView.startAnimation(bottomLayoutAnimation);
            cutView.setVisibility(View.GONE);
        } else if (currentFunction == 1) {
            filterView.startAnimation(bottomLayoutAnimation);
            filterView.setVisibility(View.GONE);
        }
        bottomLayot.startAnimation(bottomLayoutAnimation);
        bottomLayot.setVisibility(View.GONE);
        // 保存进度动画
        Animation processAnimation = VideoUtil.getAppearTranslateYAnim(1, null);
        // The 300 ms offset starts the progress bar's slide-in midway through the 600 ms slide-out
        // of the panels.
        processAnimation.setStartOffset(300);
        progressbarLayout.startAnimation(processAnimation);
        progressbarLayout.setVisibility(View.VISIBLE);

    }

    private void resetDate() {
        // Running or held animations are cleared before visibility is restored; progress goes back
        // to 0 so a later save climbs again from the start.
        finishTv.clearAnimation();
        progressbarLayout.clearAnimation();
        bottomLayot.clearAnimation();
        cutView.clearAnimation();
        filterView.clearAnimation();

        finishTv.setVisibility(View.VISIBLE);
        progressbarLayout.setVisibility(View.GONE);
        progressBar.setProgress(0);
        currentProgress = 0;

        bottomLayot.setVisibility(View.VISIBLE);
        if (currentFunction == 0) {
            cutView.setVisibility(View.VISIBLE);
        } else if (currentFunction == 1) {
            filterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from the cut and filter failure callbacks after isEditorFailed has been set.
     */
    private void editorFailed(String prompt){
        // A save that fails after back has closed the page has no page left to ask on.
        if (isFinishing()) {
            return;
        }
        final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(
                this,
                prompt,
                getString(b_2.j_2.u1),
                getString(b_2.j_2.s1));
        dialog.setCancelable(false);
        // The left button gives up and returns without a file; the right one restores the editing
        // UI and resumes playback so the user can try again.
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                backIntent();
                finish();
            }
        });

        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetDate();
                videoStart();
            }
        });
        dialog.show();
    }

    /**
     * 显示提示信息，确认后返回原来页面
     *
     * @param prompt
     */
    private void tipDialog(String prompt) {
        // Single-button dialog used by isValidVideoPath; it is not cancelable, so its button,
        // which closes the page, is the only way out.
        final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle1(
                this,
                prompt,
                getString(b_2.j_2.G1));
        dialog.setCancelable(false);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                backIntent();
                finish();
            }
        });
        dialog.show();
    }

    // =================================================================================================
    //                                   Animator/Animation
    // =================================================================================================

    private Handler progressHandler = new Handler() {
        // Runs on the main thread once per tick: it shows currentProgress, completes the edit once
        // progress reaches MAX_PROGRESS with success set, stops on failure, and otherwise
        // schedules the runnable again one second later.
        @Override
        public void handleMessage(Message msg) {

            progressBar.setProgress(currentProgress);

            // 保存完成的情况
            if (currentProgress == MAX_PROGRESS && isEditorSuccess) {
                // 显示保存的视频位置
                editorSuccess(outEditFileName);

                // 停止计数
                progressHandler.removeCallbacks(progressRunnable);

                //是否到视频处理失败的情况
            } else if (isEditorFailed) {

                // 停止计数
                progressHandler.removeCallbacks(progressRunnable);

            } else {// 继续计算进度
                // The runnable is re-posted only from here, so the removeCallbacks branches above
                // end the loop.
                progressHandler.postDelayed(progressRunnable, 1000);
            }

        }
    };

    /**
     * While isSave is true progress climbs from 0 to 30, then by 10 to 70, by 5 to 95 and by 1 to
     * 99, where it holds; that takes 14 ticks. Once isSave is cleared with success set, it jumps
     * to MAX_PROGRESS. After a failure it stays where it was.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSave) {
                if (currentProgress < 30) {
                    currentProgress += 30;

                } else if (currentProgress >= 30 && currentProgress < 70) {
                    currentProgress += 10;

                } else if (currentProgress >= 70 && currentProgress < 95) {
                    currentProgress += 5;

                } else if (currentProgress >= 95 && currentProgress < MAX_PROGRESS - 1) {
                    currentProgress += 1;
                }

            } else if (isEditorSuccess) {
                // The jump to MAX_PROGRESS lets the handler's completion check pass on this same
                // tick.
                currentProgress = MAX_PROGRESS;
            }

            // Every run sends one message, so the handler alone decides whether the loop goes on.
            Message message = progressHandler.obtainMessage();
            progressHandler.sendMessage(message);
        }
    };


}
