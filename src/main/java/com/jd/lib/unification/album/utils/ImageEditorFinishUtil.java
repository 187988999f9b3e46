package com.jd.lib.unification.album.utils;

import android.app.Activity;

/**
 * 宿主可接管图片编辑完成后的跳转
 */
public class ImageEditorFinishUtil {

    private static final ImageEditorFinishUtil INSTANCE = new ImageEditorFinishUtil();
    private FinishListener listener;

    public static ImageEditorFinishUtil getInstance() {
        return INSTANCE;
    }

    public FinishListener getListener() {
        return listener;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public interface FinishListener {
        void onFinish(Activity activity, String path, int requestCode);
    }
}
