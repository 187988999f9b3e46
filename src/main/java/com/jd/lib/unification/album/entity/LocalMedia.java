/*
 * Represents one local picture or video, with its path, MIME type string, duration, date and pick
 * state, and passes it between screens as a Parcelable. Equality and hash use only the path, so
 * list lookups such as contains or remove match the same file even when pick state, size or type
 * differ. The constructors set the picture flag in different ways: from an explicit flag, from the
 * MIME type, or by leaving its default of true.
 */
package com.jd.lib.unification.album.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jd.lib.unification.album.utils.PictureMimeType;

/**
 * 一个本地图片或视频；同一路径即同一媒体
 */
public class LocalMedia implements Parcelable {

    private String path;
    private long duration;
    private long date;
    private int type;
    private String pictureType;
    /**
     * Defaults to true, so the two-argument constructor treats the path as a picture and leaves
     * pictureType null.
     */
    private boolean isPicture = true;
    private boolean picked;
    private int width;
    private int height;

    public LocalMedia() {
    }

    public LocalMedia(String path, boolean picked) {
        this.path = path;
        this.picked = picked;
    }

    public LocalMedia(String path, boolean picked, boolean isPicture) {
        this.path = path;
        this.picked = picked;
        this.isPicture = isPicture;
        // The MIME type is derived from the path through PictureMimeType, in its image or video
        // form as isPicture says.
        this.pictureType = isPicture ? PictureMimeType.createImageType(path) : PictureMimeType.createVideoType(path);
    }

    public LocalMedia(String path, long duration, boolean picked, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.picked = picked;
        this.pictureType = pictureType;
        // A video MIME type turns isPicture off; any other type keeps it on.
        this.isPicture = !PictureMimeType.isVideo(pictureType);
    }

    public LocalMedia(String path, long duration, long date, int type, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.date = date;
        this.type = type;
        this.pictureType = pictureType;
        this.isPicture = !PictureMimeType.isVideo(pictureType);
    }

    /**
     * Reads in the exact order writeToParcel writes, so both must change together.
     */
    protected LocalMedia(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        date = in.readLong();
        type = in.readInt();
        pictureType = in.readString();
        isPicture = in.readByte() != 0;
        picked = in.readByte() != 0;
        // No constructor sets width or height; both stay 0 until their setters run.
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeLong(date);
        dest.writeInt(type);
        dest.writeString(pictureType);
        // Each boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isPicture ? 1 : 0));
        dest.writeByte((byte) (picked ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal, which matches hashCode returning 0 for
        // a null path.
        return o instanceof LocalMedia && TextUtils.equals(path, ((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
