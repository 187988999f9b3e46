/*
 * Concatenates media files into one MPEG-4 by copying their compressed samples. The first file
 * decides the output tracks, one per kind (video, audio, or the bare mime for anything else).
 * Later files add samples only to tracks of a kind already present. Each file's samples are
 * shifted by a running offset that starts at zero and becomes one microsecond past the latest
 * timestamp written from the previous file. The muxer may start only after every track is added,
 * so the first file is opened once for its formats and again to copy its samples.
 */
package com.jd.lib.lorretia.maker.compose;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins recorded segments, one after the other, into one mp4 without re-encoding: the tracks
 * are those of the first segment, and each segment's samples follow the previous segment's end.
 */
public class VideoJoiner {
    private final List<String> paths;
    private final String outputPath;

    public VideoJoiner(List<String> paths, String outputPath) {
        this.paths = paths;
        this.outputPath = outputPath;
    }

    /**
     * Returns false when there are no paths or the first file has no track with a mime; extractor
     * and muxer errors are thrown to the caller.
     */
    public boolean join() throws Exception {
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Map<String, Integer> tracks = new HashMap<>();
        MediaExtractor first = new MediaExtractor();
        first.setDataSource(paths.get(0));
        for (int i = 0; i < first.getTrackCount(); i++) {
            MediaFormat format = first.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the first track of each kind is added, so a second video track in the first
            // file gets no output track.
            if (mime != null && !tracks.containsKey(kind(mime))) {
                tracks.put(kind(mime), muxer.addTrack(format));
            }
        }
        first.release();
        if (tracks.isEmpty()) {
            muxer.release();
            return false;
        }
        muxer.start();
        // One buffer is reused for every sample of every file.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offsetUs = 0;
        for (String path : paths) {
            // endUs starts at the offset, so a file with no copied samples still moves the next
            // offset on by one microsecond.
            long endUs = offsetUs;
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                Integer track = mime == null ? null : tracks.get(kind(mime));
                if (track == null) {
                    continue;
                }
                extractor.selectTrack(i);
                // Tracks are read one at a time from the start, so all samples of one track are
                // written before the next track's.
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    // Example: if the first file's latest sample sits at 3,000,000 us, the second
                    // file's offset is 3,000,001, so its sample at 0 is written at 3,000,001 and
                    // one at 40,000 at 3,040,001. The extractor's sync flag becomes the muxer's
                    // key-frame flag, and other flags are dropped.
                    info.set(0, size, offsetUs + extractor.getSampleTime(),
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(track, buffer, info);
                    // endUs keeps the latest timestamp over all tracks, so the next file starts
                    // after whichever track ran longest.
                    endUs = Math.max(endUs, info.presentationTimeUs);
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
            extractor.release();
            offsetUs = endUs + 1;
        }
        muxer.stop();
        muxer.release();
        return true;
    }

    private static String kind(String mime) {
        // Folds mimes into video or audio, so video/avc in one file and video/hevc in another go
        // to the same output track; any other mime stays as itself.
        return mime.startsWith("video/") ? "video" : mime.startsWith("audio/") ? "audio" : mime;
    }
}
