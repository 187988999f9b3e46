/*
 * Fields are plain ints that start at zero; nothing here checks their ranges.
 */
package com.jd.lib.lorretia.maker.record;

/**
 * 录制编码信息
 */
public class EncodeInfo {
    public int bitRate;
    public int frameRate;
    public int keyFrameInterval;
    public int audioBitRate;
    public int audioSampleRate;
}
