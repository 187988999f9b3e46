/*
 * Serializable settings for the capture and video edit screens: record limits, which capture modes
 * show, edit steps, crop frame, cover image and square photo options.
 */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

/**
 * 拍摄与视频编辑参数
 */
public class VideoParam implements Serializable {

    /**
     * 录制时长（秒）
     */
    public int recordMaxTime = 15;
    public int recordMinTime = 3;
    /**
     * 0 拍照与录像，1 仅录像，2 仅拍照
     */
    public int recordFunctionControl;
    /**
     * 0 录像，1 拍照
     */
    public int recordCurrentState;
    /**
     * 0 裁剪与滤镜，1 仅裁剪，2 仅滤镜
     */
    public int editorFunctionControl;
    public boolean needEditor;
    public boolean needEditorPic;
    /**
     * 裁剪时长（毫秒）
     */
    public long cutMaxTime = 15000;
    /**
     * Cut limits are in milliseconds while record limits are in seconds, so these defaults of
     * 15000 and 3000 equal the 15 and 3 seconds above.
     */
    public long cutMinTime = 3000;
    /**
     * -1 means no crop, as in AlbumParam.cropShape.
     */
    public int cropShape = -1;
    public float cropCircleRadius;
    public float cropRectX;
    public float cropRectY;
    public String coverImagePath;
    public boolean isCoverImageBg;
    public int cameraSupport;
    public int initCamera;
    public boolean isSquarePhoto;
    public int squarePhotoWidth;
    public String editorVideoPath;
}
