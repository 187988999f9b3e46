/*
 * Runs as its own thread to combine clips into one MP4 file, with an AudioMixThread and a
 * VideoMixThread both feeding a single MediaMuxer. run checks the inputs, creates the muxer and
 * starts both mix threads, passing this object so they can report back. Each mix thread reports
 * its track format through addTrack, and writeSampleData blocks on lock until both formats are in
 * and the muxer has started. finishAudio and finishVideo set the end flags; once both are set, the
 * muxer is stopped and onFinish is called. Failures go through finishWithResult, and setInputs,
 * setAudioSource and setEncodeConfig must be called before start().
 */
package media.mix;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;

import app.build.ResourceIds;
import base.build.host.AppContext;
import app.image.util.Logger2;
import media.audio.mix.AudioMixThread;
import media.mix.video.VideoMixThread;
import media.mix.source.EncodeConfig;
import media.mix.source.MediaSource;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 音视频合成
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaMixer extends Thread {
    /**
     * Track type codes for addTrack and writeSampleData, as separate bits (1 and 2); any other
     * value is ignored by both methods.
     */
    public static final int TRACK_VIDEO = 1;
    public static final int TRACK_AUDIO = 1 << 1;
    // 输入
    private List<VideoInfo> videoClips;
    private String outputPath;
    private MediaSource audioSource;
    private float audioGain = 1;
    /**
     * Stays 0 unless setAudioSource supplies a gain; run passes it to AudioMixThread together with
     * audioGain.
     */
    private float musicGain = 0;
    private EncodeConfig encodeConfig;

    private MediaMuxer muxer;
    /**
     * Stays -1 if the video side is reported through addTrack with a null format, because the
     * video flag is still set but no track is added.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex;
    /**
     * Guards the muxer, the track flags and started, and is also the monitor that writers wait on
     * until the muxer starts.
     */
    private final Object lock = new Object();
    private boolean audioTrackAdded = false;
    private boolean videoTrackAdded = false;
    private boolean started = false;
    private boolean audioFinished = false;
    private boolean videoFinished = false;
    private AudioMixThread audioMixer;
    private VideoMixThread videoMixer;
    private MixListener listener;

    private long startTime = 0;

    public MediaMixer(float audioGain) {
        this.audioGain = audioGain;
    }

    /**
     * Throws IllegalStateException when there are no clips or the output path is null or empty;
     * the message is read from string resources only when an app context exists.
     */
    private void validateInputs() {
        String message = "";
        if (videoClips == null || videoClips.size() == 0) {
            if (AppContext.getContext() != null)
                message = AppContext.getContext().getString(ResourceIds.StringRes.noVideoClips);

            throw new IllegalStateException(message);
        }
        if (TextUtils.isEmpty(outputPath)) {
            if (AppContext.getContext() != null)
                message = AppContext.getContext().getString(ResourceIds.StringRes.noOutputPath);

            throw new IllegalStateException(message);
        }
    }

    /**
     * Catches any failure from validation or from creating the MediaMuxer, reports it with code
     * 1102 and leaves muxer null, which run checks before creating the mix threads.
     */
    private void startMuxer() {
        try {
            validateInputs();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Throwable e) {
            e.printStackTrace();
            finishWithResult(false, 1102, e);
        }
    }

    /**
     * MediaMuxer.stop throws if the muxer never started, so stop is called only after a start.
     * Clearing muxer makes later writeSampleData calls drop their samples, and started is not
     * reset.
     */
    private void stopMuxer() {
        synchronized (lock) {
            try {
                if (muxer != null) {
                    if (started) muxer.stop();
                    muxer.release();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            videoTrackAdded = false;
            audioTrackAdded = false;
            muxer = null;
        }
    }

    // The muxer starts once both track types have been reported
    public void addTrack(int trackType, MediaFormat format) {
        synchronized (lock) {
            if (trackType == TRACK_VIDEO) {
                videoTrackAdded = true;
                if (format != null) {
                    videoTrackIndex = muxer.addTrack(format);
                }
            } else if (trackType == TRACK_AUDIO) {
                if (muxer == null) return;
                audioTrackIndex = muxer.addTrack(format);
                audioTrackAdded = true;
            }
            // Example: if video reports first, nothing starts; the later audio report starts the
            // muxer, and notifyAll wakes any writer already waiting in writeSampleData.
            if (videoTrackAdded && audioTrackAdded) {
                muxer.start();
                started = true;
                lock.notifyAll();
                Logger2.forwardError("muxer", "start media muxer waiting for data...");
            }

        }
    }

    /**
     * started is checked once without the lock so writers skip locking after start, then checked
     * again under the lock so a notifyAll that happens in between is not missed.
     */
    public void writeSampleData(int trackType, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (!started) {
            synchronized (lock) {
                if (!started) {
                    try {
                        lock.wait();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // An interrupted wait is reported as failure 1104, and finishWithResult
                        // clears muxer, so the write below is skipped.
                        finishWithResult(false, 1104, e);
                    }
                }
            }
        }
        if (muxer != null) {
            if (trackType == TRACK_VIDEO) {
                muxer.writeSampleData(videoTrackIndex, buffer, info);
            } else if (trackType == TRACK_AUDIO) {
            muxer.writeSampleData(audioTrackIndex, buffer, info);
            }
        }
    }


    public void setListener(MixListener listener) {
        this.listener = listener;
    }

    public void finishVideo() {
        videoFinished = true;
        checkFinished();
    }

    /**
     * Called from each mix thread's finish call. stopMuxer takes lock again, which Java monitors
     * allow for the same thread. The elapsed time since run began is logged only when a listener
     * is set.
     */
    public void checkFinished() {
        synchronized (lock) {
            boolean finished = videoFinished && audioFinished;
            if (finished) {
                stopMuxer();
                if (listener != null) {
                    listener.onFinish();
                    long cost = System.currentTimeMillis() - startTime;
                    Logger2.logDebugTag("MIX_TAG", "合成音视频cost : " + cost  + "ms");
                }
            }
        }
    }

        /**
         * On failure, cancels whichever mix threads exist and releases the muxer before telling
         * the listener; on success, it only forwards the result.
         */
        public void finishWithResult(boolean success, int errorCode, Throwable e) {
        if (!success) {
            if (audioMixer != null)
                audioMixer.cancel();
            if (videoMixer != null) {
                videoMixer.cancel();
            }
            stopMuxer();
        }
        if (listener != null) {
            listener.onResult(success, errorCode, e);
        }
    }

    public void setAudioSource(MediaSource audioSource, float musicGain) {
        this.audioSource = audioSource;
        this.musicGain = musicGain;
    }


    public void setEncodeConfig(EncodeConfig encodeConfig) {
        this.encodeConfig = encodeConfig;
    }

    public void setInputs(List<VideoInfo> videoClips, String outputPath) {
        this.videoClips = videoClips;
        this.outputPath = outputPath;
    }


    public void onProgress(long cur, long total) {
        if (listener != null) {
            listener.onProgress(cur, total);
        }
    }

    public void finishAudio() {
        audioFinished = true;
        checkFinished();
    }

    @Override
    public void run() {
        // The start time is read back in checkFinished to log the total mixing time.
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart();
        }
        try {
            // startMuxer does not throw, so a muxer failure is detected by a null muxer and the
            // mix threads are not created. Code 1101 covers exceptions while creating or starting them.
            startMuxer();
            // startMuxer has already reported the failure, so returning here avoids a second
            // onResult.
            if (muxer == null) {
                return;
            }
            audioMixer = new AudioMixThread(videoClips, audioSource, audioGain, musicGain, this);
            videoMixer = new VideoMixThread(videoClips, encodeConfig, this);
            audioMixer.start();
            videoMixer.start();
        } catch (Throwable e) {
            e.printStackTrace();
            finishWithResult(false, 1101, e);
        }
    }


    public interface MixListener {
        void onResult(boolean success, int resultCode, Throwable e);

        void onProgress(long now, long total);

        void onFinish();

        void onStart();
    }
}
