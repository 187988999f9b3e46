/*
 * Shows the camera preview in an OpenGL view and sends each preview frame either straight to the
 * CameraDrawer or first through a face tracker shared by all instances. init must run first: it
 * sets up the GL context and renderer and creates the drawer and camera controller that most
 * methods use. The camera is first opened in onSurfaceCreated, and onDrawFrame draws nothing until
 * that open has given a non-zero preview size. Most setters pass their work to the GL thread with
 * queueEvent, and camera-switch results come back on the UI thread through post.
 */
package app.camera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jd.lib.lorretia.maker.record.EncodeInfo;
import com.jd.lib.lorretia.pub.Size;
import com.jd.lib.lorretia.videocore.filter.SequenceFramesEntity;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.media.maker.facetrack.AppInfo;
import app.media.maker.facetrack.model.FaceInfo2;
import media.lib.maker.core.record.callback.RecordCallbacks.RecordingCallback;
import app.dorrera.ArvrFilter;
import app.dorrera.FaceTrackHelper;
import camera.controller.CameraController;
import camera.ratio.AspectRatioMode;
import app.media.core.video.camera.render.CameraDrawer;
import beauty.profile.BeautyProfile;
import beauty.profile.FaceShapeProfile;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机外观的控制器
 * 相机的打开、关闭、拍照、成功回调、失败回调、参数回调
 * 相机前端预览滤镜效果控制
 */
public class CameraPreviewView extends GLSurfaceView implements GLSurfaceView.Renderer, Camera.PreviewCallback, FaceTrackHelper.FaceCallback {
    /**
     * Created in init; most methods call it without a null check, so init must run before them.
     */
    private CameraDrawer drawer;
    /**
     * Preview size read from the controller on each successful openCamera; both stay 0 until the
     * first open.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Becomes true only once, after the first successful open with both sizes above 0, and is
     * never reset here.
     */
    private boolean surfaceReady = false;
    private int cameraId = CameraController.findCameraIdByFacing
            (Camera.CameraInfo.CAMERA_FACING_BACK);

    public boolean previewStarted;
    private CameraController cameraController;
    /**
     * Static, so one tracker and its face callback are shared by every instance; the newest view
     * to register becomes the callback target.
     */
    public static FaceTrackHelper frameProcessor;
    /**
     * Set directly on the calling thread and read in onPreviewFrame to decide whether frames go
     * through the tracker.
     */
    public boolean recording = false;
    public AspectRatioMode encoderSizeMode = AspectRatioMode.MODE_POR_9_16;

    /**
     * Kept for onSurfaceCreated and camera switches; setAspectRatio replaces it,
     * setEncoderSizeMode does not.
     */
    private Size previewSize;//相机正在预览的宽度*高度
    private OnCameraOpenedListener openedListener;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only flips false to true, so a later open with a zero size cannot undo it.
     */
    private void updateSurfaceReady() {
        if (!surfaceReady && previewWidth > 0 && previewHeight > 0) {
            surfaceReady = true;
        }
    }

    /**
     * 设置当前的 滤镜
     */
    public void setFilter(final String name, final AspectRatioMode ratioMode) {
        // Run on the GL thread so the drawer is only touched where it renders; the same pattern is
        // used by the other queued setters below.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.setFilter(name, ratioMode);
            }
        });
    }

    /**
     * 添加贴纸动画
     *
     * @param stickerFrames 贴纸序列
     * @param ratioMode     宽高比
     */
    public void setStickerFrames(final List<SequenceFramesEntity> stickerFrames, final AspectRatioMode ratioMode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.setStickerFrames(stickerFrames, ratioMode);
            }
        });
    }

    /**
     * 开始录制
     *
     * @param encodeInfo 录制参数
     * @param callback   录制的回调
     */
    public void startRecording(final EncodeInfo encodeInfo, final RecordingCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.startRecording(encodeInfo, callback);
            }
        });
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.stopRecording();
            }
        });
    }

    /**
     * 切换 前后相机
     */
    public void switchCamera(final CameraSwitchCallback callback) {
        final int newFacing;
        // Only the back camera's id is checked, so any other current id leads to the back camera.
        if (cameraId == CameraController.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            newFacing = Camera.CameraInfo.CAMERA_FACING_FRONT; // 打开前置摄像头
        } else {
            newFacing = Camera.CameraInfo.CAMERA_FACING_BACK; // 打开后置摄像头
        }
        switchCameraAsync(newFacing, callback);
    }

    /**
     * The switch runs later on the GL thread; the callback fires after that on the UI thread.
     */
    private void switchCameraAsync(int newFacing, CameraSwitchCallback callback) {
        queueEvent(new SwitchCameraTask(this, newFacing, callback));
    }

    /**
     * 切换 前后相机
     *
     * @param facing:{Camera.CameraInfo.CAMERA_FACING_FRONT 打开前置摄像头   Camera.CameraInfo.CAMERA_FACING_BACK; // 打开后置摄像头}
     */
    public void switchCameraTo(int facing, CameraSwitchCallback callback) {
        switchCameraAsync(facing, callback);
    }

    /**
     * 执行人脸，手势检测
     */
    public void enableFrameProcessing(final boolean enable) {
        // Set before the queued task, so onPreviewFrame starts or stops routing frames through the
        // tracker right away while the drawer flag changes later.
        recording = enable;
        if (enable) {
            // Created lazily, once for the process; disabling does not stop it, it only stops
            // frames from being fed to it.
            if (frameProcessor == null) {
                frameProcessor = new FaceTrackHelper();

            }
            frameProcessor.start2();
            frameProcessor.setFaceCallback(this);
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (drawer != null) {
                    drawer.setFrameProcessingEnabled(enable);
                    drawer.setCameraId(cameraId);
                }

            }
        });
    }

    /**
     * Always closes first so a switch or resume never stacks two open cameras. Any exception,
     * including a context that is not an Activity, is caught and gives false, and then
     * onSurfaceCreated leaves the surface not ready.
     */
    private boolean openCamera(int facing) {
        try {
            cameraController.close();
            cameraController.open((Activity) getContext(), facing);

            Point previewSize = cameraController.getPreviewSize();
            previewWidth = previewSize.x;
            previewHeight = previewSize.y;

            // The drawer's SurfaceTexture must be bound before restartPreview so the new preview
            // renders into the GL texture.
            cameraController.bindSurfaceTexture(drawer.getSurfaceTexture());
            cameraController.restartPreview();

            // Only when previewStarted is already true, tryOpenCamera runs again and its result
            // replaces the flag.
            if (previewStarted) {
                previewStarted = tryOpenCamera();
            }

            // Called on the GL thread, because openCamera is only reached from queued tasks or the
            // renderer callbacks.
            if (openedListener != null) {
                openedListener.onCameraOpened(isFrontCamera(), previewWidth, previewHeight);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置是否 镜像
     *
     * @param mirror
     */
    public void setMirror(final boolean mirror) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.setMirror(mirror);
            }
        });
    }

    public void setFilterParams(final String filterName, final String key, final boolean value) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (drawer != null)
                    drawer.setFilterParam(filterName, key, value);
            }
        });
    }

    public void setFilterIntensity(final ArvrFilter.BeautyType type, final float intensity) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (drawer != null)
                    drawer.setIntensity(type, intensity);
            }
        });
    }

    /**
     * 获取当前的 美颜 参数
     */
    public BeautyProfile getFaceBeautyProfile() {
        // Returns null until init has created the drawer.
        if (drawer == null) {
            return null;
        }
        return drawer.getFaceBeautyProfile();
    }

    /**
     * 获取当前的 美型 参数
     */
    public FaceShapeProfile getFaceReshapeProfile() {
        if (drawer == null) {
            return null;
        }
        return drawer.getFaceReshapeProfile();
    }

    public CameraDrawer getCameraDrawer() {
        return drawer;
    }

    /**
     * 获取当前的 相机id
     */
    public int getCameraId() {
        return cameraId;
    }

    @Override
    @RequiresApi(api = 17)
    public void onDrawFrame(GL10 gl) {
        // Frames requested before the first successful open are skipped, not drawn.
        if (surfaceReady)
            drawer.onDrawFrame(gl);
    }

    @Override
    public void onPause() {
        // The close runs on the GL thread, where openCamera also runs, so a pause cannot
        // interleave with an open or a switch.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (cameraController != null) {
                    releaseCamera();
                    cameraController.close();
                }

            }
        });
        super.onPause();
        // Runs on the calling thread right away, while the camera close above is still queued.
        if (frameProcessor != null) {
            frameProcessor.stop2();
            frameProcessor.setFaceCallback(null);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With the tracker active the frame is not drawn here; it comes back through onFaceResult,
        // which updates the drawer and requests the render.
        if (recording && frameProcessor != null) {
            Point p = cameraController.getPreviewSize();
            frameProcessor.feedFrame(data, p.x, p.y, cameraController.displayRotation, getFlip());
            return;
        }
        if (drawer != null) {
            // Direct path: the frame is handed over with no face or hand data and a zero for the
            // float argument.
            drawer.updateFrame(data, null, getFlip(), null, null, 0, null);
        }

        // Needed because the render mode is RENDERMODE_WHEN_DIRTY; without it the new frame would
        // not be shown.
        requestRender();
    }

    @Override
    public void onResume() {
        super.onResume();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // On the first resume the surface is not ready yet, so the camera is left for
                // onSurfaceCreated to open.
                if (surfaceReady) {
                    openCamera(cameraId);
                    drawer.setCameraId(cameraId);
                }

            }
        });
        if (frameProcessor != null) {
            // 启动回调
            frameProcessor.start2();
            frameProcessor.setFaceCallback(this);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        drawer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // The drawer's GL objects, including the SurfaceTexture that openCamera binds, have to
        // exist before the camera opens.
        drawer.onSurfaceCreated(gl, config);
        // After the first success this block is skipped, so a recreated surface only refreshes the
        // drawer settings below.
        if (!surfaceReady) {
            if (openCamera(cameraId)) {
                updateSurfaceReady();
            }
        }
        //注意:1：设置相机预览宽度  ,2:高度，  3:角度
        drawer.setPreviewSize(previewWidth, previewHeight, cameraController.displayRotation);
        drawer.setCameraId(cameraId);
        drawer.setAspectRatio(encoderSizeMode, previewSize);
    }

    public void release3() {
        if (cameraController != null) {
            // Unlike onPause, the camera is closed on the calling thread at once, and only the
            // drawer release is queued.
            releaseCamera();
            cameraController.close();
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (drawer != null) {
                    drawer.release();
                }
            }
        });
    }

    public void setStickerName(final String stickerName, final boolean isStatic) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // An empty or null name clears both the static and the dynamic sticker; a
                // non-empty name sets only one kind and leaves the other as it was.
                if (TextUtils.isEmpty(stickerName)) {
                    drawer.setStaticSticker("");
                    dispatchFilterName("");
                } else {
                    if (isStatic) {
                        drawer.setStaticSticker(stickerName);
                    } else {
                        dispatchFilterName(stickerName);
                    }
                }
            }
        });
    }

    private void dispatchFilterName(final String name) {
        // Called from a GL-thread task, so this queues a further task that runs after the current
        // one ends.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (drawer != null) {
                    drawer.setDynamicSticker(name);
                }
            }
        });
    }

    /**
     * 清空所有的滤镜效果
     */
    public void resetEffects() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (drawer != null)
                    drawer.resetEffects();
            }
        });
    }

    public boolean tryOpenCamera() {
        // The controller's toggleFlash result decides previewStarted, which openCamera reads on
        // every later open.
        previewStarted = cameraController.toggleFlash(0);
        return previewStarted;
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        cameraController.disableFlash();
    }

    /**
     * 设置相机预览宽高比
     *
     * @param aspectRatioMode 宽高比模式
     */
    public void setEncoderSizeMode(final AspectRatioMode aspectRatioMode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Passing null leaves the stored previewSize as it is, so later surface or camera
                // changes still use the old size.
                encoderSizeMode = aspectRatioMode;
                drawer.setAspectRatio(aspectRatioMode, null);
            }
        });
    }

    public void setAspectRatio(final AspectRatioMode aspectRatioMode, final Size previewSize) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                encoderSizeMode = aspectRatioMode;
                // Stored for later use by onSurfaceCreated and camera switches, not only applied
                // once.
                CameraPreviewView.this.previewSize = previewSize;
                drawer.setAspectRatio(aspectRatioMode, previewSize);
            }
        });
    }

    public void setOnTakePictureListener(final CameraDrawer.TakePictureCallback listener) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.setOnTakePictureListener(listener);
            }
        });
    }

    /**
     * 设置手机朝向
     */
    public void setPhoneOrientation(int phoneDirectionType) {
        // Calls the drawer on the caller's thread, not the GL thread, and needs init to have run.
        drawer.setPhoneOrientation(phoneDirectionType);
    }

    /**
     * 设置保存路径
     *
     * @param savePath 保存路径
     */
    public void setSavePath(String savePath) {
        // Also applied on the caller's thread without queueing.
        drawer.setSavePath(savePath);
    }

    public void setVerticalFlip(final boolean flip) {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.setVerticalFlip(flip);
            }
        });
    }

    /**
     * 翻转 偶数，不变，奇数，则变化
     *
     * @return 如果是前置，为1
     */
    public int getFlip() {
        // The result goes with each frame to both the drawer and the tracker.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return 1;
        }
        return 0;
    }

    public interface OnCameraOpenedListener {
        void onCameraOpened(boolean frontCamera, int previewWidth, int previewHeight);
    }

    public interface CameraSwitchCallback {
        void onCameraSwitched(boolean isFrontCamera);
    }

    /**
     * Must be called once before the view is attached. setEGLContextClientVersion has to come
     * before setRenderer, and GLSurfaceView allows setRenderer only once.
     */
    public void init(boolean useFrontCamera, AspectRatioMode aspectRatioMode,
                     Size previewSize, HashMap<String, Float> metaData,
                     OnCameraOpenedListener openedListener,
                     ArvrFilter.ProfileListener profile) {

        // Resolves the stored camera id from the controller's facing lookup.
        cameraId = useFrontCamera ? CameraController.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK) :
                CameraController.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        encoderSizeMode = aspectRatioMode;
        /*
        //设置 GLSurfaceView 的版本为 2.0
         */
        setEGLContextClientVersion(2);
        // Makes this view its own renderer, so the GL callbacks here drive the drawer.
        setRenderer(this);
        /*
        设置渲染的模式，被动渲染
        RENDERMODE_WHEN_DIRTY 表示被动渲染，
        */
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Keeps the GL context over a pause, so after onResume the surface is not recreated and
        // the camera is reopened from the onResume task instead.
        setPreserveEGLContextOnPause(true);
        //设置 相机 距离屏幕的距离
        setCameraDistance(100);
        drawer = new CameraDrawer(getResources(), metaData, profile);
        cameraController = new CameraController();

        // Raw preview frames arrive through onPreviewFrame.
        cameraController.setExternalPreviewCallback(this);
        this.previewSize = previewSize;
        this.openedListener = openedListener;
    }

    public void startFaceProcessing(int path, int handleTemplate, @NonNull AppInfo.ErrorCallback callback) {
        if (frameProcessor == null) {
            frameProcessor = new FaceTrackHelper();
        }
        // Creates the shared tracker if needed and initialises it; path and handleTemplate are
        // passed on unchanged.
        frameProcessor.initTracker(getContext(), path, handleTemplate, callback);
    }

    public boolean isFrontCamera() {
        // True when the current id matches the id found for CAMERA_FACING_BACK.
        boolean frontCamera = (cameraId == CameraController.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK));
        return frontCamera;
    }

    /*
     * 检测人脸 数据 回调
     */
    @Override
    public void onFaceResult(final byte[] data,
                             final FaceInfo2[] infos,
                             final float[] handle,
                             final float[] gesture,
                             final float by,
                             final float[] hand21ptsOut) {

        // The tracker callback may arrive on any thread, so the drawer update is queued on the GL
        // thread; requestRender then draws that frame with its face and hand data.
        queueEvent(new Runnable() {
            @Override
            public void run() {

                if (drawer != null) {
                    drawer.updateFrame(
                            data,
                            infos,
                            getFlip(),
                            handle, gesture, by, hand21ptsOut);
                }
                requestRender();
            }
        });
    }

    /**
     * Runs on the GL thread and reads the outer encoderSizeMode and previewSize when it executes.
     */
    private class SwitchCameraTask implements Runnable {

        private final CameraPreviewView view;
        private final int facing;
        private final CameraSwitchCallback callback;

        SwitchCameraTask(CameraPreviewView view, int facing, CameraSwitchCallback callback) {
            this.view = view;
            this.facing = facing;
            this.callback = callback;
        }

        @Override
        public void run() {
            view.cameraId = CameraController.findCameraIdByFacing(facing);

            // Moving to the front camera clears previewStarted, so openCamera skips tryOpenCamera
            // for it.
            if (view.cameraId == CameraController.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                view.previewStarted = false;
            }
            // Sizes from before the reopen, used to tell whether the drawer needs a full reset.
            int oldPreviewWidth = view.previewWidth;
            int oldPreviewHeight = view.previewHeight;
            view.openCamera(view.cameraId);
            if (view.drawer != null) {
                view.drawer.setCameraId(view.cameraId);

                // Example: a back preview of 1920x1080 and a front preview of 1280x720 differ, so
                // the size, aspect ratio and refresh all run. Equal sizes only update the
                // rotation.
                if (oldPreviewWidth != view.previewWidth || oldPreviewHeight != view.previewHeight) {
                    view.drawer.setPreviewSize(view.previewWidth, view.previewHeight, view.cameraController.displayRotation);
                    view.drawer.setAspectRatio(encoderSizeMode, previewSize);
                    view.drawer.refresh();
                } else {
                    view.drawer.setDisplayRotation(view.cameraController.displayRotation);
                }
            }

            // The callback is posted to the UI thread after the reopen has finished.
            view.post(new PostSwitchCallback(this));
        }

        private class PostSwitchCallback implements Runnable {

            private final SwitchCameraTask task;

            PostSwitchCallback(SwitchCameraTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                if (task.callback != null) {
                    // The flag sent is whether the new id equals the id found for
                    // CAMERA_FACING_BACK.
                    task.callback.onCameraSwitched(task.view.cameraId == CameraController.findCameraIdByFacing
                            (Camera.CameraInfo.CAMERA_FACING_BACK));
                }
            }
        }
    }
}
