/*
 * Reads metadata for each path, in order, into a VideoInfo list, with one retriever per file
 * released after use. Missing or unparseable fields become 0. The first file that cannot be opened
 * makes the whole call throw, so nothing is returned for the files already read.
 */
package video.playback;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads each video's size, rotation and duration; the clip range starts as the whole video.
 */
public class VideoInfoLoader {

    public static List<VideoInfo> loadVideoInfos(List<String> paths, Context context) throws Exception {
        List<VideoInfo> infos = new ArrayList<>();
        for (String path : paths) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path.startsWith("content://")) {
                    retriever.setDataSource(context, Uri.parse(path));
                } else {
                    retriever.setDataSource(path);
                }
                VideoInfo info = new VideoInfo();
                info.path = path;
                info.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // Rotation is kept apart; width and height are stored as the file reports them,
                // not swapped for rotation.
                info.rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Duration is in milliseconds: a 3000 ms file gets endTime and clipEnd 3000, so
                // the clip covers all of it.
                info.endTime = info.duration;
                info.clipEnd = info.duration;
                infos.add(info);
            } finally {
                retriever.release();
            }
        }
        return infos;
    }

    private static int parse(String value) {
        try {
            // null, or text such as "12.5", gives 0 instead of throwing.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
