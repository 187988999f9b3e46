/*
 * A plain holder pairing a thumbnail file path with its video time.
 */
package com.jd.lib.unification.video.editor;

/**
 * 一张缩略图：文件路径和对应的视频时间（毫秒）
 */
public class VideoEditInfo {

    public String path;
    public long time;
}
