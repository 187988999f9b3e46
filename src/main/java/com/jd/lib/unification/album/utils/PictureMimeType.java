package com.jd.lib.unification.album.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 媒体类型判断
 */
public class PictureMimeType {

    private static final String[] VIDEO_SUFFIXES = {"mp4", "3gp", "mkv", "mov", "m4v", "webm", "ts", "flv", "avi"};

    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    public static boolean isVideo(File file) {
        String suffix = suffix(file.getName());
        for (String videoSuffix : VIDEO_SUFFIXES) {
            if (videoSuffix.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不能编辑的视频（avi）不在相册中显示
     */
    public static boolean filterVideo(String path) {
        return "avi".equals(suffix(path));
    }

    public static String createVideoType(String path) {
        String suffix = suffix(path);
        return "video/" + (TextUtils.isEmpty(suffix) ? "mp4" : suffix);
    }

    public static String createImageType(String path) {
        String suffix = suffix(path);
        return "image/" + (TextUtils.isEmpty(suffix) || "jpg".equals(suffix) ? "jpeg" : suffix);
    }

    /**
     * 超过 4K 分辨率返回 true
     */
    public static boolean filterVideoByWH(int width, int height) {
        return (long) width * height > 3840L * 2160L;
    }

    public static boolean filterVideoByWH(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return filterVideoByWH(Integer.parseInt(width), Integer.parseInt(height));
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String suffix(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
