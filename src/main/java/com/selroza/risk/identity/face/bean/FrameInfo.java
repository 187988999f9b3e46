/*
 * Counts of frames processed and of frames that contained a face, for tracking.
 */
package com.selroza.risk.identity.face.bean;

/**
 * 引擎的帧统计（埋点用）
 */
public class FrameInfo {
    public int frameCount;
    public int faceFrameCount;
}
