/*
 * Plain Serializable holder for editing one image: the file path, which edit steps to run, and the
 * crop frame settings.
 */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

/**
 * 图片编辑参数
 */
public class ImageParam implements Serializable {

    public String editorImagePath;
    /**
     * 0 滤镜与裁剪，1 仅裁剪，2 仅滤镜
     */
    public int editorFunction;
    /**
     * 0 矩形，1 圆形
     */
    public int cropShape;
    public float cropCircleRadius;
    public float cropRectX;
    public float cropRectY;
}
