package app.media.picker.util;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.jd.lib.lorretia.picker.entity.LocalMedia;

/**
 * Tells videos and GIFs from still images by mime type, or by file name when there is none.
 */
public class GifUtils {

    public static String mimeTypeOf(String path) {
        if (path == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.isEmpty()) {
            int dot = path.lastIndexOf('.');
            extension = dot < 0 ? "" : path.substring(dot + 1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static String getMimeTypeOf(String path) {
        return mimeTypeOf(path);
    }

    public static boolean isGifMime(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().endsWith("gif");
    }

    public static boolean isGifPath(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /** A video by its mime type; without one (or when asked to) by its file name. */
    public static boolean isVideo(String path, String mimeType, boolean byPath) {
        String type = (byPath || mimeType == null || mimeType.isEmpty()) ? mimeTypeOf(path) : mimeType;
        return type != null && type.startsWith("video");
    }

    public static boolean isVideoMedia(String path, String mimeType, boolean byPath) {
        return isVideo(path, mimeType, byPath);
    }

    /** A GIF by its mime type or, without one, by its file name. */
    public static boolean isGif(LocalMedia media) {
        return media != null && (isGifMime(media.getMimeType()) || (TextUtils.isEmpty(media.getMimeType()) && isGifPath(media.getPath())));
    }

    /**
     * Slot 0 is "1" when the file has an audio track, else "0"; slot 1 is the app that can't play its
     * sound, empty for the current app; null when it can't be read.
     */
    public static String[] getAudioSupport(Context context, String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (path.startsWith("content://")) {
                extractor.setDataSource(context, Uri.parse(path), null);
            } else {
                extractor.setDataSource(path);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return new String[]{"1", ""};
                }
            }
            return new String[]{"0", ""};
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }
}
