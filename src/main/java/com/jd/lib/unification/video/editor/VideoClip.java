/*
 * Holds the callback that reports a finished clip's output path.
 */
package com.jd.lib.unification.video.editor;

public class VideoClip {

    public interface ClipFinishListener {
        void onClipSuccess(String outFileName);

        void onClipFailed(String outFileName);
    }
}
