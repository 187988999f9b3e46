/*
 * Parcelable page of follow videos. The Parcel constructor reads the four counters and then the
 * list, in the order writeToParcel writes them, and each video is rebuilt through FollowVideo's
 * CREATOR.
 */
package com.jd.lib.lorretia.maker.follow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of follow videos and where it stands in the whole list: total videos, page size, page
 * count and this page's number.
 */
public class FollowVideoPageData implements Parcelable {
    /**
     * The counters are stored as received; nothing here checks that total, pageSize and pageCount
     * agree.
     */
    public int total;
    public int currentPage;
    public int pageSize;
    public int pageCount;
    public ArrayList<FollowVideo> videos;

    public FollowVideoPageData() {
    }

    protected FollowVideoPageData(Parcel in) {
        total = in.readInt();
        currentPage = in.readInt();
        pageSize = in.readInt();
        pageCount = in.readInt();
        // Comes back null when a null list was written.
        videos = in.createTypedArrayList(FollowVideo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(currentPage);
        dest.writeInt(pageSize);
        dest.writeInt(pageCount);
        dest.writeTypedList(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FollowVideoPageData> CREATOR = new Creator<FollowVideoPageData>() {
        @Override
        public FollowVideoPageData createFromParcel(Parcel in) {
            return new FollowVideoPageData(in);
        }

        @Override
        public FollowVideoPageData[] newArray(int size) {
            return new FollowVideoPageData[size];
        }
    };
}
