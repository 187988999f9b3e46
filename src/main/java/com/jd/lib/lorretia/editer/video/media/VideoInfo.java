/*
 * A plain mutable record of one clip's file, size, time ranges, callbacks and overlays, with no
 * logic. Both callbacks start as ClipCallback.NONE rather than null, while the other object fields
 * start null.
 */
package com.jd.lib.lorretia.editer.video.media;

import android.graphics.Bitmap;

import app.video.filter.BaseImageFilter;

import java.util.List;

import app.media.editor.core.clip.edit.callback.ClipCallback;

import com.jd.lib.lorretia.pub.data.ReBean;

/**
 * One clip of the edit list. Times are milliseconds; endTime 0 means up to the end of the file.
 */
public class VideoInfo {
    public String path;
    public int width;
    public int height;
    public int rotation;
    public long duration;
    public long startTime;
    public long endTime;
    public long clipStart;
    public long clipEnd;
    public long effectStart;
    public long effectEnd;
    public boolean isUa;
    public float maxLuminance;
    public ClipCallback primaryCallback = ClipCallback.NONE;
    public ClipCallback secondaryCallback = ClipCallback.NONE;
    public ReBean reBean;
    public String overlayPath;
    public float[] overlayCoords;
    public Bitmap sticker;
    public float[] stickerCoords;
    public List<BaseImageFilter> effects;
}
