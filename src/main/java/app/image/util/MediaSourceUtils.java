package app.image.util;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Points a player or extractor at a path or a content:// uri.
 */
public class MediaSourceUtils {

    private static boolean isUri(String path) {
        return path != null && path.startsWith("content://");
    }

    public static void setMediaDataSource(Context context, MediaExtractor extractor, String path) throws IOException {
        if (isUri(path)) {
            // The null is the headers map, so no extra request headers are sent.
            extractor.setDataSource(context, Uri.parse(path), null);
        } else {
            extractor.setDataSource(path);
        }
    }

    public static void setMediaDataSource(Context context, MediaPlayer player, String path) throws IOException {
        if (isUri(path)) {
            player.setDataSource(context, Uri.parse(path));
        } else {
            player.setDataSource(path);
        }
    }
}
