/*
 * A camera recording container that places a CameraPreviewView at the back and, when covers are
 * enabled, two colored bars at the top and bottom that mask the preview down to the chosen aspect
 * ratio. Callers call initCamera first; the other camera methods do nothing or return a default
 * until the preview view exists. Props are loaded from disk into frames and applied to the preview
 * after a short post, and the prop's own ratio string replaces the ratio field. When the camera
 * opens, an optional face-processing setup runs and its outcome is reported to the listener on the
 * UI thread. Recording start, stop, pause and resume go through the preview view and its movie
 * encoder, guarded by recordStarted and pausedRecording.
 */
package com.jd.lib.lorretia.maker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.lib.lorretia.maker.prop.data.PropFrameBean;
import com.jd.lib.lorretia.maker.record.EncodeInfo;
import com.jd.lib.lorretia.maker.record.video.TextureMovieEncoder;
import com.jd.lib.lorretia.pub.Size;
import com.jd.lib.lorretia.videocore.filter.SequenceFramesEntity;

import app.media.maker.facetrack.AppInfo;
import media.sdk.core.base.Unregisterable;
import beauty.profile.BeautyProfile;
import beauty.profile.FaceShapeProfile;
import media.sdk.core.maker.R;
import app.dorrera.ArVrInitializer;
import app.dorrera.ArvrFilter;
import app.dorrera.FaceTrackHelper;
import camera.ratio.AspectRatioMode;
import media.sdk.core.maker.camera.prop.PropLoadListener;
import media.sdk.core.maker.camera.prop.PropLoader;
import app.media.core.video.camera.render.CameraDrawer;
import media.lib.maker.core.record.callback.RecordCallbacks;
import app.camera.view.CameraPreviewView;
import media.maker.sdk.app.common.CrashReporter;
import app.image.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoRecordView extends FrameLayout implements CameraPreviewView.OnCameraOpenedListener {

    /**
     * Callback set handed to initCamera; this view posts its calls to the UI thread with post or
     * postDelayed, and onPropApplied receives nulls for the ratio, prop folder and frame when a
     * prop is cleared.
     */
    public interface RecordViewListener extends ArvrFilter.ProfileListener, CameraPreviewView.OnCameraOpenedListener {
        /**
         * 录制状态发生改变回调
         */
        void onRecordingStateChanged(boolean isRecording);

        /**
         * 道具使用回调
         */
        void onPropApplied(AspectRatioMode ratio, String dir, String propDir, PropFrameBean propFrame);
    }

    private static final String TAG = VideoRecordView.class.getSimpleName();

    /**
     * Created once by initCamera and inserted at child index 0 so the cover views added afterwards
     * draw over it.
     */
    private CameraPreviewView cameraView;

    /**
     * 录制标志
     */
    private boolean recording = false;

    /**
     * Last preview size reported to onCameraOpened; together with recording it lets a repeated
     * open at the same size skip the face-processing setup.
     */
    private int previewWidth;
    private int previewHeight;

    private RecordViewListener listener;

    /**
     * Set by pauseRecording only while recordStarted is true, and cleared by resumeRecording or a
     * new startRecording.
     */
    private boolean pausedRecording = false;
    public int coverColor = Color.WHITE;
    public boolean coverEnabled = true;

    /**
     * 遮布视图
     */
    public View coverTop;
    private View coverBottom;

    /**
     * Sizes each cover as half of the height left over after the ratio-scaled preview width. For
     * example, with a width of 1080, a height of 1920 and a ratio of 4/3, the visible area is 1440
     * tall and each cover is (1920 - 1440) / 2 = 240.
     */
    private void updateCoverHeight(AspectRatioMode ratioMode) {
        if (!coverEnabled) {
            return;
        }
        // The width computed by layoutPreview wins over the measured width, while for height the
        // measured value wins and viewHeight is only the fallback before layout.
        float viewWidth = this.viewWidth > 0 ? this.viewWidth : getWidth();
        float height = ((getHeight() > 0 ? getHeight() : this.viewHeight) - viewWidth * AspectRatioMode.getRatio(ratioMode)) / 2.0f;
        if (coverTop != null) {
            coverTop.getLayoutParams().height = (int) height;
        }
        if (coverBottom != null) {
            coverBottom.getLayoutParams().height = (int) height;
        }
        requestLayout();
    }

    /**
     * Preview size computed by layoutPreview; it stays 0 until then, which makes updateCoverHeight
     * fall back to the measured width.
     */
    public float viewWidth = 0f;
    public float viewHeight = 0f;

    /**
     * Used only for its identity, as the key under which the face-tracking cleanup is registered
     * in onCameraOpened and unregistered in release.
     */
    private Object lock = new Object();

    /**
     * 录制状态是否有效
     */
    public boolean recordStarted = false;

    public VideoRecordView(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
    }

    public VideoRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VideoRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Without attributes, as in the code-only constructor, the field defaults (white, enabled)
     * stay in place.
     */
    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mm_VideoRecordView);
            coverColor = typedArray.getColor(R.styleable.mm_VideoRecordView_mm_coverColor, Color.WHITE);
            coverEnabled = typedArray.getBoolean(R.styleable.mm_VideoRecordView_mm_coverEnabled, true);
        }
    }

    /**
     * Reads recording when the posted runnable runs, not when it was posted, so several quick
     * changes can each report the latest value. The preview's frame processing is switched on or
     * off to match.
     */
    private void notifyRecordingState() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordingStateChanged(recording);
                }
                if (null != cameraView) {
                    cameraView.enableFrameProcessing(recording);
                }
            }
        });
    }

    /**
     * 外部更改美颜某项参数
     */
    public void setFocusAt(ArvrFilter.BeautyType type, float value) {
        if (this.cameraView == null) {
            return;
        }
        this.cameraView.setFilterIntensity(type, value);
    }

    /**
     * 修改画幅比
     * 并修改对应的size
     */
    public void applyRatioAndSize(AspectRatioMode ratio, Size size) {
        this.ratioMode = ratio;
        if (cameraView != null) {
            cameraView.setAspectRatio(ratio, size);
        }
        try {
            updateCoverHeight(ratioMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyFilter(String path, boolean autoMode) {
        if (cameraView != null) {
            cameraView.setStickerName(path, autoMode);
        }
    }

    public void applyMaterial(String path, String material, boolean needsClip) {
        if (cameraView != null) {
            cameraView.setFilterParams(path, material, needsClip);
        }
    }

    /**
     * 加载道具
     *
     * @param propDir 道具资源文件路径
     */
    public void loadProp(String propDir, boolean needsClip) {
        if (TextUtils.isEmpty(propDir) || "null".equals(propDir) || !needsClip) {
            applyPropFrame(null, null, false);
            return;
        }
        // The extraction folder is the prop path's parent joined with the name
        // MediaFileUtils.getFileName returns for that path; the loader then reports its own folder
        // to onLoaded, which is the one passed on.
        String dir = new File(propDir).getParent() + File.separator + MediaFileUtils.getFileName(propDir);
        PropLoader.getInstance().load(
                propDir,
                dir,
                new PropLoadListener.OnPropLoadedListener() {
                    @Override
                    public void onLoaded(String dir, PropFrameBean frame) {
                        applyPropFrame(frame, dir, needsClip);
                    }
                }
        );
    }

    /**
     * Starts at MODE_PRO_3_4 and is replaced by initCamera, applyRatioAndSize and each applied
     * prop frame; the cover layout reads it.
     */
    private AspectRatioMode ratioMode = AspectRatioMode.MODE_PRO_3_4;

    /**
     * The clear path resets effects and tells the listener with only the folder set. Otherwise
     * effects are reset at once and the new prop is set up in a runnable that runs 50 ms later on
     * the UI thread.
     */
    private void applyPropFrame(final PropFrameBean frame, final String dir, boolean needsClip) {
        if (frame == null || !needsClip) {
            if (cameraView != null) {
                cameraView.resetEffects();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPropApplied(null, dir, null, null);
                    }
                }
            });
            return;
        }
        // 需要延时一下
        if (cameraView != null) {
            cameraView.resetEffects();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first resource entry is used: its path is parsed as the ratio
                    // string and its url is the subfolder that holds the frame files.
                    String zip = frame.resPaths.get(0).path;
                    ratioMode = AspectRatioMode.fromRatioString(zip);
                    String propDir = frame.resPaths.get(0).url;
                    // A single file is tried first, then an animated frame sequence, then a wear
                    // asset (left file only); a frame with none of them still reaches the listener
                    // with no effect set.
                    if (frame.file != null) {
                        String filePath = dir + File.separator + propDir + File.separator + frame.file.path;
                        if (cameraView != null) {
                            cameraView.setFilter(filePath, ratioMode);
                        }
                    } else if (frame.gif != null) {
                        List<SequenceFramesEntity> framesEntities = new ArrayList<>();
                        for (int i = 0; i < frame.gif.frames.size(); i++) {
                            String path = dir + File.separator + propDir + File.separator + frame.gif.frames.get(i).path;
                            // Frame durations are in seconds and become whole milliseconds, so
                            // 0.04 gives 40.
                            int delayTime = (int) (frame.gif.frames.get(i).duration * 1000.0);
                            framesEntities.add(new SequenceFramesEntity(path, delayTime));
                        }
                        if (cameraView != null) {
                            cameraView.setStickerFrames(framesEntities, ratioMode);
                        }
                    } else if (frame.wear != null) {
                        String filePath = dir + File.separator + propDir + File.separator + frame.wear.leftFile.path;
                        if (cameraView != null) {
                            cameraView.setFilter(filePath, ratioMode);
                        }
                    }
                    if (listener != null) {
                        listener.onPropApplied(ratioMode, dir, propDir, frame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    public void startRecording(String savePath, EncodeInfo encodeInfo, RecordCallbacks.RecordingCallback callback) {
        if (null != cameraView) {
            // A second start is ignored until onRecordError or onRecordStopped clears recordStarted;
            // stopRecording alone does not clear it. With no camera view, nothing starts and the
            // callback is never called.
            if (recordStarted) {
                return;
            }
            recordStarted = true;
            pausedRecording = false;
            cameraView.setSavePath(savePath);
            // Wraps the caller's callback so each event is forwarded and the error and stopped
            // events first clear recordStarted; a null caller callback is allowed.
            cameraView.startRecording(encodeInfo, new RecordCallbacks.RecordingCallback() {
                @Override
                public void onProgress(long duration) {
                    if (callback != null) {
                        callback.onProgress(duration);
                    }
                }

                @Override
                public void onAudioAvailable(boolean isEnd) {
                    if (callback != null) {
                        callback.onAudioAvailable(isEnd);
                    }
                }

                @Override
                public void onRecordError(int code, Throwable error) {
                    recordStarted = false;
                    if (callback != null) {
                        callback.onRecordError(code, error);
                    }
                }

                @Override
                public void onRecordStopped(long duration) {
                    recordStarted = false;
                    if (callback != null) {
                        callback.onRecordStopped(duration);
                    }
                }
            });
        }
    }

    public void reset() {
    }

    /**
     * Only asks the preview to stop; recordStarted stays set until the encoder's stopped or error
     * callback runs.
     */
    public void stopRecording() {
        if (null != cameraView) {
            cameraView.stopRecording();
        }
    }

    /**
     * Switches the camera through the preview, passing the callback; nothing is stored on this
     * view.
     */
    public void setStateListener(CameraPreviewView.CameraSwitchCallback callback) {
        if (cameraView != null) {
            cameraView.switchCamera(callback);
        }
    }


    public void setOnTakePictureListener(CameraDrawer.TakePictureCallback l) {
        if (cameraView != null) {
            cameraView.setOnTakePictureListener(l);
        }
    }

    @Override
    public void onCameraOpened(final boolean isFront, final int width, final int height) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraOpened(isFront, width, height);
                }
            });
        }
        // Skips setup only when face processing is already active and the size has not changed; a
        // new size or an inactive state runs the setup again.
        if (recording && previewWidth == width && previewHeight == height) {
            return;
        }

        previewWidth = width;
        previewHeight = height;
        try {
            // 首先需要判断是否支持，并进行必要的初始化
            if (ArVrInitializer.getInstance().isArVrEnabled() && ArVrInitializer.getInstance().isAutoInitAllowed()) {
                // Two nested asynchronous steps: the AR initializer, then face processing on the
                // preview. Each failure path sets recording false and notifies, and only the inner
                // success sets it true.
                ArVrInitializer.getInstance().init(new AppInfo.ErrorCallback() {
                    @Override
                    public void onError(int code) {
                        recording = false;
                        notifyRecordingState();
                    }

                    @Override
                    public void onSuccess() {
                        if (cameraView == null) {
                            recording = false;
                            notifyRecordingState();
                        } else {
                            try {
                                cameraView.startFaceProcessing(width, height, new AppInfo.ErrorCallback() {
                                    @Override
                                    public void onError(int error) {
                                        recording = false;
                                        notifyRecordingState();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        recording = true;
                                        notifyRecordingState();
                                        try {
                                            // Registers cleanup under lock that releases the
                                            // shared static frame processor and clears it, so a
                                            // later registration or release finds it null.
                                            AppInfo.getInstance().register(lock, new Unregisterable() {
                                                @Override
                                                public void unregister() {
                                                    FaceTrackHelper helper = CameraPreviewView.frameProcessor;
                                                    if (helper != null) {
                                                        helper.release2();
                                                        CameraPreviewView.frameProcessor = null;
                                                    }
                                                }
                                            });
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                            CrashReporter.report(throwable, "LorreTia_11");
                                        }
                                    }
                                });
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                CrashReporter.report(throwable, "LorreTia_12");
                            }
                        }
                    }
                });
            } else {
                // 直接禁用
                recording = false;
                notifyRecordingState();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            recording = false;
            notifyRecordingState();
            CrashReporter.report(throwable, "LorreTia_6");
        }
    }

    /**
     * 获得cameraID
     */
    public synchronized int getCameraID() {
        if (null != cameraView) {
            return cameraView.getCameraId();
        }
        return 0;
    }

    /**
     * 获取相机显示控件
     */
    public CameraPreviewView getCameraView() {
        return cameraView;
    }

    public int getCameraViewWidth() {
        return (int) viewWidth;
    }

    /**
     * 获取美颜的配置info
     */
    public BeautyProfile getFaceBeautyProfile() {
        BeautyProfile profile = null;
        if (cameraView != null) {
            profile = cameraView.getFaceBeautyProfile();
        }
        return profile;
    }

    public FaceShapeProfile getFaceReshapeProfile() {
        FaceShapeProfile profile = null;

        if (cameraView != null) {
            profile = cameraView.getFaceReshapeProfile();
        }
        return profile;
    }

    /**
     * Returns null when the preview, its drawer or its encoder is missing; otherwise returns the
     * encoder's output size, not the on-screen size.
     */
    public Size getVideoSize() {
        if (cameraView == null) {
            return null;
        }
        CameraDrawer cameraDrawer = cameraView.getCameraDrawer();
        if (cameraDrawer == null) {
            return null;
        }
        TextureMovieEncoder encoder = cameraDrawer.getMovieEncoder();
        if (encoder == null) {
            return null;
        }
        return new Size(encoder.getVideoWidth(), encoder.getVideoHeight());
    }


    /**
     * Switches to the given camera ID through the preview, passing the callback along.
     */
    public void setFrameCallback(int cameraID, CameraPreviewView.CameraSwitchCallback callback) {
        if (cameraView != null) {
            cameraView.switchCameraTo(cameraID, callback);
        }
    }

    public void stopCamera() {
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
    }

    /**
     * Fits a 16:9 portrait box into the given size. A 1200 x 1920 area (ratio 1.6, not over 16/9)
     * gives 1080 x 1920; a 1080 x 2340 area gives 1080 x 1920.
     */
    public void layoutPreview(int width, int height) {
        if (height / (float) width <= 16f / 9f) {
            // wider
            viewWidth = height / (16f / 9f);
            viewHeight = height;
        } else {
            viewWidth = width;
            viewHeight = width * (16f / 9f);
        }
        if (cameraView != null) {
            ViewGroup.LayoutParams params = cameraView.getLayoutParams();
            params.width = (int) viewWidth;
            params.height = (int) viewHeight;
            cameraView.setLayoutParams(params);
        }
        // 改变遮布
        post(new Runnable() {
            @Override
            public void run() {
                VideoRecordView.this.updateCoverHeight(ratioMode);
            }
        });
    }

    /**
     * Only the first call builds the preview and covers; later calls only replace the listener,
     * and the other arguments are ignored.
     */
    public void initCamera(boolean isFront, AspectRatioMode ratioMode, Size size, HashMap<String, Float> params, RecordViewListener listener) {
        this.listener = listener;
        if (this.cameraView == null) {
            this.ratioMode = ratioMode;
            this.cameraView = new CameraPreviewView(getContext());
            // 初始化cameraView
            this.cameraView.init(isFront, ratioMode, size, params, this, listener);
            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params2.gravity = Gravity.CENTER;
            addView(cameraView, 0, params2);

            // 添加边框
            if (coverEnabled) {
                // The top cover keeps the default gravity so it sits at the top edge; both covers
                // start as wrap-content with no height until updateCoverHeight runs.
                coverTop = new View(getContext());
                LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(coverTop, params3);
                coverBottom = new View(getContext());
                LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params4.gravity = Gravity.BOTTOM;
                addView(coverBottom, params4);
                setCoverColor(coverColor);

            }
        }
    }

    public void setCameraRate(AspectRatioMode ratioMode) {
        // Passes a null size, so the preview gets only the ratio.
        applyRatioAndSize(ratioMode, null);
    }

    /**
     * When covers are disabled the color is not stored either, so enabling covers later would keep
     * the previous coverColor.
     */
    public void setCoverColor(int color) {
        if (!coverEnabled) {
            return;
        }
        coverColor = color;
        if (coverTop != null) {
            coverTop.setBackgroundColor(color);
        }
        if (coverBottom != null) {
            coverBottom.setBackgroundColor(color);
        }
    }

    public boolean isPausedRecording() {
        return pausedRecording;
    }

    /**
     * Releases the preview and removes the face-tracking registration keyed by lock; unregister
     * failures are reported and swallowed.
     */
    public void release() {
        if (cameraView != null) {
            cameraView.release3();
        }
        try {
            AppInfo.getInstance().unregister(lock);
        } catch (Throwable throwable) {
            CrashReporter.report(throwable, "LorreTia_5");
            throwable.printStackTrace();
        }
    }

    /**
     * The encoder is paused only during an active session, but the preview is paused in every
     * case.
     */
    public void pauseRecording() {
        if (recordStarted) {
            if (cameraView != null && cameraView.getCameraDrawer() != null) {
                cameraView.getCameraDrawer().getMovieEncoder().pauseRecording();
            }
            pausedRecording = true;
        }
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    public boolean isCameraOpened() {
        if (this.cameraView != null) {
            // Returns whatever tryOpenCamera reports, so the call may try to open the camera
            // rather than only check its state.
            return this.cameraView.tryOpenCamera();
        }
        return false;
    }

    /**
     * The preview is resumed before the encoder, so frames are flowing again when encoding
     * continues; the encoder is resumed only if this view paused it.
     */
    public void resumeRecording() {
        if (cameraView != null) {
            cameraView.onResume();
        }
        if (recordStarted) {
            if (pausedRecording) {
                if (cameraView != null && cameraView.getCameraDrawer() != null) {
                    cameraView.getCameraDrawer().getMovieEncoder().resumeRecording();
                }
                pausedRecording = false;
            }
        }
    }
}
