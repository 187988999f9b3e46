/*
 * Carries one picked file's facts between components as a Parcelable: path, content Uri, duration,
 * date, type text, size, dimensions, orientation, cover path and whether it is a picture. The
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order and
 * widths, and the platform rebuilds objects through CREATOR.
 */
package com.jd.media.componentpage.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A selected file as pages hand it on to the next page (post_file_data).
 */
public class LocalMediaNew implements Parcelable {
    private String path;
    private Uri uri;
    private long duration;
    private long date;
    private String pictureType;
    private int width;
    private int height;
    private boolean picture;
    private int size;
    private int orientation;
    private String coverPath;

    public LocalMediaNew() {
    }

    /**
     * Reads in the order writeToParcel wrote. Adding, removing or reordering a field on one side
     * without the other shifts every later read.
     */
    protected LocalMediaNew(Parcel in) {
        path = in.readString();
        // The Uri's class loader is needed to rebuild it, and a null Uri written by
        // writeParcelable reads back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        duration = in.readLong();
        date = in.readLong();
        pictureType = in.readString();
        width = in.readInt();
        height = in.readInt();
        // A boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        picture = in.readByte() != 0;
        size = in.readInt();
        orientation = in.readInt();
        coverPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeLong(duration);
        dest.writeLong(date);
        dest.writeString(pictureType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (picture ? 1 : 0));
        dest.writeInt(size);
        dest.writeInt(orientation);
        dest.writeString(coverPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public static final Creator<LocalMediaNew> CREATOR = new Creator<LocalMediaNew>() {
        @Override
        public LocalMediaNew createFromParcel(Parcel in) {
            return new LocalMediaNew(in);
        }

        @Override
        public LocalMediaNew[] newArray(int size) {
            // Used by the platform to size arrays before it fills them one element at a time.
            return new LocalMediaNew[size];
        }
    };

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public String getPictureType() { return pictureType; }
    public void setPictureType(String pictureType) { this.pictureType = pictureType; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public boolean isPicture() { return picture; }
    public void setPicture(boolean picture) { this.picture = picture; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
}
