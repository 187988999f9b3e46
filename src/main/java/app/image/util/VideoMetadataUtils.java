/*
 * Reads a video's dimensions, duration and frame count through MediaMetadataRetriever into a plain
 * VideoMetadata holder, and derives frames per second from the count and the duration. A failure
 * is only logged and leaves the fields it did not reach at zero, so callers must read zero as
 * unknown.
 */
package app.image.util;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * A video file's size, dimensions, length and frame rate.
 */
public class VideoMetadataUtils {

    public static class VideoMetadata {
        public int width;
        public int height;
        public float seconds;
        public float frameRate;
    }

    public static long getFileSize(String path) {
        // File.length also gives 0 for a missing file, so 0 does not prove the file is empty.
        return path == null ? 0 : new File(path).length();
    }

    public static VideoMetadata retrieveMetadata(String path) {
        VideoMetadata metadata = new VideoMetadata();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            metadata.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // The duration arrives in milliseconds, so 10500 becomes 10.5 seconds.
            metadata.seconds = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
            int frames = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            if (metadata.seconds > 0) {
                // For example, 315 frames over 10.5 seconds give 30 frames per second. A zero
                // duration leaves frameRate at 0 rather than producing an infinite or NaN rate.
                metadata.frameRate = frames / metadata.seconds;
            }
        } catch (Exception e) {
            Logger2.logException("VideoMetadataUtils", e);
        } finally {
            try {
                // Runs on every path. An exception from release itself is swallowed, so it cannot
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return metadata;
    }

    private static int parseInt(String value) {
        try {
            // Surrounding spaces are trimmed; null or non-numeric text gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
