/*
 * Reads a video's size, rotation, duration and first frame through one MediaMetadataRetriever.
 * setPath must run first because it creates the retriever that every other method uses, and
 * release frees it at the end.
 */
package com.jd.lib.unification.video.view.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 读取视频的宽高、角度、时长和首帧
 */
public class VideoInfoUtil {

    private MediaMetadataRetriever retriever;
    private boolean setDataSourceSuccess;

    public void setPath(String path) {
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Success needs the duration key, so a file that opens but gives no duration still
            // counts as failed.
            setDataSourceSuccess = getVideoLength() != null;
        } catch (RuntimeException e) {
            setDataSourceSuccess = false;
        }
    }

    public boolean isSetDataSourceSuccess() {
        return setDataSourceSuccess;
    }

    private int getInt(int key) {
        try {
            // A missing key gives null, which parseInt rejects, so absent or non-numeric values
            // read as 0.
            return Integer.parseInt(retriever.extractMetadata(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoDegree() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /**
     * 时长（毫秒）
     */
    public String getVideoLength() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * 在后台线程取首帧
     */
    public void extractFrame(final VideoFrameAtTimeListener listener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                // Time 0 is in microseconds; on failure the listener still gets a null bitmap, on
                // the new thread.
                bitmap = retriever.getFrameAtTime(0);
            } catch (RuntimeException ignored) {
            }
            if (listener != null) {
                listener.frameAtTime(bitmap);
            }
        }).start();
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    public interface VideoFrameAtTimeListener {
        void frameAtTime(Bitmap bitmap);
    }
}
