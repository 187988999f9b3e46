/*
 * Cuts a time range out of a media file by copying its compressed samples into a new MP4 with
 * MediaMuxer, without decoding. videoClip runs clip on a new thread and posts the outcome to the
 * main looper, so the listener runs on the main thread and receives the output path in both
 * outcomes.
 */
package com.jd.lib.unification.video.editor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 不重新编码地截取视频片段：按时间复制各轨道的样本到新文件
 */
public class VideoClipUtils {

    public static void videoClip(final String srcPath, final String outDir, final String outName,
                                 final double startS, final double endS, final VideoClip.ClipFinishListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String outPath = new File(outDir, outName).getAbsolutePath();
        new Thread(() -> {
            // Seconds become microseconds, e.g. 1.5 s gives 1,500,000 µs.
            boolean success = clip(srcPath, outPath, (long) (startS * 1000000), (long) (endS * 1000000));
            main.post(() -> {
                if (success) {
                    listener.onClipSuccess(outPath);
                } else {
                    listener.onClipFailed(outPath);
                }
            });
        }).start();
    }

    static boolean clip(String srcPath, String outPath, long startUs, long endUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            if (extractor.getTrackCount() == 0) {
                return false;
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is added before muxer.start, because MediaMuxer accepts no tracks
                // after starting.
                outTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    // One buffer serves all tracks, so it is at least 1 MiB and grows to the
                    // largest KEY_MAX_INPUT_SIZE that any track declares.
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < trackCount; i++) {
                extractor.selectTrack(i);
                // Tracks are copied one at a time, each from the sync sample at or before startUs,
                // so the video begins on a keyframe.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    // Stops at the end of the stream (negative size) or at the first sample after
                    // endUs.
                    if (info.size < 0 || time > endUs) {
                        break;
                    }
                    info.offset = 0;
                    // Samples earlier than startUs are pinned to 0: with a keyframe at 4.8 s and a
                    // start of 5 s, that sample is written at 0 and one at 5.5 s is written at
                    // 500,000 µs.
                    info.presentationTimeUs = Math.max(0, time - startUs);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(outTracks[i], buffer, info);
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
