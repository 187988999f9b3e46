/*
 * Decides whether a media item counts as video: a non-empty mime type settles it alone, otherwise
 * the path's extension is matched against the list, and a GIF counts as video only when gifAsVideo
 * is set.
 */
package com.jd.lib.lorretia.media.file;

import java.util.Locale;

/**
 * Media type checks by mime type, or by file extension when no mime type is known.
 */
public class GifUtils {
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mov", ".mkv", ".avi", ".webm"};

    public static boolean isVideoMedia(String path, String mimeType, boolean gifAsVideo) {
        if (mimeType != null && !mimeType.isEmpty()) {
            return mimeType.startsWith("video") || (gifAsVideo && mimeType.equals("image/gif"));
        }
        if (path == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return gifAsVideo && lower.endsWith(".gif");
    }
}
