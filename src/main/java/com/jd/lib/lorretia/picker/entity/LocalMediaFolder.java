/*
 * Groups the picker's media items for one folder, with separate photo and video lists, a list of
 * checked items, a checked count and a cover image path. The three lists start as synchronized
 * ArrayLists, but the setters install whatever list they are given, and parcel reading installs
 * the plain lists it creates. Only the name, cover path, checked count, checked flag and the photo
 * and video lists travel through a Parcel, in the order writeToParcel sets.
 */
package com.jd.lib.lorretia.picker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMediaFolder implements Parcelable {

    private boolean checked;
    private String name = "";
    private String firstImagePath;
    /**
     * The synchronized wrapper applies only until a setter or parcel read replaces the list.
     */
    private List<LocalMedia> photoList = Collections.synchronizedList(new ArrayList<>());
    private List<LocalMedia> videoList = Collections.synchronizedList(new ArrayList<>());
    private List<LocalMedia> checkedList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept apart from checkedList, and nothing in this class keeps the two in step, so callers
     * update it through setCheckedNum.
     */
    private int checkedNum;

    public LocalMediaFolder() {
    }

    public void setVideoList(List<LocalMedia> videoList) {
        this.videoList = videoList;
    }

    public List<LocalMedia> getCheckedList() {
        return checkedList;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    /**
     * Adds the photo and video counts and skips a null list; 3 photos and 2 videos give 5.
     */
    public int getMediaCount() {
        int size = 0;
        if (photoList != null) {
            size += photoList.size();
        }
        if (videoList != null) {
            size += videoList.size();
        }
        return size;
    }

    /**
     * Never returns null: a null name becomes the empty string.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public List<LocalMedia> getPhotoList() {
        return photoList;
    }

    public List<LocalMedia> getVideoList() {
        return videoList;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Must read in writeToParcel's order. Both lists are replaced by the ArrayLists created from
     * the parcel, and a list comes back null if null was written.
     */
    public void readFromParcel(Parcel in) {
        this.name = in.readString();
        this.firstImagePath = in.readString();
        this.checkedNum = in.readInt();
        this.checked = in.readByte() != 0;
        this.photoList = in.createTypedArrayList(LocalMedia.CREATOR);
        this.videoList = in.createTypedArrayList(LocalMedia.CREATOR);
    }

    public void setCheckedList(List<LocalMedia> checkedList) {
        this.checkedList = checkedList;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoList(List<LocalMedia> photoList) {
        this.photoList = photoList;
    }

    @Override
    public String toString() {
        return "LocalMediaFolder{" +
                "name='" + name + '\'' +
                ", firstImagePath='" + firstImagePath + '\'' +
                ", imageNum=" + getMediaCount() +
                ", checkedNum=" + checkedNum +
                ", isChecked=" + checked +
                ", photoList=" + photoList +
                ", videoList=" + videoList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.firstImagePath);
        dest.writeInt(this.checkedNum);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        // Each item goes through LocalMedia.writeToParcel, so its in-memory editing state is not
        // carried along.
        dest.writeTypedList(this.photoList);
        dest.writeTypedList(this.videoList);
    }

    /**
     * checkedList is not in the parcel, so it keeps its initializer value, an empty synchronized
     * list.
     */
    public LocalMediaFolder(Parcel in) {
        this.name = in.readString();
        this.firstImagePath = in.readString();
        this.checkedNum = in.readInt();
        this.checked = in.readByte() != 0;
        this.photoList = in.createTypedArrayList(LocalMedia.CREATOR);
        this.videoList = in.createTypedArrayList(LocalMedia.CREATOR);
    }

    public static final Creator<LocalMediaFolder> CREATOR = new Creator<LocalMediaFolder>() {
        @Override
        public LocalMediaFolder createFromParcel(Parcel source) {
            return new LocalMediaFolder(source);
        }

        @Override
        public LocalMediaFolder[] newArray(int size) {
            return new LocalMediaFolder[size];
        }
    };
}
