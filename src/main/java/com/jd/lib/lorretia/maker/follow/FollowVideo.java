/*
 * Parcelable model of a sample video and its named fragments. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so adding or reordering a field needs the
 * same change on both sides. Fragments travel as a typed list and are rebuilt through
 * FragmentItem's own CREATOR, which keeps the same write-then-read order for its four fields.
 */
package com.jd.lib.lorretia.maker.follow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sample video to shoot along with, cut into named fragments. It is saved under fileName in the
 * follow-video folder.
 */
public class FollowVideo implements Parcelable {
    public String targetWorksId;
    public String fileName;
    public String videoUrl;
    public String showPicUrl;
    public int cate3Id;
    public List<FragmentItem> fragments;

    public FollowVideo() {
    }

    protected FollowVideo(Parcel in) {
        targetWorksId = in.readString();
        fileName = in.readString();
        videoUrl = in.readString();
        showPicUrl = in.readString();
        cate3Id = in.readInt();
        // createTypedArrayList gives null when a null list was written, so fragments can come back
        // null.
        fragments = in.createTypedArrayList(FragmentItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetWorksId);
        dest.writeString(fileName);
        dest.writeString(videoUrl);
        dest.writeString(showPicUrl);
        dest.writeInt(cate3Id);
        dest.writeTypedList(fragments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a FollowVideo from a Parcel, for example when it travels as an Intent extra.
     */
    public static final Creator<FollowVideo> CREATOR = new Creator<FollowVideo>() {
        @Override
        public FollowVideo createFromParcel(Parcel in) {
            return new FollowVideo(in);
        }

        @Override
        public FollowVideo[] newArray(int size) {
            return new FollowVideo[size];
        }
    };

    /**
     * One fragment of the sample video: an id, a name, and begin and end bounds kept as ints.
     */
    public static class FragmentItem implements Parcelable {
        public int id;
        public String fragmentName;
        public int begin;
        public int end;

        public FragmentItem() {
        }

        /**
         * Reads in the order writeToParcel writes: id, name, begin, end.
         */
        protected FragmentItem(Parcel in) {
            id = in.readInt();
            fragmentName = in.readString();
            begin = in.readInt();
            end = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(fragmentName);
            dest.writeInt(begin);
            dest.writeInt(end);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FragmentItem> CREATOR = new Creator<FragmentItem>() {
            @Override
            public FragmentItem createFromParcel(Parcel in) {
                return new FragmentItem(in);
            }

            @Override
            public FragmentItem[] newArray(int size) {
                return new FragmentItem[size];
            }
        };
    }
}
