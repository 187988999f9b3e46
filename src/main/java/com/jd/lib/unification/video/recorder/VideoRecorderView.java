/*
 * Hosts a camera preview SurfaceView with a black mask view over it, and drives recording and
 * photos through a CameraManager. The surface callbacks gate the camera: initSurface registers for
 * them, startPreview opens the camera only once the surface exists, and surfaceDestroyed releases
 * everything. record sets up a MediaRecorder on the unlocked camera and starts a 100 ms
 * main-thread tick that reports progress and stops at recordMaxTime. takePhoto rotates, mirrors
 * and optionally crops the JPEG before saving it. Output files stay in vecordFile and picFile
 * until the caller deletes them.
 */
package com.jd.lib.unification.video.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 相机预览、录像和拍照
 */
@SuppressWarnings("deprecation")
public class VideoRecorderView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Tick length in ms; timeCount grows by this much on each tick.
     */
    private static final int PROGRESS_INTERVAL = 100;
    private final SurfaceView surfaceView;
    private final View maskView;
    private final CameraManager cameraManager = new CameraManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private int cameraPosition;
    private boolean surfaceReady;
    private boolean lightOn;
    /**
     * Recording limit in ms; it is 10 s unless setRecordMaxTime is called before record.
     */
    private int recordMaxTime = 10000;
    /**
     * Elapsed recording time in ms, counted in whole ticks rather than measured.
     */
    private int timeCount;
    private boolean squarePhoto;
    private int squarePhotoWidth;
    private File vecordFile;
    private File picFile;
    private OnRecordFinishListener recordFinishListener;
    private OnRecordProgressListener progressListener;

    /**
     * Runs on the main looper. With the default 10000 ms limit it fires 100 times and reports each
     * step; on the last tick it stops the recorder and reports onRecordFinish instead of
     * rescheduling.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            timeCount += PROGRESS_INTERVAL;
            if (progressListener != null) {
                progressListener.onProgressChanged(recordMaxTime, timeCount);
            }
            if (timeCount >= recordMaxTime) {
                stop();
                if (recordFinishListener != null) {
                    recordFinishListener.onRecordFinish();
                }
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        maskView = new View(context);
        maskView.setBackgroundColor(0xFF000000);
        maskView.setVisibility(GONE);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param cameraPosition 0 后置，1 前置
     */
    public void initSurface(int cameraPosition) {
        this.cameraPosition = cameraPosition;
        surfaceView.getHolder().addCallback(this);
        // If the surface already exists, surfaceCreated will not fire for this registration, so
        // the preview starts here.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            surfaceReady = true;
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Losing the surface stops any recording and frees the camera; startPreview then waits for
        // the next surfaceCreated.
        release();
    }

    public void startPreview() {
        if (!surfaceReady) {
            return;
        }
        try {
            // open releases any previous camera first, so calling this again reopens with the
            // current cameraPosition; a failure leaves no camera open.
            cameraManager.open(cameraPosition, surfaceView.getHolder());
        } catch (Exception e) {
            cameraManager.release();
        }
    }

    private File newFile(String type, String suffix) {
        File dir = getContext().getExternalFilesDir(type);
        if (dir == null) {
            // Falls back to internal storage when external storage is unavailable; photos use the
            // same VID_ prefix and differ only by suffix.
            dir = getContext().getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + suffix);
    }

    public void record(int orientation, OnRecordFinishListener listener) {
        recordFinishListener = listener;
        timeCount = 0;
        try {
            vecordFile = newFile(Environment.DIRECTORY_MOVIES, ".mp4");
            mediaRecorder = new MediaRecorder();
            if (cameraManager.getCamera() != null) {
                // The camera is unlocked so that MediaRecorder can take it over.
                cameraManager.getCamera().unlock();
                mediaRecorder.setCamera(cameraManager.getCamera());
            }
            // MediaRecorder needs this order: sources, then the output format, then encoders and
            // their settings, then prepare before start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(1280, 720);
            // The rotation hint is (90 + orientation) % 360 for the back camera and (270 +
            // orientation) % 360 for the front, e.g. orientation 90 gives 180 on the back camera
            // and 0 on the front.
            mediaRecorder.setOrientationHint(cameraPosition == 1 ? (270 + orientation) % 360 : (90 + orientation) % 360);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.setOutputFile(vecordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The tick starts only after start succeeds, so a failed setup never counts time.
            handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
        } catch (Exception e) {
            // On any setup failure the recorder is freed and the caller is told through
            // onRecordFailed.
            releaseRecorder();
            listener.onRecordFailed();
        }
    }

    /**
     * 停止录像
     */
    public void stop() {
        // Removing the tick first keeps it from firing after recording ends.
        handler.removeCallbacks(progressRunnable);
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws RuntimeException when no valid data was recorded, e.g.
                // when stopping right after start; the exception is ignored and the recorder is
                // still released.
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void release() {
        stop();
        cameraManager.release();
        // Releasing the camera turns the flash off, so the flag is reset to match.
        lightOn = false;
    }

    public void takePhoto(final int orientation, final CameraManager.OnFinishPicListener listener) {
        if (cameraManager.getCamera() == null) {
            listener.onFailedPic();
            return;
        }
        try {
            // Only the JPEG callback is supplied; its data is decoded, turned upright and saved
            // before the listener hears of it.
            cameraManager.getCamera().takePicture(null, null, (data, camera) -> {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    listener.onFailedPic();
                    return;
                }
                Matrix matrix = new Matrix();
                // Uses the same angles as the recording hint, then mirrors the front camera
                // horizontally; e.g. orientation 0 turns a back-camera image by 90 degrees and a
                // front one by 270.
                matrix.postRotate(cameraPosition == 1 ? (270 + orientation) % 360 : (90 + orientation) % 360);
                if (cameraPosition == 1) {
                    matrix.postScale(-1, 1);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (squarePhoto) {
                    // Center crop to a square: a 720×1280 image gives a side of 720 with a y
                    // offset of 280.
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                    // Only scales down; a squarePhotoWidth of 0, or of at least side, keeps the
                    // crop size.
                    if (squarePhotoWidth > 0 && squarePhotoWidth < side) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, squarePhotoWidth, squarePhotoWidth, true);
                    }
                }
                picFile = newFile(Environment.DIRECTORY_PICTURES, ".jpg");
                try (FileOutputStream out = new FileOutputStream(picFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    // The listener gets the bitmap only after the JPEG file is written, so
                    // getPicFile then names a complete file.
                    listener.onFinishPic(bitmap);
                } catch (Exception e) {
                    listener.onFailedPic();
                }
            });
        } catch (RuntimeException e) {
            // takePicture throws when the camera cannot take a picture, which is reported as a
            // failure.
            listener.onFailedPic();
        }
    }

    public int getTimeCount() {
        return timeCount;
    }

    public File getVecordFile() {
        return vecordFile;
    }

    public void setVecordFile(File vecordFile) {
        this.vecordFile = vecordFile;
    }

    public File getPicFile() {
        return picFile;
    }

    public void setPicFile(File picFile) {
        this.picFile = picFile;
    }

    public void deleteVocordFile() {
        if (vecordFile != null) {
            vecordFile.delete();
        }
    }

    public void deletePicFile() {
        if (picFile != null) {
            picFile.delete();
        }
    }

    public int getCameraPosition() {
        return cameraPosition;
    }

    public void changeCameraFaceing() {
        // Flips between 0 (back) and 1 (front) and reopens the camera; the reopen happens only
        // while the surface exists.
        cameraPosition = cameraPosition == 1 ? 0 : 1;
        release();
        startPreview();
    }

    public void closeLight() {
        // Acts only when this view believes the flash is on.
        if (lightOn) {
            cameraManager.setFlash(false, false);
            lightOn = false;
        }
    }

    /**
     * @param currentState 0 录像（常亮），1 拍照（闪光）
     * @return 切换后是否打开
     */
    public boolean openOrCloseLight(int currentState) {
        // The result of setFlash becomes the new state, so an unsupported mode leaves lightOn
        // false.
        lightOn = cameraManager.setFlash(!lightOn, currentState == 0);
        return lightOn;
    }

    public void setMaskViewVisibility(int visibility) {
        maskView.setVisibility(visibility);
    }

    public void setRecordMaxTime(int recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
    }

    public void setSquarePhoto(boolean squarePhoto) {
        this.squarePhoto = squarePhoto;
    }

    public void setSquarePhotoWidth(int squarePhotoWidth) {
        this.squarePhotoWidth = squarePhotoWidth;
    }

    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
        this.progressListener = listener;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();

        void onRecordFailed();
    }

    public interface OnRecordProgressListener {
        void onProgressChanged(int time, int currentTime);
    }
}
