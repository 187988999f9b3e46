/*
 * Runs one VideoExtractFrameUtils.getVideoThumbnailsInfoForEdit call on its own thread. The
 * constructor builds the helper with the output size and the handler, run passes the path, output
 * directory, time range and count, and stopExtract forwards to that same helper instance.
 */
package com.jd.lib.unification.video.editor;

import android.os.Handler;

/**
 * 在后台取出视频缩略图，每张以 what=0 的消息发给 handler
 */
public class ExtractFrameWorkThread extends Thread {

    private final String videoPath;
    private final String outDir;
    private final long startTime;
    private final long endTime;
    private final int thumbnailsCount;
    private final VideoExtractFrameUtils extractFrameUtils;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler handler, String videoPath,
                                  String outDir, long startTime, long endTime, int thumbnailsCount) {
        this.videoPath = videoPath;
        this.outDir = outDir;
        this.startTime = startTime;
        this.endTime = endTime;
        this.thumbnailsCount = thumbnailsCount;
        this.extractFrameUtils = new VideoExtractFrameUtils(extractW, extractH, handler);
    }

    @Override
    public void run() {
        extractFrameUtils.getVideoThumbnailsInfoForEdit(videoPath, outDir, startTime, endTime, thumbnailsCount);
    }

    public void stopExtract() {
        extractFrameUtils.stopExtract();
    }
}
