/*
 * An immutable pixel size that can be sent in a Parcel: writeToParcel writes width and then
 * height, and CREATOR reads them back in the same order.
 */
package com.jd.lib.lorretia.pub;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A width and height in pixels.
 */
public class Size implements Parcelable {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt becomes width, matching
            // the order in writeToParcel.
            return new Size(in.readInt(), in.readInt());
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
