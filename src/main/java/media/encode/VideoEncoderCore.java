/*
 * Records microphone audio and surface-fed video into one MPEG-4 file. The constructor starts an
 * AAC encoder fed by an AudioRecord, starts an H.264 encoder whose input Surface callers render
 * into, and starts a looper thread that owns audio encoding. The caller pulls video output through
 * drainEncoder, and the AudioEncoder's handler loop pulls audio output; both go through addTrack
 * and writeSampleData, which share muxerLock. The muxer starts once the video track is added and,
 * when the microphone is recording, the audio track too; it stops after both signalAudioEnd and
 * signalVideoEnd. Audio flows only after startRecording; stopRecording ends the audio thread, and
 * drainEncoder(true) ends video.
 */
package media.encode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import media.lib.maker.core.record.callback.RecordCallbacks;

import app.image.util.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoEncoderCore {
    private static final String TAG = "VideoEncoderCore";

    // H.264 Advanced Video
    private static final String VIDEO_MIME = "video/avc";

    /**
     * Track types passed to addTrack and writeSampleData to choose which muxer track index is
     * used.
     */
    public static final int TRACK_AUDIO = 1;
    public static final int TRACK_VIDEO = 2;

    /**
     * Message codes that EncoderHandler dispatches on the audio thread.
     */
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_ENCODE = 2;
    private static final int MSG_QUIT = 3;
    private static final int MSG_PAUSE = 4;
    private static final int MSG_RESUME = 5;

    private final RecordCallbacks.RecordingCallback callback;

    // 编码输入
    private Surface inputSurface;
    // 视频编码器
    private MediaCodec videoCodec;
    // 混合器
    private MediaMuxer muxer;
    // 帧信息
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * audio
     */
    private AudioEncoder audioEncoder;
    /**
     * MIME type for AAC, used both for the audio format and to create the audio encoder.
     */
    private String audioMime = "audio/mp4a-latm";
    // 声道数
    private int channelCount = 2;
    /**
     * Stereo capture, matching channelCount = 2 so the PCM layout agrees with the encoder format.
     */
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    /**
     * Minimum AudioRecord buffer size, also used as the maximum number of bytes read per audio
     * chunk.
     */
    private int audioBufferSize;

    private MediaCodec audioCodec;
    /**
     * The TrackAdded pair decides when the muxer starts; the Done pair decides when it stops.
     */
    private boolean videoTrackAdded = false, audioTrackAdded = false, videoDone = false, audioDone = false;
    /**
     * Guards track registration and muxer start and stop; writers wait on it until addTrack starts
     * the muxer and calls notifyAll.
     */
    private Object muxerLock = new Object();
    private int videoTrackIndex, audioTrackIndex;
    /**
     * Set once by addTrack and never cleared, so a writer that sees true skips waiting.
     */
    private boolean muxerStarted;

    private Thread audioThread;
    //是否录制声音
    private boolean audioRecording = false;

    /**
     * Presentation time in microseconds of the latest written video sample, or -1 before the first
     * one.
     */
    public volatile long lastPresentationTimeUs = -1;

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public VideoEncoderCore(String outputPath,
                            int width, int height, int videoBitRate, int videoFrameRate, int videoIFrameInterval,
                            int audioBitRate, int audioSampleRate,
                            RecordCallbacks.RecordingCallback callback) throws IOException, IllegalStateException
    {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);// 混合器
        videoTrackAdded = false;
        audioTrackAdded = false;
        videoDone = false;
        audioDone = false;
        // -1 marks a track whose format has not yet been registered with the muxer.
        videoTrackIndex = -1;
        audioTrackIndex = -1;
        muxerStarted = false;

        this.callback = callback;

        /// audio
        final MediaFormat audioFormat = MediaFormat.createAudioFormat(audioMime, audioSampleRate, channelCount);
        // Selects the AAC Low Complexity profile.
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitRate);

        audioCodec = MediaCodec.createEncoderByType(audioMime);
        audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);// 只编码为压缩格式

        // Smallest buffer AudioRecord accepts for this sample rate, channel layout and sample
        // format.
        audioBufferSize = AudioRecord.getMinBufferSize(audioSampleRate, channelConfig, this.audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioSampleRate,
                channelConfig, this.audioFormat, audioBufferSize);
        // Start failures are only logged. The recording state checked below decides whether audio
        // is used at all.
        try{
            audioCodec.start();
            audioRecord.startRecording();
        }catch (Exception e){
            e.printStackTrace();
        }

        //录音启动失败，检查有无录音权限
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {// 启动录制
            audioRecording = true;
        }

        // One BufferInfo that each drainEncoder dequeue reuses for video output.
        bufferInfo = new MediaCodec.BufferInfo();

        /**
         * Video
         */
        MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);

        // The Surface color format makes the codec take frames from createInputSurface instead of
        // from byte buffers.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate);
        // Key-frame interval, in seconds.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, videoIFrameInterval);
        Logger2.logDebugTag(TAG, "format: " + videoFormat);

        videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
        videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only between configure and start, so this call must
        // stay before start.
        inputSurface = videoCodec.createInputSurface();
        videoCodec.start();

        // The audio thread builds its own looper and handler; startRecording waits for that before
        // sending MSG_START.
        audioEncoder = new AudioEncoder();
        audioThread = new Thread(audioEncoder);
        audioThread.start();

        // Tells the callback whether microphone capture started.
        if (callback != null) callback.onAudioAvailable(audioRecording);
    }

    /**
     * Probes the codec with getInputBuffers, which throws IllegalStateException when the codec is
     * not executing; a throw means not running.
     */
    private boolean isCodecRunning(MediaCodec codec) {
        try {
            ByteBuffer inputBuffers[] = codec.getInputBuffers();
        } catch (IllegalStateException e) {
            return false;
        }
        return true;
    }
    /**
     * Calls stop only when the probe says the codec is running, and always calls release in
     * finally. Errors from either step are logged, not rethrown.
     */
    private void releaseCodec(MediaCodec codec, String name) {
        try {
            if (!isCodecRunning(codec)) return;
            codec.stop();
        } catch (IllegalStateException e) {
            Logger2.forwardError(TAG, "Error stopping " + name + " encoder: " + e.getMessage());
        } finally {
            try {
                codec.release();
            } catch (IllegalStateException e) {
                Logger2.forwardError(TAG, "Error releasing " + name + " encoder: " + e.getMessage());
            }
        }
    }

    /**
     * Scans codecs in list order and returns the first encoder that lists mimeType, compared
     * ignoring case, or null when none matches.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static MediaCodecInfo findEncoderForType(String mimeType) {
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }

        return null;
    }

    /**
     * Static accessors through which the inner AudioEncoder reads the enclosing instance's fields.
     */
    public static boolean isAudioRecording(VideoEncoderCore encoderCore) {
        return encoderCore.audioRecording;
    }

    public static int getAudioBufferSize(VideoEncoderCore encoderCore) {
        return encoderCore.audioBufferSize;
    }

    public static boolean isMuxerStarted(VideoEncoderCore encoderCore) {
        return encoderCore.muxerStarted;
    }

    public static MediaCodec getAudioCodec(VideoEncoderCore encoderCore) {
        return encoderCore.audioCodec;
    }

    public static AudioRecord getAudioRecord(VideoEncoderCore encoderCore) {
        return encoderCore.audioRecord;
    }

    /**
     * Only stopMuxerIfDone calls this, under muxerLock. Nulling muxer makes later addTrack calls
     * return early.
     */
    private void stopMuxer() {
        Logger2.forwardError(TAG, "stopMediaMuxer");
        if (muxer != null) {
            if (muxerStarted) muxer.stop();
            muxer.release();
            audioTrackAdded = false;
            videoTrackAdded = false;
            muxer = null;
        }
    }

    /**
     * Registers an encoder's output format as a muxer track; it is ignored once the muxer has been
     * released.
     */
    public void addTrack(int trackType, MediaFormat format) {
        synchronized (muxerLock) {
            if (muxer == null) return;

            if (TRACK_AUDIO == trackType) {
                Logger2.forwardError(TAG, "add audio format");
                audioTrackIndex = muxer.addTrack(format);
                audioTrackAdded = true;
            } else if (TRACK_VIDEO == trackType) {
                Logger2.forwardError(TAG, "add video format");
                videoTrackIndex = muxer.addTrack(format);
                videoTrackAdded = true;
            }
            // Example: without microphone capture, the first video format change starts the muxer;
            // with capture, the muxer starts on whichever of the two formats arrives second.
            if((audioTrackAdded || !audioRecording) && videoTrackAdded) {
                muxer.start();
                muxerStarted = true;
                // Wakes every encoder thread blocked in writeSampleData.
                muxerLock.notifyAll();
                Logger2.forwardError(TAG, "start media muxer waiting for data...");
            }
        }
    }
    /**
     * Blocks the calling encoder thread until the muxer has started, then writes to the track that
     * trackType selects.
     */
    public void writeSampleData(int trackType, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        //这里如果不加锁，等audio start之后video还没开始，就写入了
        if(!muxerStarted){
            synchronized(muxerLock) {
                // Checked again under the lock, because addTrack may start the muxer between the
                // unlocked check and getting the lock.
                if(!muxerStarted) {
                    try {
                        // An interrupt ends the wait, and the interrupt is only logged.
                        muxerLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (TRACK_AUDIO == trackType) {
            muxer.writeSampleData(audioTrackIndex, byteBuf, bufferInfo);
        } else if(TRACK_VIDEO == trackType) {
            muxer.writeSampleData(videoTrackIndex, byteBuf, bufferInfo);
            // Only video samples update lastPresentationTimeUs and report progress.
            lastPresentationTimeUs = bufferInfo.presentationTimeUs;
            if (callback != null) callback.onProgress(lastPresentationTimeUs);
        }
    }

    /**
     * Called from the audio thread after the audio encoder emits end of stream.
     */
    public void signalAudioEnd() {
        Logger2.forwardError(TAG, "audioIsOver");
        audioDone = true;
        stopMuxerIfDone();
    }

    /**
     * Moves all currently available H.264 output into the muxer. With endOfStream it first signals
     * end of input, keeps looping until the end-of-stream buffer appears, and then marks video
     * done.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            Logger2.logDebugTag(TAG, "sending EOS to video encoder");
            videoCodec.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = videoCodec.getOutputBuffers();
        while (true) {

            // 最多尝试4次，超时时间逐次递增
            int encoderStatus = -1;
            // Up to four dequeue attempts with timeouts of 0, 3000, 6000 and 9000 µs. The first
            // call that returns without throwing breaks out, so the longer timeouts apply only
            // after an exception.
            int MAX_CYCLE_100 = 4;
            int TIMEOUT_US = 3000;
            for (int i = 0; i < MAX_CYCLE_100; i++) {
                try {
                    encoderStatus = videoCodec.dequeueOutputBuffer(bufferInfo, i * TIMEOUT_US);
                    break;
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    continue;
                }
            }

            // -1 is both INFO_TRY_AGAIN_LATER and the value left when all four attempts threw.
            // Without end of stream the drain stops; with it, the loop keeps polling.
            if (encoderStatus == -1) {
                if (!endOfStream) {
                    break;
                } else {
                    Logger2.logDebugTag(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                // Older API levels can replace the output buffer array, so it is refetched before
                // indexing it again.
                encoderOutputBuffers = videoCodec.getOutputBuffers();

            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                // The encoder reports its output format before the first encoded buffer;
                // registering it here may start the muxer.
                addTrack(TRACK_VIDEO, videoCodec.getOutputFormat());

            } else if (encoderStatus < 0) {
                // let's ignore it
                Logger2.logVerbose(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                // 正常
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Logger2.logVerbose(TAG, "reached end of stream unexpectedly");
                    } else {
                        Logger2.logDebugTag(TAG, "end of stream reached");
                    }
                    // The end-of-stream buffer ends the loop either way. When it arrives
                    // unexpectedly, endOfStream is false, so video is not marked done.
                    break;
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Logger2.logDebugTag(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Setting size to zero makes the check below skip the write while the buffer
                    // is still released.
                    bufferInfo.size = 0;
                }

                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (bufferInfo.size != 0) {// SPS-PPS 头帧不写入mediaMuxer
                    writeSampleData(TRACK_VIDEO, encodedData, bufferInfo);

                    if (! muxerStarted) {
                        Logger2.forwardError(TAG, "loss video data!!!!!!!!!!!!!");
                    }
                }
                // Hands the buffer back to the codec; false because nothing is rendered from
                // encoder output.
                videoCodec.releaseOutputBuffer(encoderStatus, false);
            }
        }

        if (endOfStream)
            signalVideoEnd();
    }

    public void signalVideoEnd() {
        Logger2.forwardError(TAG, "videoIsOver");
        videoDone = true;
        stopMuxerIfDone();
    }

    /**
     * Whichever of audio or video finishes second stops the muxer. The first finisher only sets
     * its flag.
     */
    public void stopMuxerIfDone() {
        synchronized (muxerLock) {
            if(audioDone && videoDone) stopMuxer();
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public synchronized long getLastPresentationTimeUs() {
        return lastPresentationTimeUs;
    }



    /**
     * Runs on the audio thread's looper and forwards each message to the AudioEncoder. The encoder
     * is held weakly, so messages do nothing once it is collected. MSG_QUIT ends the looper, and
     * with it AudioEncoder.run.
     */
    public static class EncoderHandler extends Handler {

        private WeakReference<AudioEncoder> encoderRef;

        public EncoderHandler(AudioEncoder encoder) {
            encoderRef = new WeakReference<AudioEncoder>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            AudioEncoder encoder = encoderRef.get();
            if (encoder == null) return;
            switch (what) {
                case MSG_START:
                    encoder.onStarted();
                    break;
                case MSG_ENCODE:
                    encoder.encodeStep();
                    break;
                case MSG_STOP:
                    encoder.requestStop();
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                case MSG_RESUME:
                    encoder.resume();
                    break;
                case MSG_PAUSE:
                    encoder.pause();
                    break;
            }
        }
    }



    /**
     * Releases both codecs and the AudioRecord but leaves the muxer alone. The audio thread
     * reaches audioCodec and audioRecord through the accessors, so stopRecording should have
     * joined it first.
     */
    public void releaseEncoders() {
        Logger2.logDebugTag(TAG, "releasing encoder objects");
        if (videoCodec != null) {
            releaseCodec(videoCodec, "video");
            videoCodec = null;
        }

        if (audioCodec != null) {
            releaseCodec(audioCodec, "audio");
            audioCodec = null;
        }

        // stop() precedes release(). stop() runs only when recording had started.
        if (audioRecord != null) {
            // stop applies only when recording had started; release always runs.
            if (audioRecording) audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
    // 暂停录像
    public void pauseRecording() {
        // Pausing is posted to the audio thread, so it takes effect between chunks.
        if(audioEncoder != null) audioEncoder.sendPause();
    }

    public void startRecording() {
        // Blocks until the audio thread's handler exists, then posts MSG_START.
        if(audioEncoder != null) audioEncoder.awaitReadyAndStart();
    }

    public void resumeRecording() {
        if(audioEncoder != null) audioEncoder.sendResume();
    }
    // 停止录像
    public void stopRecording() {
        // MSG_STOP only clears running. The next encodeStep drains audio to end of stream, calls
        // signalAudioEnd and posts MSG_QUIT, which lets the thread finish.
        if(audioEncoder != null) audioEncoder.sendStop();
        if(audioThread != null) try {
            // Waits for the audio thread to end, so audio end has been signalled when this returns
            // normally.
            audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio side of the recording, run on its own looper thread. Each MSG_ENCODE handles one chunk
     * and posts the next, so encoding, pause, resume and stop all happen in turn on that thread.
     */
    public class AudioEncoder implements Runnable {

        public EncoderHandler handler;

        /**
         * running is cleared by MSG_STOP; once it is false, queued input carries the end-of-stream
         * flag.
         */
        private boolean running = true, finished = false;
        /**
         * System.nanoTime at MSG_START, the zero point for audio timestamps; -1 before start.
         */
        private long baseTimeStamp = -1;
        private boolean paused = false;
        /**
         * pauseDelay holds the total nanoseconds spent paused, which is subtracted from every
         * later timestamp.
         */
        private long pauseStart, pauseDelay;

        /**
         * Feeds at most one PCM read into the codec, then drains every ready output buffer. It
         * returns true on end-of-stream output, or at once when the microphone is not recording.
         */
        private boolean encodeAudioChunk() throws IOException {

            if(!isAudioRecording(VideoEncoderCore.this)) return true;

            // Zero timeout: when no input buffer is free, this step skips reading and only drains
            // output.
            int audioIndex = getAudioCodec(VideoEncoderCore.this).dequeueInputBuffer(0);
            if (audioIndex >= 0) {

                ByteBuffer inBuffer = getInputBuffer(getAudioCodec(VideoEncoderCore.this),audioIndex);
                inBuffer.clear();

                // Reads up to audioBufferSize bytes directly into the codec's input buffer.
                int size = getAudioRecord(VideoEncoderCore.this).read(inBuffer, getAudioBufferSize(VideoEncoderCore.this));
                if (size > 0) {
                    //得到presentationTimeUs
                    if(baseTimeStamp != -1) {
                        long nanoTime = System.nanoTime();
                        // Example: base 1,000,000,000 ns, now 3,500,000,000 ns and pauseDelay
                        // 500,000,000 ns give (3.5e9 − 1e9 − 0.5e9) / 1000 = 2,000,000 µs.
                        long TimeStampAudio = (nanoTime - baseTimeStamp - pauseDelay) / 1000;
                        if(Logger2.debugMode)
                            Logger2.forwardWarning(TAG,"TimeStampAudio=" + TimeStampAudio + ";nanoTime=" + nanoTime
                                + ";baseTimeStamp=" + baseTimeStamp + ";pauseDelay=" + pauseDelay);
                        //把数据添加到编码器
                        getAudioCodec(VideoEncoderCore.this).queueInputBuffer(audioIndex, 0, size,
                                TimeStampAudio, running? 0:MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }else getAudioCodec(VideoEncoderCore.this).queueInputBuffer(audioIndex, 0, size,
                            0, running? 0: MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex = -1;
            // Any negative status ends this drain, including the format change after its addTrack;
            // the next chunk resumes draining.
            do {
                outIndex = getAudioCodec(VideoEncoderCore.this).dequeueOutputBuffer(info, 0);
                if (outIndex >= 0) {

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger2.forwardError(TAG, "audio end");
                        getAudioCodec(VideoEncoderCore.this).releaseOutputBuffer(outIndex, false);
                        return true;
                    }

                    ByteBuffer outBuffer = getOutputBuffer(getAudioCodec(VideoEncoderCore.this),outIndex);
                    // Moves the buffer position to the payload start before it is handed to the
                    // muxer.
                    outBuffer.position(info.offset);

                    // Only positive timestamps are written; buffers at time 0 or less are released
                    // without muxing.
                    if (info.presentationTimeUs > 0) {
                        writeSampleData(TRACK_AUDIO, outBuffer, info);
                        if (!isMuxerStarted(VideoEncoderCore.this)) {
                            Logger2.forwardError(TAG, "loss audio data!!!!!!!!!!!!!");
                        }
                    }
                    getAudioCodec(VideoEncoderCore.this).releaseOutputBuffer(outIndex, false);

                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    addTrack(TRACK_AUDIO, getAudioCodec(VideoEncoderCore.this).getOutputFormat());
                }
            } while (outIndex >= 0);

            return false;
        }

        /**
         * Called after stop: each chunk queues input with the end-of-stream flag, and it repeats
         * until encodeAudioChunk sees end-of-stream output.
         */
        private void encodeUntilEnd() throws IOException {

            boolean isEnd = false;
            while (!isEnd) {
                isEnd = encodeAudioChunk();
            }

            signalAudioEnd();
        }

        /**
         * Chooses between per-index buffer access (Lollipop and later) and the older buffer array.
         */
        private ByteBuffer getInputBuffer(MediaCodec codec, int index) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return codec.getInputBuffer(index);
            } else {
                return codec.getInputBuffers()[index];
            }
        }

        private ByteBuffer getOutputBuffer(MediaCodec codec, int index) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return codec.getOutputBuffer(index);
            } else {
                return codec.getOutputBuffers()[index];
            }
        }

        /**
         * Example: pausing at 10 s and resuming at 13 s adds 3,000,000,000 ns to pauseDelay, so
         * audio timestamps continue from 10 s.
         */
        public void pause() {
            paused = true;
            pauseStart = System.nanoTime();
        }

        public void resume() {
            // pauseStart is reused to hold the length of this pause.
            pauseStart = (System.nanoTime() - pauseStart);
            pauseDelay += pauseStart;
            paused = false;
        }

        /**
         * While paused and still running, it only reposts MSG_ENCODE, so the loop keeps cycling
         * without reading audio. Once stopped, paused or not, it drains to the end and posts
         * MSG_QUIT.
         */
        public void encodeStep() {
            try {
                if(!finished) {
                    if(!paused) {
                        if(running) {
                            encodeAudioChunk();
                            handler.sendEmptyMessage(MSG_ENCODE);
                        } else {
                            encodeUntilEnd();
                            handler.sendEmptyMessage(MSG_QUIT);
                        }
                    } else if (running) {
                        handler.sendEmptyMessage(MSG_ENCODE);
                    } else {
                        encodeUntilEnd();
                        handler.sendEmptyMessage(MSG_QUIT);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void onStarted() {
            // Fixes the timestamp zero point, then posts the first encode step that starts the
            // self-posting loop.
            baseTimeStamp = System.nanoTime();
            handler.sendEmptyMessage(MSG_ENCODE);
        }

        public void requestStop() {
            running = false;
        }

        public void sendPause() {
            handler.sendEmptyMessage(MSG_PAUSE);
        }

        public void sendResume() {
            handler.sendEmptyMessage(MSG_RESUME);
        }

        /**
         * Set under readyLock once the handler exists, so awaitReadyAndStart skips waiting if run
         * already signalled.
         */
        private boolean ready;

        private Object readyLock = new Object();

        public void awaitReadyAndStart(){
            synchronized (readyLock){
                if (!ready){
                    try {
                        readyLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(MSG_START);
            }
        }

        public void sendStop() {
            handler.sendEmptyMessage(MSG_STOP);
        }

        @Override
        public void run() {
            // The Handler binds to the current thread's looper, so the looper must be prepared
            // before the handler is created.
            Looper.prepare();
            handler = new EncoderHandler(this);
            synchronized (readyLock){
                ready = true;
                readyLock.notify();
            }
            // Blocks here processing messages until MSG_QUIT.
            Looper.loop();
            // Clears the handler after the loop ends; later callers of awaitReadyAndStart would
            // wait for a ready signal.
            synchronized (readyLock){
                ready = false;
                handler = null;
            }
        }
    }
}
