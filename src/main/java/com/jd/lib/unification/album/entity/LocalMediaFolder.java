/*
 * Groups the media of one album folder with its name, cover path and a stored count. The count is
 * set on its own and is not updated when images changes.
 */
package com.jd.lib.unification.album.entity;

import java.util.ArrayList;

/**
 * 相册文件夹
 */
public class LocalMediaFolder {

    private String name;
    private String firstImagePath;
    private int imageNum;
    /**
     * Starts empty, so getImages is never null unless setImages is given null.
     */
    private ArrayList<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public ArrayList<LocalMedia> getImages() {
        return images;
    }

    public void setImages(ArrayList<LocalMedia> images) {
        this.images = images;
    }
}
