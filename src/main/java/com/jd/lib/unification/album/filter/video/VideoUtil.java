package com.jd.lib.unification.album.filter.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.File;

public class VideoUtil {

    private static final long ANIM_DURATION = 200;

    /**
     * 设备有 H.264 编码器时才能给视频加滤镜
     */
    public static boolean isSupportFilter() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 通知媒体库扫描新文件
     */
    public static void galleryAddPic(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static String createOutVideoPath(String videoPath) {
        return new File(videoPath).getParent();
    }

    public static String createOutVideoName(String videoPath) {
        String name = new File(videoPath).getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + "_edit_" + System.currentTimeMillis() + ".mp4";
    }

    public static Animation getAlphaAnim(Animation.AnimationListener listener) {
        return withListener(new AlphaAnimation(1f, 0f), listener);
    }

    /**
     * 以自身高度为单位移出
     */
    public static Animation getTranslateYAnim(float toYDelta, Animation.AnimationListener listener) {
        return withListener(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toYDelta), listener);
    }

    /**
     * 以自身高度为单位移入
     */
    public static Animation getAppearTranslateYAnim(float fromYDelta, Animation.AnimationListener listener) {
        return withListener(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, 0), listener);
    }

    public static Animation getTranslateXAnim(float toXDelta, Animation.AnimationListener listener) {
        return withListener(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0), listener);
    }

    private static Animation withListener(Animation animation, Animation.AnimationListener listener) {
        animation.setDuration(ANIM_DURATION);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }
}
