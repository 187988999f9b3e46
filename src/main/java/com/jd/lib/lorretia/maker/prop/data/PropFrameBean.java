/*
 * Holds one effect frame's resources (a frame type, an optional pair of files under a name, a GIF
 * frame list, a single file and a list of path/URL pairs) and moves them across Android Parcels.
 * Each type writes its fields in writeToParcel, then reads them back in the same order in both its
 * Parcel constructor and readFromParcel, so those three must always change together. The outer
 * bean nests the others through writeParcelable and writeList. GifBean uses writeTypedList for its
 * frames, and FramesBean extends FileBean to add a duration after the inherited path.
 */
package com.jd.lib.lorretia.maker.prop.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 特效资源结构体
 */
public class PropFrameBean implements Parcelable {

    public int frameType;
    public WearBean wear;
    public GifBean gif;
    public FileBean file;
    /**
     * After any read this is a new ArrayList filled by readList, not the sender's instance.
     */
    public List<ResPathBean> resPaths;

    /**
     * Reads in the wire order frameType, gif, resPaths, wear, file, which differs from the
     * declaration order. It must mirror writeToParcel exactly or every later field is misread.
     */
    public void readFromParcel(Parcel in) {
        frameType = in.readInt();

        this.gif = (GifBean) in.readParcelable(GifBean.class.getClassLoader());

        resPaths = new ArrayList<>();
        in.readList(resPaths, ResPathBean.class.getClassLoader());

        this.wear = (WearBean) in.readParcelable(WearBean.class.getClassLoader());

        this.file = (FileBean) in.readParcelable(FileBean.class.getClassLoader());

    }

    /**
     * Same sequence as readFromParcel. CREATOR uses this constructor, so an order change must be
     * made in both places.
     */
    public PropFrameBean(Parcel in) {
        frameType = in.readInt();

        this.gif = (GifBean) in.readParcelable(GifBean.class.getClassLoader());

        resPaths = new ArrayList<>();
        in.readList(resPaths, ResPathBean.class.getClassLoader());

        this.wear = (WearBean) in.readParcelable(WearBean.class.getClassLoader());

        this.file = (FileBean) in.readParcelable(FileBean.class.getClassLoader());

    }

    /**
     * Leaves every field null or 0 for callers that fill fields directly.
     */
    public PropFrameBean() {
    }

    public static final Creator<PropFrameBean> CREATOR = new Creator<PropFrameBean>() {
        @Override
        public PropFrameBean createFromParcel(Parcel in) {
            return new PropFrameBean(in);
        }

        @Override
        public PropFrameBean[] newArray(int size) {
            return new PropFrameBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout: int, gif, list, wear, file. A null gif, wear or
        // file is written as a null marker and read back as null by readParcelable.
        dest.writeInt(this.frameType);
        dest.writeParcelable(this.gif, flags);
        // Elements are read back with ResPathBean's class loader, so they are expected to be
        // ResPathBean instances.
        dest.writeList(this.resPaths);
        dest.writeParcelable(this.wear, flags);
        dest.writeParcelable(this.file, flags);
    }


    /**
     * Single path string; it is also the base of FramesBean, whose parcel layout starts with this
     * path.
     */
    public static class FileBean implements Parcelable {

        public String path;


        public void readFromParcel(Parcel in) {
            path = in.readString();

        }

        public FileBean(Parcel in) {
            path = in.readString();

        }

        public FileBean() {
        }

        public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
            @Override
            public FileBean createFromParcel(Parcel in) {
                return new FileBean(in);
            }

            @Override
            public FileBean[] newArray(int size) {
                return new FileBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
        }
    }

    /**
     * Layout is name, then the left and right FileBean, either of which may be null.
     */
    public static class WearBean implements Parcelable {

        public String name;
        public FileBean leftFile;
        public FileBean rightFile;


        public void readFromParcel(Parcel in) {
            name = in.readString();

            this.leftFile = (FileBean) in.readParcelable(FileBean.class.getClassLoader());

            this.rightFile = (FileBean) in.readParcelable(FileBean.class.getClassLoader());

        }

        public WearBean(Parcel in) {
            name = in.readString();

            this.leftFile = (FileBean) in.readParcelable(FileBean.class.getClassLoader());

            this.rightFile = (FileBean) in.readParcelable(FileBean.class.getClassLoader());

        }

        public WearBean() {
        }

        public static final Creator<WearBean> CREATOR = new Creator<WearBean>() {
            @Override
            public WearBean createFromParcel(Parcel in) {
                return new WearBean(in);
            }

            @Override
            public WearBean[] newArray(int size) {
                return new WearBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeParcelable(this.leftFile, flags);
            dest.writeParcelable(this.rightFile, flags);
        }
    }

    /**
     * Layout is path then url; both strings may be null.
     */
    public static class ResPathBean implements Parcelable {

        public String path;
        public String url;


        public void readFromParcel(Parcel in) {
            path = in.readString();
            url = in.readString();
        }

        public ResPathBean(Parcel in) {
            path = in.readString();
            url = in.readString();
        }

        public ResPathBean() {
        }

        public static final Creator<ResPathBean> CREATOR = new Creator<ResPathBean>() {
            @Override
            public ResPathBean createFromParcel(Parcel in) {
                return new ResPathBean(in);
            }

            @Override
            public ResPathBean[] newArray(int size) {
                return new ResPathBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeString(this.url);
        }
    }

    /**
     * writeTypedList stores no class names, so every element of frames is rebuilt with
     * FramesBean.CREATOR on reading.
     */
    public static class GifBean implements Parcelable {
        public List<FramesBean> frames;

        public void readFromParcel(Parcel in) {
            // createTypedArrayList returns null when a null list was written, so frames can be
            // null after reading.
            frames = in.createTypedArrayList(FramesBean.CREATOR);
        }

        public GifBean(Parcel in) {
            frames = in.createTypedArrayList(FramesBean.CREATOR);
        }

        public GifBean() {
        }

        public static final Creator<GifBean> CREATOR = new Creator<GifBean>() {
            @Override
            public GifBean createFromParcel(Parcel in) {
                return new GifBean(in);
            }

            @Override
            public GifBean[] newArray(int size) {
                return new GifBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.frames);
        }

        /**
         * The inherited path is written and read first, then duration.
         */
        public static class FramesBean extends FileBean implements Parcelable {

            /**
             * Boxed so it can be null; writeValue and readValue carry the null through.
             */
            public Double duration;


            /**
             * Overrides the FileBean method, so a call through a FileBean reference still reads
             * the duration after the path.
             */
            @Override
            public void readFromParcel(Parcel in) {
                super.readFromParcel(in);
                duration = (Double) in.readValue(Double.class.getClassLoader());

            }

            public FramesBean(Parcel in) {
                super(in);
                duration = (Double) in.readValue(Double.class.getClassLoader());

            }

            public FramesBean() {
            }

            public static final Creator<FramesBean> CREATOR = new Creator<FramesBean>() {
                @Override
                public FramesBean createFromParcel(Parcel in) {
                    return new FramesBean(in);
                }

                @Override
                public FramesBean[] newArray(int size) {
                    return new FramesBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Parent first, so the path precedes the duration, matching super(in) in the
                // Parcel constructor.
                super.writeToParcel(dest, flags);
                dest.writeValue(this.duration);
            }
        }
    }
}
