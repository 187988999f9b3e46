/*
 * Holds one process-wide FinishListener in a single eagerly built instance; one caller sets it,
 * another reads it back through getInstance(), and the listener receives an activity, a path and a
 * request code.
 */
package com.jd.lib.unification.video.view.util;

import android.app.Activity;

/**
 * 宿主可接管视频编辑完成后的跳转
 */
public class VideoEditorFinishUtil {

    private static final VideoEditorFinishUtil INSTANCE = new VideoEditorFinishUtil();
    private FinishListener listener;

    public static VideoEditorFinishUtil getInstance() {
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
