/*
 * Encodes video from a GL texture on a dedicated thread that owns a Looper. startRecording2 starts
 * that thread, blocks until its EncoderHandler exists and then posts a start message. The other
 * public calls also post messages, which the handler routes through the static dispatch methods to
 * private handlers on that thread. Starting builds the encoder, an EGL surface on its input
 * surface and the filter. Each frame then drains output, draws the texture and overlay, stamps the
 * time minus paused time and swaps. Stopping drains and releases everything, then quits the loop
 * so the thread can be started again.
 */
package com.jd.lib.lorretia.maker.record.video;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jd.lib.lorretia.maker.record.EncodeInfo;

import androidx.annotation.NonNull;

import base.build.host.AppContext;
import media.lib.maker.core.gl.filter.FilterBase;
import media.lib.maker.core.gl.filter.Overlay;
import media.lib.maker.core.gl.filter.ResourceFilter;
import media.lib.maker.core.gl.util.TransformUtils;
import app.image.util.Logger2;
import media.lib.maker.core.record.callback.RecordCallbacks.RecordingCallback;
import camera.ratio.video.gl.OutputCore;
import media.encode.SurfaceEncoderOutput;
import media.encode.VideoEncoderCore;

import java.lang.ref.WeakReference;

/**
 * 说明： 在独立的编码线程中，把 GL 纹理绘制到编码器输入 Surface 上进行视频编码的对象。
 * 确保调用 startRecording2()。
 */
public class TextureMovieEncoder implements Runnable {

    private static final String TAG = "TextureMovieEncoder";

    private static final boolean VERBOSE = false;

    /**
     * Message codes understood by EncoderHandler; any other value makes handleMessage throw.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_QUIT = 5;
    private static final int MSG_PAUSE = 6;
    private static final int MSG_RESUME = 7;

    // ----- 可从任意线程访问的对象 -----
    private volatile EncoderHandler mHandler;

    /**
     * Guards mReady, mRunning and handler creation; startRecording2 waits on it until run
     * notifies.
     */
    private Object mReadyFence = new Object();      // 同步:READY
    /**
     * True only while the encoder thread's loop runs; frameAvailable and setTextureId drop
     * requests while it is false.
     */
    private boolean mReady;
    private boolean mRunning;
    /**
     * Read on the encoder thread for error and stop notices.
     */
    private RecordingCallback listener;

    private OutputCore eglCore;
    private FilterBase filter;
    private SurfaceEncoderOutput surfaceOutput;
    /**
     * 编码封装
     */
    private VideoEncoderCore mediaEncoder;
    /**
     * 叠加层
     */
    private Overlay overlay;

    /**
     * Used only when building the transform matrix at start; -1 until setViewSize is called.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * Encoded size, set when start is handled and swapped from the configured size for 90 and 270
     * rotations; -1 before that.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    /**
     * GL texture name drawn on each frame; 0 until a texture id message is handled.
     */
    private int texture;
    /**
     * 4x4 matrix filled by TransformUtils.computeMatrix at start and handed to the filter.
     */
    private float[] matrix = new float[16];


    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     * -1 means no frame has been drawn since start; the first drawFrame sets it and starts the
     * encoder. These times are System.nanoTime values or sums of differences between them.
     */
    private long startTime = -1;
    public long pausedTotal;
    public long pauseStartTime;


    /**
     * Only constructs the filter; its GL objects are created later by filter.create() on the
     * encoder thread, once an EGL surface is current.
     */
    public TextureMovieEncoder() {
        filter = new ResourceFilter(AppContext.getContext().getResources());
    }

    /**
     * 编码配置类。 使用来配置{@link TextureMovieEncoder}。
     */
    public static class EncoderConfig extends EncodeInfo {
        public final String outputPath;
        public final int width;
        public final int height;
        public final int cropWidth;
        public final int cropHeight;
        public final int rotation;
        public final EGLContext sharedContext;

        /**
         * width and height are the unrotated size; prepareEncoder swaps them for 90 and 270
         * rotations.
         */
        public EncoderConfig(String outputPath, int width, int height, int cropWidth, int cropHeight, int rotation, @NonNull EncodeInfo encodeInfo, EGLContext sharedEglContext) {
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.rotation = rotation;
            this.sharedContext = sharedEglContext;

            //复制编码信息
            this.bitRate = encodeInfo.bitRate;
            this.frameRate = encodeInfo.frameRate;
            this.keyFrameInterval = encodeInfo.keyFrameInterval;
            this.audioBitRate = encodeInfo.audioBitRate;
            this.audioSampleRate = encodeInfo.audioSampleRate;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + bitRate +
                    " to '" + outputPath + "' ctxt=" + sharedContext;
        }
    }

    /**
     * 通知错误
     */
    private void reportError(int errorCode, Throwable error) {
        // When called from prepareEncoder this runs on the encoder thread, so the posted stop and
        // quit are handled after the current message finishes. The listener is read into a local,
        // so the check and the call use one value.
        stopRecording();
        // 通知录像错误
        RecordingCallback listener = this.listener;
        if (listener != null) {
            listener.onRecordError(errorCode, error);
        }
    }

    /**
     * 启动编码线程，等待其就绪后发送开始录像的消息。
     *
     * @param config 编码配置
     */
    public void startRecording2(EncoderConfig config) {
        Logger2.logDebugTag(TAG, "Encoder: startRecording()");
        // Holding the lock across thread start and wait makes a concurrent second call see
        // mRunning and return. wait releases the lock, so run can set mReady and notify.
        synchronized (mReadyFence) {
            if (mRunning) {
                Logger2.forwardError(TAG, "Encoder thread already running");
                return;
            }
            mRunning = true;
            new Thread(this, "TextureMovieEncoder").start();
            // The loop guards against spurious wakeups; interrupts are ignored, so this call
            // blocks until the thread is ready.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // 忽略
                }
            }
        }

        if (mHandler != null) {
            // The config travels as the message object and is handled by prepareEncoder on the
            // encoder thread.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
        }
    }

    /**
     * 告诉编码器停止录像，并退出编码线程。
     */
    public void stopRecording() {
        if (mHandler != null) {
            // Queue order makes stop run before the loop quits; messages posted after the quit are
            // not delivered.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
        }
    }

    /**
     * 告诉编码器暂停录像。
     */
    public void pauseRecording() {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PAUSE));
        }
    }

    /**
     * 告诉编码器恢复录像。
     */
    public void resumeRecording() {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_RESUME));
        }
    }

    /**
     * 返回是否有正在运行的编码线程。
     */
    public boolean isRunning() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    /**
     * 设置视图大小，用于计算变换矩阵
     */
    public void setViewSize(int width, int height) {
        // Not synchronized; the encoder thread reads these when handling the start message, so set
        // them before startRecording2.
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * 告诉编码器更新其共享EGL上下文。请求在编码线程中排队处理。
     */
    public void updateSharedContext(EGLContext sharedContext) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
        }
    }

    /**
     * 提示编码器有新帧可用。编码线程未就绪时直接忽略。
     */
    public void frameAvailable() {
        // Frames arriving before the thread is ready, or after it quit, are dropped.
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE));
        }
    }

    /**
     * 告诉编码器，渲染器使用GLES纹理的名称。
     * <p>
     * 请求进入队列，仅因为它的方便。
     */
    public void setTextureId(int id) {
        // Ids sent before startRecording2 has made the thread ready are dropped, so set the
        // texture after starting.
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
        }
    }

    /**
     * 编码线程的入口点。
     */
    @Override
    public void run() {
        // 准备EncoderHandler（并且相关的Looper），这是我们线程中的 Looper。
        Looper.prepare();
        // The handler is created after Looper.prepare so it binds to this thread's queue. Setting
        // mReady and notifying releases startRecording2.
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        // Processes messages here until MSG_QUIT quits the looper.
        Looper.loop();

        synchronized (mReadyFence) {
            // Clearing the flags and handler lets startRecording2 start a new thread, and makes
            // the posting methods skip until then.
            mReady = mRunning = false;
            mHandler = null;
        }
    }

    /**
     * 处理 MSG_START_RECORDING 消息，初始化编码器的状态。
     *
     * @param config
     */
    private void prepareEncoder(EncoderConfig config) {
        // Example: a 1280x720 config with rotation 90 gives a 720x1280 video; 0 and 180 keep
        // 1280x720.
        if (config.rotation == 0 || config.rotation == 180) {
            videoWidth = config.width;
            videoHeight = config.height;
        } else {
            videoWidth = config.height;
            videoHeight = config.width;
        }

        try {
            mediaEncoder = new VideoEncoderCore(config.outputPath, videoWidth, videoHeight, config.bitRate, config.frameRate, config.keyFrameInterval, config.audioBitRate, config.audioSampleRate, listener);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.forwardError(TAG, "准备编码失败");
            // After an error is reported, the rest of setup is skipped, so no new EGL surface or
            // filter is created for this start.
            this.reportError(3101, e);
            return;
        }

        eglCore = new OutputCore(config.sharedContext, 1);

        if (mediaEncoder == null) {
            this.reportError(3102, new Throwable("mEglCore is null~"));
        } else {
            // The EGL window surface wraps the encoder's input surface. It must be current before
            // filter.create() and the GL drawing that follows on this thread.
            surfaceOutput = new SurfaceEncoderOutput(eglCore, mediaEncoder.getInputSurface(), true);
            surfaceOutput.makeCurrent();

            filter.create();
            // Combines the view size from setViewSize with the crop size and rotation from the
            // config.
            TransformUtils.computeMatrix(matrix,
                    viewWidth, viewHeight,
                    config.cropWidth, config.cropHeight, config.rotation);
            filter.setMatrix(matrix);
            if (config.rotation != 0) {
                filter.setRotation(config.rotation);
            }
            // Resetting these lets the first frame after this start set the time base and start
            // the encoder.
            this.startTime = -1;
            this.pausedTotal = 0;
        }
    }

    private void handleStartRecording(EncoderConfig config) {
        prepareEncoder(config);
    }

    private void handleUpdatedSharedContext(EGLContext newSharedContext) {
        Logger2.logDebugTag(TAG, "handleUpdatedSharedContext " + newSharedContext);

        // 使用新的共享上下文重建 EGL 环境：
        // 先释放旧的输出 Surface 和旧的 OutputCore，
        // 再用新的共享上下文创建 OutputCore 并重新绑定到输出 Surface。
        surfaceOutput.releaseEglSurface();
        // Expects a completed start, since surfaceOutput and eglCore are used without null checks.
        // The old EGL surface is released before the old OutputCore; the same output is then
        // rebound to the new core and made current again.
        eglCore.release();
        eglCore = new OutputCore(newSharedContext, 1);
        surfaceOutput.setEncoder(eglCore);
        surfaceOutput.makeCurrent();
    }

    /**
     * 处理stopRecording（）。
     *
     * 清空编码器剩余数据，停止并释放编码器。
     */
    private void handleStopRecording() {
        Logger2.logDebugTag(TAG, "handleStopRecording");

        //清空最后的编码数据，然后释放编码器
        if (mediaEncoder != null) {
            try {
                // Errors while draining are only printed, so stopping and releasing still run.
                mediaEncoder.drainEncoder(true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mediaEncoder.stopRecording();    //停止编码器
        }
        // mediaEncoder is released but left set, so the MSG_STOP_RECORDING case can still read its
        // last presentation time after this returns.
        releaseEncoder();

    }

    /**
     * 释放编码器资源
     */
    public void releaseEncoder() {
        if (mediaEncoder != null) {
            mediaEncoder.releaseEncoders();
        }
        // Nulled after release, so a repeat call skips them.
        if (surfaceOutput != null) {
            surfaceOutput.release();
            surfaceOutput = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }


    private void handlePause() {
        // Stores the pause start; handleResume turns it into the length of the pause.
        pauseStartTime = System.nanoTime();
        if (mediaEncoder != null) {
            mediaEncoder.pauseRecording();
        }
    }

    private void handleResume() {
        long currentTimeStamp = System.nanoTime();
        // Example: paused at 5_000_000_000 ns and resumed at 7_000_000_000 ns adds 2_000_000_000
        // ns to pausedTotal, which drawFrame subtracts from later timestamps.
        pauseStartTime = currentTimeStamp - pauseStartTime;
        pausedTotal += pauseStartTime;
        if (mediaEncoder != null) {
            mediaEncoder.resumeRecording();
        }
    }


    private void storeTextureId(int id) {
        texture = id;
    }

    /**
     * Both sizes are -1 until a start message has been handled.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * 处理 frameAvailable() 调用：编码下一帧输出，时间戳扣除暂停的总时长。
     */
    private void drawFrame() {
        try {
            VideoEncoderCore videoEncoderCore = mediaEncoder;
            if (videoEncoderCore != null) {
                // Pulls encoded output without ending the stream before the next frame is
                // submitted; failures are printed and drawing continues.
                videoEncoderCore.drainEncoder(false);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The viewport matches the encoded size, so the filter fills the whole encoder frame.
        GLES20.glViewport(0, 0, this.videoWidth, this.videoHeight);
        this.filter.setTextureId(texture);
        this.filter.draw();

        //绘制其他层
        Overlay overlay = this.overlay;
        // Read into a local once, so a setOverlay from another thread cannot change it between the
        // check and the draw. The overlay draws with its own viewport size.
        if (overlay != null) {
            GLES20.glViewport(0, 0, overlay.width, overlay.height);
            overlay.draw();
        }

        // The first frame after start fixes the time base and starts the encoder.
        if( this.startTime == -1 ) {
            this.startTime = System.nanoTime();
            if( mediaEncoder != null ){
                mediaEncoder.startRecording();
            }
        }

        long currentNanoTime = System.nanoTime();
        // Example: startTime 1_000_000_000, now 4_000_000_000 and pausedTotal 1_000_000_000 give
        // 2_000_000_000 ns. The first frame gets about 0.
        long duration = currentNanoTime - startTime - pausedTotal;
        if (surfaceOutput != null) {
            surfaceOutput.setPresentationTime(duration);
            surfaceOutput.swapBuffers();
        }
    }

    /**
     * 处理编码线程消息队列中的消息。
     * <p>
     * 使用弱引用持有编码器，避免泄漏。
     */
    public class EncoderHandler extends Handler {
        /**
         * If the encoder has been collected, handleMessage logs and returns without acting.
         */
        private WeakReference<TextureMovieEncoder> mWeakEncoderThread;

        /**
         * 在编码线程上调用构造函数。
         */
        public EncoderHandler(TextureMovieEncoder encoderThread) {
            mWeakEncoderThread = new WeakReference<>(encoderThread);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message inputMessage) {
            if (inputMessage == null) return;
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            TextureMovieEncoder encoder = mWeakEncoderThread.get();
            if (encoder == null) {
                Logger2.logVerbose(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    // Start messages without an EncoderConfig are ignored.
                    if (obj != null && obj instanceof TextureMovieEncoder.EncoderConfig) {
                        dispatchStartRecording(encoder, (EncoderConfig) obj);
                    }
                    break;
                case MSG_STOP_RECORDING:
                    dispatchStopRecording(encoder);
                    // After stopping, reports the encoder's last presentation time through the
                    // listener. Both are read from the outer instance, which is the encoder that
                    // run passed in.
                    if (getListener(TextureMovieEncoder.this) != null && getMediaEncoder(TextureMovieEncoder.this) != null) {
                        getListener(TextureMovieEncoder.this).onRecordStopped(getMediaEncoder(TextureMovieEncoder.this).getLastPresentationTimeUs());
                    }
                    break;
                case MSG_FRAME_AVAILABLE:
                    dispatchDrawFrame(encoder);
                    break;
                case MSG_SET_TEXTURE_ID:
                    dispatchSetTextureId(encoder, inputMessage.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    if (obj instanceof EGLContext) {
                        dispatchUpdateSharedContext(encoder, (EGLContext) obj);
                    }
                    break;
                case MSG_QUIT:
                    // Ends Looper.loop in run, which then clears mReady, mRunning and mHandler.
                    Looper.myLooper().quit();
                    break;
                case MSG_PAUSE:
                    dispatchPause(encoder);
                    break;
                case MSG_RESUME:
                    dispatchResume(encoder);
                    break;
                default:
                    // Codes outside the defined set throw on the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * 以下方法由 EncoderHandler 在编码线程上调用。
     */
    public static void dispatchStartRecording(TextureMovieEncoder encoder, EncoderConfig config) {
        encoder.handleStartRecording(config);
    }

    public static void dispatchStopRecording(TextureMovieEncoder encoder) {
        encoder.handleStopRecording();
    }

    /**
     * getListener and getMediaEncoder give the handler read access for the stop notification.
     */
    public static RecordingCallback getListener(TextureMovieEncoder encoder) {
        return encoder.listener;
    }

    public static VideoEncoderCore getMediaEncoder(TextureMovieEncoder encoder) {
        return encoder.mediaEncoder;
    }

    public static void dispatchDrawFrame(TextureMovieEncoder encoder) {
        encoder.drawFrame();
    }

    public static void dispatchSetTextureId(TextureMovieEncoder encoder, int id) {
        encoder.storeTextureId(id);
    }

    public static void dispatchUpdateSharedContext(TextureMovieEncoder encoder, EGLContext sharedContext) {
        encoder.handleUpdatedSharedContext(sharedContext);
    }

    public static void dispatchPause(TextureMovieEncoder encoder) {
        encoder.handlePause();
    }

    public static void dispatchResume(TextureMovieEncoder encoder) {
        encoder.handleResume();
    }


    /**
     * Set this before startRecording2: prepareEncoder passes it into VideoEncoderCore. reportError
     * and the stop notice read the current value.
     */
    public void setListener(RecordingCallback listener) {
        this.listener = listener;
    }
}
