/*
 * Runs a full-screen camera screen that records a short video or takes a photo. It then shows the
 * result for confirmation, and returns the file path to the caller or passes it to an editor.
 * Startup is a permission chain: onCreate binds views, checkPermissions asks for the camera,
 * initView wires clicks, and initData reads the VideoParam extra and opens the camera.
 * contimueInitData then applies limits and listeners, after an audio check when starting in video
 * mode. Capture callbacks post messages to the handler, whose cases switch the layout between live
 * preview and playback of the captured file. The flags currentState, isRecord and canOnTouch gate
 * clicks and swipes, and discarded files collect in deleteFiles until onDestroy removes them.
 */
package com.jd.lib.unification.video.recorder;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.filter.video.VideoUtil;
import com.jd.lib.unification.album.utils.permission.JdPermissionHelper;
import com.jd.lib.unification.image.editor.ImageEditorActivity;
import com.jd.lib.unification.video.VideoToast;
import com.jd.lib.unification.video.editor.PictureUtils;
import com.jd.lib.unification.video.editor.VideoEditorActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.widget.image.UnNetImageView;

import g.h.n.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button it wires up, and onClick dispatches on the view id.
 */
public class VideoRecorderActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Each animation is created on first use and reset on later uses, so it is built at most once
     * per activity instance.
     */
    private Animation titleAnim, bottomAnim, cancelAnim, finishAnim;

    private static final String TAG = VideoRecorderActivity.class.getSimpleName();

    private RelativeLayout titleLayout, bottomLayout;

    private TextView backTv, timeTv, cameraTv, ligthTv, leftTv, centerTv, rightTv;

    /**
     * Stays null when the launching intent carries no usable VideoParam, and the field defaults
     * below are then used unchanged.
     */
    private VideoParam videoParam;
    //录制视频的最短时间
    private int recordMinTime = 3;
    //录制视频的最大时间
    private int recordMaxTime = 10;
    //当前录制的时间
    private int currentTime = 0;
    /**
     * Message codes for the handler: RECORD_PROGRESS reaches it through a direct handleMessage
     * call, and the other codes go through the message queue.
     */
    private static final int RECORD_PROGRESS = 100;
    private static final int RECORD_FINISH = 101;
    private static final int PICTURE_FINISH = 102;
    private static final int PICTURE_FAILED = 103;
    private static final int RECORD_FAILED = 104;
    private LinearLayout progressLayout;
    private CircleProgressView progressView;
    private TextView circleImgView;
    private VideoRecorderView recorderView;
    private VideoPlayerView playerView;


    /**
     * When true, photo mode shows the recorder's mask view, and the recorder is told to produce a
     * square photo of squarePhotoWidth.
     */
    private boolean isSquarePhoto;

    /**
     * Either a drawable resource id written as a decimal string or a path given to the image view,
     * as decided in setCoverImage.
     */
    private String coverImagePath;
    private boolean isCoverImageBg;

    private UnNetImageView coverImage;

    private OrientationEventListener mOrientationListener;
    /**
     * Last snapped device orientation in degrees (0, 90, 180 or 270), passed to record and
     * takePhoto; currentRotate is the summed view rotation and is never wrapped into 0..360.
     */
    private int currentOrientation = 0;
    private float currentRotate = 0;//当前旋转值

    // 是否正在录制
    private boolean isRecord = false;

    private RelativeLayout finishBtLayout;//确认或取消

    private TextView cancelTv, finishTv;

    /**
     * In modes 1 and 2 functionControl() forces currentState to match the mode, and swiping
     * between modes works only in mode 0.
     */
    private int functionControl = 0;//功能区域控制 0-拍摄视频 拍照 ，1--只拍视频 2--只拍照
    private int currentState = 0;  //初始是视频录制状态0 1为拍照状态

    /**
     * Any nonzero value hides the switch-camera button, and only the value 2 also forces camera 1
     * and hides the flash button.
     */
    private int cameraSupport = 0;//相机选择功能 0--可前后切换 2--只开启前置

    /**
     * X positions of the last touch down and touch up, compared in onTouchEvent to detect a
     * horizontal swipe.
     */
    private float touchDownX = 0;
    private float touchUpX = 0;

    /**
     * Cleared when a capture starts and set again by resetData, so swipes cannot change mode
     * during a capture or on the confirm screen.
     */
    private boolean canOnTouch = true;//是否能够触摸屏幕滑动

    private File rootFile;

    /**
     * Starts as the screen width; a VideoParam value of zero or less also falls back to the screen
     * width.
     */
    private int squarePhotoWidth = 0;

    /**
     * Files that were discarded or that belong to a failed capture; entries may be null, and
     * onDestroy skips those when deleting.
     */
    private List<File> deleteFiles = new ArrayList<>();

    /**
     * Passed to initSurface unless cameraSupport is 2, which always opens camera 1.
     */
    private int initCamera;//0后置默认，1前置默认
    /**
     * 主线程Handler
     */
    private Handler handler = new Handler() {
        // Every case wraps its work in runOnUiThread; progress comes through a direct
        // handleMessage call, so this body can run on the recorder's reporting thread, and the
        // wrapper moves the view updates onto the UI thread.
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case RECORD_PROGRESS: //拍摄视频进度回调

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int time = msg.arg1;

                            // Shows whole seconds left, rounded up: with time 10000 and
                            // currentTime 2500 the gap is 7500, which leaves a remainder, so the
                            // label reads 1 + 7 = 8; a gap of exactly 7000 reads 7. A negative gap
                            // takes the else branch and truncates toward zero.
                            if ((time - currentTime) % 1000 != 0 && time - currentTime >= 0) {
                                timeTv.setText("" + (1 + (time - currentTime) / 1000));
                            } else {
                                timeTv.setText("" + ((time - currentTime) / 1000));
                            }

                            // Scales elapsed time to the bar range set in contimueInitData: with
                            // recordMaxTime 10 the maximum is 100, so time 10000 and currentTime
                            // 2500 give 100 / 10000 * 2500 = 25.
                            progressView.setProgress((int) (1.0 * progressView.getMaxProgress() / time * currentTime));

                        }
                    });

                    break;
                // Leaves live preview for playback of the recorded file, with the retake and use
                // buttons shown in place of the bottom bar and progress ring.
                case RECORD_FINISH:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLight();
                            bottomLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            finishBtLayout.setVisibility(View.VISIBLE);
                            // The two buttons slide in from opposite sides, cancel with an X
                            // offset of 0.2 and finish with -0.2; a reused animation is reset so
                            // that it runs again from the start.
                            if (cancelAnim == null) {
                                cancelAnim = VideoUtil.getTranslateXAnim(0.2f, null);

                            } else {
                                cancelAnim.reset();

                            }
                            cancelTv.startAnimation(cancelAnim);
                            if (finishAnim == null) {
                                finishAnim = VideoUtil.getTranslateXAnim(-0.2f, null);

                            } else {
                                finishAnim.reset();

                            }
                            finishTv.startAnimation(finishAnim);
                            // An empty path is passed when the recorder holds no file; on a
                            // playback error the listener shows a toast and returns true to mark
                            // the error as handled.
                            String path = (recorderView.getVecordFile() == null ? "" : recorderView.getVecordFile().getPath());

                            //启动播放视频的view
                            playerView.setVisibility(View.VISIBLE);
                            // 文件位置
                            playerView.playVideo(path, new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                    VideoToast.showToast(VideoRecorderActivity.this, getResources().getString(R.string.video_recoder_playFailed), DpiUtil.dip2px(VideoRecorderActivity.this, 170));
                                    return true;
                                }
                            });
                            // The recorder view stays hidden until resetData makes it visible
                            // again.
                            recorderView.setVisibility(View.GONE);


                        }
                    });
                    break;
                // Uses the same confirm layout as video, but also hides the title bar, and the
                // player shows the Bitmap carried in the message bundle under "picBitmap".
                case PICTURE_FINISH:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            finishBtLayout.setVisibility(View.VISIBLE);


                            if (cancelAnim == null) {
                                cancelAnim = VideoUtil.getTranslateXAnim(0.2f, null);

                            } else {
                                cancelAnim.reset();

                            }
                            cancelTv.startAnimation(cancelAnim);
                            if (finishAnim == null) {
                                finishAnim = VideoUtil.getTranslateXAnim(-0.2f, null);

                            } else {
                                finishAnim.reset();

                            }
                            finishTv.startAnimation(finishAnim);

                            closeLight();

                            //启动播放视频的view
                            playerView.setVisibility(View.VISIBLE);
                            Bitmap bitmap = (Bitmap) msg.getData().get("picBitmap");

                            //播放相机拍摄的图片
                            playerView.playPic(bitmap);

                            recorderView.setVisibility(View.GONE);


                        }
                    });

                    break;
                // The partly created photo file is queued for deletion and detached from the
                // recorder, then the UI is reset and the camera released before preview restarts.
                case PICTURE_FAILED:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoToast.showToast(VideoRecorderActivity.this, getResources().getString(R.string.video_recoder_photoFailed), DpiUtil.dip2px(VideoRecorderActivity.this, 170));
                            /**
                             * 异常，删除创建的照片文件
                             */
                            deleteFiles.add(recorderView.getPicFile());
                            recorderView.setPicFile(null);

                            resetData();
                            recorderView.release();
                            recorderView.startPreview();
                        }
                    });
                    break;
                // Same recovery as the photo failure case, applied to the video file.
                case RECORD_FAILED:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoToast.showToast(VideoRecorderActivity.this, getResources().getString(R.string.video_recoder_videoFailed), DpiUtil.dip2px(VideoRecorderActivity.this, 170));
                            /**
                             * 异常，删除创建的视频文件
                             */
                            deleteFiles.add(recorderView.getVecordFile());
                            recorderView.setVecordFile(null);

                            resetData();
                            recorderView.release();
                            recorderView.startPreview();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The permission helper is installed and initialised before any permission check in this
        // class runs.
        JdPermissionHelper.install(getApplicationContext());
        JdPermissionHelper.initData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_camera2);

        // All views are bound before checkPermissions, because its already-granted path calls
        // initView at once and that path uses them.
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backTv = findViewById(R.id.back_btn);
        cameraTv = findViewById(R.id.camera_btn);
        ligthTv = findViewById(R.id.light_btn);
        bottomLayout = findViewById(R.id.bottom_layout);
        leftTv = findViewById(R.id.left_btn);
        centerTv = findViewById(R.id.center_btn);
        rightTv = findViewById(R.id.right_btn);
        progressLayout = findViewById(R.id.progress_layout);
        recorderView = findViewById(R.id.recorderview);
        playerView = findViewById(R.id.video_View);

        backTv.setOnClickListener(this);
        cameraTv.setOnClickListener(this);
        ligthTv.setOnClickListener(this);

        playerView.setVisibility(View.GONE);//默认隐藏
        /**********底部功能层**********/
        timeTv = (TextView) findViewById(R.id.time_tv);
        circleImgView = findViewById(R.id.circle_img);
        progressView = findViewById(R.id.progress_view);
        finishBtLayout = findViewById(R.id.finish_layout);
        cancelTv = findViewById(R.id.cancel_btn);
        finishTv = findViewById(R.id.finish_btn);
        coverImage = findViewById(R.id.take_photo_cover_img);

        checkPermissions();
    }

    /**
     * Calls initView directly when the camera permission is already held; otherwise the callback
     * decides: grant continues to initView, cancel or opening settings closes the screen, and
     * denied or ignored leave it open and unset.
     */
    private void checkPermissions() {
        if (JdPermissionHelper.hasGrantedPermissions(this, JdPermissionHelper.generateBundle("JDLib_VideoRecoder", VideoRecorderActivity.class.getSimpleName(), "checkPermission"),
                new String[]{Manifest.permission.CAMERA}, true, new JdPermissionHelper.PermissionResultCallBack() {
                    @Override
                    public void onOpenSetting() {
                        finish();
                    }

                    @Override
                    public void onCanceled() {
                        finish();
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onGranted() {
                        initView();
                    }

                    @Override
                    public void onIgnored() {

                    }
                })) {
            initView();
        }
    }

    /**
     * The capture buttons get their listeners only here, after the camera permission, so taps on
     * them before that point do nothing.
     */
    private void initView() {
        recorderView.setVisibility(View.VISIBLE);

        //切换到拍照
        leftTv.setOnClickListener(this);
        //拍照切换到视频录制
        rightTv.setOnClickListener(this);

        progressLayout.setOnClickListener(this);
        //圆形按钮
        circleImgView.setOnClickListener(this);
        //重拍
        cancelTv.setOnClickListener(this);
        //使用照片或视频
        finishTv.setOnClickListener(this);

        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The listener is created in contimueInitData, so it is null until setup finishes and is
        // enabled from the next resume after that.
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }

        try {
            // When the recorder reports position 1, the camera toggle is posted to the handler so
            // it runs after the current resume work; any exception from the recorder is only
            // logged.
            int position = recorderView.getCameraPosition();
            String id = "id: " + position;

            if (position == 1) { //前置
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recorderView.changeCameraFaceing(); //延迟设置后置
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onPause has already stopped an active recording and queued its file, so the UI is reset
        // and preview restarted instead of continuing the capture.
        if (isRecord) {
            resetData();
            recorderView.startPreview(); //开启相机
        }

        if (playerView != null) {
            playerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // The stopped file is detached from the recorder so that confirm or retake cannot reuse
        // it, and onDestroy deletes it later.
        if (isRecord) {
            recorderView.stop();
            deleteFiles.add(recorderView.getVecordFile());
            recorderView.setVecordFile(null);
        }

        if (playerView != null) {
            playerView.pause();
        }


    }


    /**
     * Reads the options and opens the chosen camera, then asks for audio permission only when
     * starting in video state; photo state goes straight to contimueInitData.
     */
    private void initData() {
        squarePhotoWidth = DpiUtil.getWidth(VideoRecorderActivity.this);
        if (rootFile == null) {
            // Uses the public Pictures directory on API 19 and later and the external storage root
            // below that, then appends a "jdimage" folder, created if missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rootFile = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else {
                rootFile = Environment.getExternalStorageDirectory();
            }
        }
        rootFile = new File(rootFile, "jdimage");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }


        // The instanceof check covers both a missing extra and one of another type. In either case
        // videoParam stays null, the defaults stay in place, and setup continues with them.
        if (getIntent().getSerializableExtra("videoParam") instanceof VideoParam) { //ClassCastException 添加此类判断
            videoParam = (VideoParam) getIntent().getSerializableExtra("videoParam");
        }
        // In video-only mode (1) any requested state is ignored and the screen starts in video
        // state.
        if (videoParam != null) {
            functionControl = videoParam.recordFunctionControl;
            if (functionControl != 1) { //时间和数据要用
                currentState = videoParam.recordCurrentState;
            } else {
                currentState = 0;
            }
            recordMaxTime = videoParam.recordMaxTime;
            recordMinTime = videoParam.recordMinTime;
            isSquarePhoto = videoParam.isSquarePhoto;
            coverImagePath = videoParam.coverImagePath;
            isCoverImageBg = videoParam.isCoverImageBg;
            squarePhotoWidth = videoParam.squarePhotoWidth;
            // A width of zero or less from the parameters is replaced by the screen width reported
            // by DpiUtil.
            squarePhotoWidth = squarePhotoWidth <= 0 ? DpiUtil.getWidth(VideoRecorderActivity.this) : squarePhotoWidth;
            cameraSupport = videoParam.cameraSupport;
            initCamera = videoParam.initCamera;
        }

        // With the switch button hidden, the flash button is pinned to the right edge with a 15dp
        // margin.
        if (cameraSupport != 0) {
            cameraTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ligthTv.getLayoutParams();
            params.rightMargin = DpiUtil.dip2px(this, 15);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (cameraSupport == 2) {  //只开启前置时闪光灯无效
            recorderView.initSurface(1);
            ligthTv.setVisibility(View.GONE);
        } else {
            recorderView.initSurface(initCamera);
        }


        // Any outcome here other than a grant closes the screen, unlike the camera check, where a
        // denial leaves it open.
        if (currentState == 0) {
            if (JdPermissionHelper.hasGrantedPermissions(this, JdPermissionHelper.generateBundle("JDLib_VideoRecoder", VideoRecorderActivity.class.getSimpleName(), "checkPermission"),
                    new String[]{Manifest.permission.RECORD_AUDIO}, true, new JdPermissionHelper.PermissionResultCallBack() {

                        @Override
                        public void onDenied() {
                            finish();
                        }

                        @Override
                        public void onGranted() {
                            contimueInitData();
                        }

                        @Override
                        public void onCanceled() {
                            finish();
                        }

                        @Override
                        public void onOpenSetting() {
                            finish();
                        }

                        @Override
                        public void onIgnored() {
                            finish();
                        }
                    })) {
                contimueInitData();
            }
        } else {
            contimueInitData();
        }

    }


    //初始化界面功能
    private void functionControl() {

        // Mode 0 keeps the state read from the parameters; modes 1 and 2 blank the side labels so
        // no mode switch is offered, and any other value changes nothing here.
        switch (functionControl) {
            case 0:
                if (currentState == 1) {
                    setSelectPic();
                } else {
                    setSelectVideo();
                }
                break;

            case 1://只拍摄视频
                centerTv.setText(getString(R.string.video_record));
                leftTv.setText("");
                rightTv.setText("");
                currentState = 0;
                circleImgView.setText(getResources().getString(R.string.video_record_unclick));
                break;

            case 2://只拍摄照片
                centerTv.setText(getString(R.string.choose_photo));
                leftTv.setText("");
                rightTv.setText("");
                currentState = 1;
                circleImgView.setText("");
                setCoverImage();
                // Same mask rule as setSelectPic: the mask is shown only for square photos.
                if (isSquarePhoto) {
                    recorderView.setMaskViewVisibility(View.VISIBLE);

                } else {
                    recorderView.setMaskViewVisibility(View.GONE);

                }
                break;
        }
    }

    //继续初始化内容
    private void contimueInitData() {
        // Labels and state are set first, then the limits: the bar gets recordMaxTime * 10 steps
        // and the recorder recordMaxTime * 1000 ms, so 10 seconds gives 100 steps and 10000 ms.
        functionControl();
        progressView.setMaxProgress(recordMaxTime * 10);
        recorderView.setRecordMaxTime(recordMaxTime * 1000);
        recorderView.setSquarePhoto(isSquarePhoto);
        recorderView.setSquarePhotoWidth(squarePhotoWidth);
        timeTv.setText("" + recordMaxTime);
        //录制进度回调
        recorderView.setOnRecordProgressListener(new VideoRecorderView.OnRecordProgressListener() {
            @Override
            public void onProgressChanged(int time, int currentTime) {
                // Elapsed time is stored on the activity before dispatch, because the
                // RECORD_PROGRESS case reads currentTime from this field and only time from arg1.
                VideoRecorderActivity.this.currentTime = currentTime;
                Message message = new Message();
                message.arg1 = time;
                message.what = RECORD_PROGRESS;
                handler.handleMessage(message);
            }

        });


        mOrientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int rotation) {

                // A reading less than 10 degrees from 0, 90, 180 or 270 snaps to that value.
                // Readings in between, and -1 for an unknown orientation, return early so the
                // views keep their last rotation: 85 becomes 90, while 45 is ignored.
                if (((rotation >= 0) && (rotation < 10)) || (rotation > 350)) {
                    rotation = 0;

                } else if (rotation > 80 && rotation < 100) {
                    rotation = 90;
                } else if (rotation > 170 && rotation < 190) {
                    rotation = 180;

                } else if (rotation > 260 && rotation < 280) {
                    rotation = 270;
                } else {
                    return;
                }

                rotateViews(rotation);

            }
        };
    }


    /**
     * Returns the screen to its live-preview state after a retake, a failure or an editor return:
     * the player is destroyed, flags cleared, animations cancelled, flash turned off, and buttons
     * and countdown restored. It does not start the camera; callers that stopped or released it
     * call startPreview afterwards.
     */
    private void resetData() {
        recorderView.setVisibility(View.VISIBLE);
        playerView.destory();
        playerView.setVisibility(View.GONE);
        currentTime = 0;
        isRecord = false;
        canOnTouch = true;
        // Cancelling and clearing the slide-out animations lets the title and bottom layouts
        // reappear in place when they are made visible below.
        if (bottomAnim != null) {
            bottomAnim.cancel();
        }
        bottomLayout.clearAnimation();
        if (titleAnim != null) {
            titleAnim.cancel();
        }
        titleLayout.clearAnimation();
        closeLight();
        ligthTv.setVisibility(View.VISIBLE);
        ligthTv.setBackgroundResource(R.drawable.video_recorder_ligth_close);
        progressLayout.setVisibility(View.GONE);
        progressView.setProgress(-1);
        finishBtLayout.setVisibility(View.GONE);
        cancelTv.clearAnimation();
        finishTv.clearAnimation();
        bottomLayout.setVisibility(View.VISIBLE);
        circleImgView.setEnabled(true);
        timeTv.setText("" + recordMaxTime);
        titleLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Does nothing when no cover path is set, so the cover view keeps its current visibility.
     */
    private void setCoverImage() {
        if (TextUtils.isEmpty(coverImagePath)) {
            return;
        }
        coverImage.setVisibility(View.VISIBLE);
        try {

            // A numeric string is used as a resource id, as background or as image depending on
            // isCoverImageBg; any other string throws NumberFormatException and is loaded as a
            // path instead.
            int coverId = Integer.parseInt(coverImagePath);
            if (isCoverImageBg) {
                coverImage.setBackgroundResource(coverId);

            } else {
                coverImage.setImage(coverId);

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            coverImage.setImage(coverImagePath);
        }
    }

    /**
     * Switches to photo state: the right label offers video, the flash is turned off, and the mask
     * follows isSquarePhoto.
     */
    private void setSelectPic() {
        centerTv.setText(getString(R.string.choose_photo));
        leftTv.setText(" ");
        rightTv.setText(getString(R.string.video_record));
        currentState = 1;
        circleImgView.setText("");
        setCoverImage();
        closeLight();
        if (isSquarePhoto) {
            recorderView.setMaskViewVisibility(View.VISIBLE);
        } else {
            recorderView.setMaskViewVisibility(View.GONE);
        }
    }

    /**
     * Switching to video needs audio permission; the callbacks for every outcome other than a
     * grant are empty, so the screen then stays in photo state.
     */
    private void setSelectVideo() {

        if (JdPermissionHelper.hasGrantedPermissions(this, JdPermissionHelper.generateBundle("JDLib_VideoRecoder", VideoRecorderActivity.class.getSimpleName(), "checkPermission"),
                new String[]{Manifest.permission.RECORD_AUDIO}, true, new JdPermissionHelper.PermissionResultCallBack() {

                    @Override
                    public void onGranted() {

                        accessSelectVideo();
                    }

                    @Override
                    public void onOpenSetting() {

                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onIgnored() {

                    }
                })) {
            accessSelectVideo();
        }
    }

    /**
     * Video counterpart of setSelectPic; it also hides the cover image and the mask, which belong
     * to photo state.
     */
    private void accessSelectVideo() {
        centerTv.setText(getString(R.string.video_record));
        leftTv.setText(getString(R.string.choose_photo));
        rightTv.setText(" ");
        coverImage.setVisibility(View.GONE);
        currentState = 0;
        closeLight();
        circleImgView.setText(getResources().getString(R.string.video_record_unclick));
        recorderView.setMaskViewVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Any toast on screen is dismissed on every click.
        VideoToast.cancel();

        if (id == R.id.circle_img) {

            // In video state the first tap starts recording; while isRecord is true further taps
            // here do nothing, and recording is stopped through progress_layout.
            if (currentState == 0) {
                if (!isRecord) {
                    // Both recorder callbacks clear isRecord and post to the handler, which moves
                    // the UI to the confirm screen or back to preview.
                    recorderView.record(currentOrientation, new VideoRecorderView.OnRecordFinishListener() {

                        @Override
                        public void onRecordFinish() {
                            isRecord = false;
                            handler.sendEmptyMessage(RECORD_FINISH);
                        }

                        @Override
                        public void onRecordFailed() {
                            isRecord = false;
                            handler.sendEmptyMessage(RECORD_FAILED);
                        }

                    });
                    isRecord = true;

                    if (titleAnim == null) {
                        titleAnim = VideoUtil.getTranslateYAnim(-1f, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }
                        });

                    } else {
                        titleAnim.reset();

                    }
                    // The title slides up and the bottom bar down, and both are marked GONE right
                    // after their animations start; the bottom animation's start callback shows
                    // progressLayout, the tap target that stops recording.
                    titleLayout.startAnimation(titleAnim);
                    titleLayout.setVisibility(View.GONE);
                    if (bottomAnim == null) {
                        bottomAnim = VideoUtil.getTranslateYAnim(1f, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                progressLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }
                        });

                    } else {
                        bottomAnim.reset();

                    }
                    bottomLayout.startAnimation(bottomAnim);
                    bottomLayout.setVisibility(View.GONE);
                    canOnTouch = false;
                }
            } else {
                // In photo state the shutter is disabled until resetData enables it again, so a
                // second tap cannot start another capture; the bitmap reaches the UI through a
                // message bundle.
                recorderView.takePhoto(currentOrientation, new CameraManager.OnFinishPicListener() {
                    @Override
                    public void onFinishPic(Bitmap picBitmap) {
                        Message message = new Message();
                        message.what = PICTURE_FINISH;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("picBitmap", picBitmap);
                        message.setData(bundle);
                        coverImage.setVisibility(View.GONE);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailedPic() {
                        handler.sendEmptyMessage(PICTURE_FAILED);
                    }
                });
                circleImgView.setEnabled(false);
                canOnTouch = false;
            }

        } else if (id == R.id.progress_layout) {
            recorderView.stop();
            isRecord = false;
            //不足规定时长时弹出提示
            if (recorderView.getTimeCount() > recordMinTime * 1000) {
                handler.sendEmptyMessage(RECORD_FINISH);
            } else {
                // A short recording is discarded: a toast names the minimum, the file is queued
                // for deletion, and the UI is reset with preview restarted.
                VideoToast.showToast(VideoRecorderActivity.this, getResources().getString(R.string.video_recoder_videoTime, "" + recordMinTime), DpiUtil.dip2px(VideoRecorderActivity.this, 170));
                /**
                 * 异常，删除创建的视频文件
                 */
                deleteFiles.add(recorderView.getVecordFile());
                recorderView.setVecordFile(null);

                resetData();//恢复状态重新录制
                recorderView.startPreview();
            }
        } else if (id == R.id.left_btn) {
            setSelectPic();
        } else if (id == R.id.right_btn) {
            setSelectVideo();

        } else if (id == R.id.back_btn) {
            finish();

        } else if (id == R.id.camera_btn) {
            // The flash is turned off before switching; afterwards position 1 hides the flash
            // button, and any other position shows it in the off state.
            recorderView.closeLight();
            recorderView.changeCameraFaceing();
            if (recorderView.getCameraPosition() == 1) {
                ligthTv.setVisibility(View.GONE);
            } else {
                ligthTv.setVisibility(View.VISIBLE);
                ligthTv.setBackgroundResource(R.drawable.video_recorder_ligth_close);
            }
        } else if (id == R.id.light_btn) {
            // The recorder decides from the current state whether the flash ends up on, and the
            // icon follows its return value.
            boolean isOpen = recorderView.openOrCloseLight(currentState);
            if (isOpen) {
                ligthTv.setBackgroundResource(R.drawable.video_recorder_ligth_open);
            } else {
                ligthTv.setBackgroundResource(R.drawable.video_recorder_ligth_close);
            }
        } else if (id == R.id.cancel_btn) {
            // Retake queues the current mode's file for deletion and detaches it; in photo mode
            // the cover image, hidden when the photo was taken, is shown again.
            if (currentState == 0) {
                deleteFiles.add(recorderView.getVecordFile());
                recorderView.setVecordFile(null);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                deleteFiles.add(recorderView.getPicFile());
                recorderView.setPicFile(null);
            }
            resetData();
        } else if (id == R.id.finish_btn) {
            if (currentState == 0) {

                File file = recorderView.getVecordFile();
                // The file is passed to insertToAlbum (true for video); the returned path replaces
                // the local file only when it names an existing regular file, otherwise the
                // recorder's own file is kept.
                String path = PictureUtils.insertToAlbum(VideoRecorderActivity.this, file.getAbsolutePath(), true);
                File newFile = new File(path);
                if (newFile.exists() && newFile.isFile()) {
                    file = newFile;
                }

                VideoUtil.galleryAddPic(VideoRecorderActivity.this, file);
                // With needEditor, the editor opens for request 101 and onActivityResult handles
                // its reply; otherwise the launching intent itself is returned with state 100 and
                // videoPath.
                if (videoParam != null && videoParam.needEditor) {
                    if (recorderView.getVecordFile() != null) {
                        videoParam.editorVideoPath = file.getAbsolutePath();
                    }
                    Intent intent = new Intent(VideoRecorderActivity.this, VideoEditorActivity.class);
                    intent.putExtra("videoParam", videoParam);
                    startActivityForResult(intent, 101);//启动视频编辑、压缩页面
                    // The player is destroyed when the editor opens, and resetData after a
                    // non-final editor return brings the preview back.
                    playerView.destory();
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("videoRecordReturnState", 100);
                    intent.putExtra("videoPath", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else {

                File picFile = recorderView.getPicFile();
                String path = PictureUtils.insertToAlbum(VideoRecorderActivity.this, picFile.getAbsolutePath(),false);
                File newFile = new File(path);
                if (newFile.exists() && newFile.isFile()) {
                    picFile = newFile;
                }
                VideoUtil.galleryAddPic(VideoRecorderActivity.this, picFile);
                // The photo editor opens when editing is requested or cropShape is 0 or 1;
                // otherwise the launching intent is returned with state 101 and photoPath.
                if (videoParam != null && (videoParam.needEditorPic || videoParam.cropShape == 0 || videoParam.cropShape == 1)) {
                    ImageParam imageParam = new ImageParam();
                    if (recorderView.getPicFile() != null) {
                        imageParam.editorImagePath = picFile.getAbsolutePath();
                    }

                    // This branch needs needEditorPic or a cropShape of 0 or 1, so -1 never
                    // remains: cropShape 0 or 1 gives 0 with editing and 1 without, and any other
                    // cropShape reaches here only with editing and gives 2.
                    int editorFunction = -1;
                    if (videoParam.cropShape == 0 || videoParam.cropShape == 1) {
                        if (videoParam.needEditorPic)
                            editorFunction = 0;
                        else
                            editorFunction = 1;
                    } else {
                        if (videoParam.needEditorPic) {
                            editorFunction = 2;
                        }
                    }

                    imageParam.editorFunction = editorFunction;
                    imageParam.cropShape = videoParam.cropShape;
                    imageParam.cropCircleRadius = videoParam.cropCircleRadius;
                    imageParam.cropRectX = videoParam.cropRectX;
                    imageParam.cropRectY = videoParam.cropRectY;
                    Intent intent = new Intent(VideoRecorderActivity.this, ImageEditorActivity.class);
                    intent.putExtra("imageParam", imageParam);
                    startActivityForResult(intent, 102);
                    playerView.destory();
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("videoRecordReturnState", 101);
                    intent.putExtra("photoPath", picFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

        }
    }

    /**
     * Only RESULT_OK with non-null data is acted on. editorReturn true forwards the editor's
     * output path in the editor's own intent, marked 100 for video or 101 for photo, and finishes;
     * false resets to live preview for another capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {  //视频的录制编辑之后返回
            if (data == null) {
                return;
            }
            boolean editorReturn = data.getBooleanExtra("editorReturn", false);
            if (editorReturn) { //完全编辑返回
                String videoPath = data.getStringExtra("videoEditorOutPath");
                data.putExtra("videoRecordReturnState", 100);
                data.putExtra("videoPath", videoPath);
                setResult(RESULT_OK, data);
                finish();
            } else {
                resetData();
            }

        } else if (requestCode == 102 && resultCode == RESULT_OK) {   //图片编辑之后返回
            if (data == null) {
                return;
            }

            boolean editorReturn = data.getBooleanExtra("editorReturn", false);

            if (editorReturn) { //完全编辑返回
                String imagePath = data.getStringExtra("imageEditorReturnPath");
                data.putExtra("videoRecordReturnState", 101);
                data.putExtra("photoPath", imagePath);
                setResult(RESULT_OK, data);
                finish();
            } else {
                resetData();
            }
        }

    }

    /**
     * Stops and releases the camera and player and drops pending handler messages so no case runs
     * after destruction. It then deletes each queued file that still exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recorderView != null) {
            recorderView.stop();
            recorderView.release();
        }
        if (playerView != null) {
            playerView.destory();
        }

        handler.removeCallbacksAndMessages(null);
        VideoToast.cancel();

        if (deleteFiles != null && deleteFiles.size() > 0) {
            for (int i = 0; i < deleteFiles.size(); i++) {
                File file = deleteFiles.get(i);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The system result is passed on to the permission helper as well as to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JdPermissionHelper.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    /**
     * A horizontal move of more than 50 px between down and up switches mode, only in mode 0 and
     * while canOnTouch is set: a left swipe goes from photo to video, a right swipe from video to
     * photo. Down at 300 and up at 200 is a left swipe of 100. The event is always passed on to
     * super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            VideoToast.cancel();

        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            if (touchDownX - touchUpX > 50) {
                if (canOnTouch) {  // 左滑
                    if (functionControl == 0 && currentState == 1) {
                        setSelectVideo();
                    }
                }
            } else if (touchUpX - touchDownX > 50) { // 右滑
                if (canOnTouch) {
                    if (functionControl == 0 && currentState == 0) {
                        setSelectPic();
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Turns the camera, flash and progress controls against the device turn over 200 ms, taking
     * the 90-degree way round when the jump is 270 degrees.
     */
    public void rotateViews(int rotate) {
        if (rotate == currentOrientation) {
            return;
        }

        float from = currentRotate;

        // Traced: 0 to 90 gives 90, negated to -90; 0 to 270 gives 270, mapped to +90; 270 to 0
        // gives -270, mapped to -90; 90 to 270 gives 180, negated to -180.
        int rotation = rotate - currentOrientation;

        if (rotation == -270) {
            rotation = -90;
        } else if (rotation == 270) {
            rotation = 90;
        } else {
            rotation = -rotation;
        }

        float to = from + rotation;

        // State is updated before the animation starts, so a reading that arrives during the
        // animation is compared with the new orientation.
        currentOrientation = rotate;
        currentRotate = to;
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(cameraTv, "Rotation", from,
                to);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(ligthTv, "Rotation", from,
                to);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(progressLayout, "Rotation", from,
                to);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(200);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(anim1, anim2, anim3);
        animSet.start();
    }

    /**
     * Pressing back on the confirm screen deletes the captured file of the current mode before
     * closing; exceptions are only logged, so the back action always goes ahead.
     */
    @Override
    public void onBackPressed() {
        try {
            if (finishBtLayout.getVisibility() == View.VISIBLE) {
                if (currentState == 0) {
                    recorderView.deleteVocordFile();
                } else {
                    recorderView.deletePicFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }


    /**
     * Turns the flash off and shows the off icon together, so the button never shows the flash as
     * on after a mode switch or capture.
     */
    private void closeLight() {
        recorderView.closeLight();
        ligthTv.setBackgroundResource(R.drawable.video_recorder_ligth_close);
    }
}
