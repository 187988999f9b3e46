/*
 * Carries the options for a media picker (allowed media type, count and size limits, page type,
 * grid column count and preselected items) across Android Parcel boundaries. Serialization appends
 * these fields after whatever BaseParam writes. Both readFromParcel and the Parcel constructor
 * read them back in the same order, so all three methods must change together. Enum fields travel
 * as ordinals, with -1 standing for null.
 */
package com.jd.lib.lorretia.picker;

import android.os.Parcel;
import android.os.Parcelable;

import com.jd.lib.lorretia.base.BaseParam;
import com.jd.lib.lorretia.picker.entity.LocalMedia;

import app.media.type.DurationLimits;
import app.media.type.MmType;

import java.util.ArrayList;

public class MediaPickerParam extends BaseParam {

    public MmType.AllowMediaType mediaType = MmType.AllowMediaType.BOTH;
    public MmType.AllowMediaType allowMediaType = MmType.AllowMediaType.BOTH;
    public int maxCount = DurationLimits.defaultMaxCount;
    public long minSize = DurationLimits.defaultMinSize;
    public long maxSize = DurationLimits.defaultMaxSize;
    public MmType.OpenPageType showType = MmType.OpenPageType.ALBUM;
    public int columnCount = 1;
    public ArrayList<LocalMedia> selectedList;

    public MediaPickerParam() {
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The base class fields must be read first because writeToParcel writes them first.
        super.readFromParcel(source);
        int tmpMediaType = source.readInt();
        // values()[ordinal] maps the stored ordinal back to a constant, so reordering the enum
        // constants changes what already-parcelled data decodes to; -1 restores null.
        this.mediaType = tmpMediaType == -1 ? null : MmType.AllowMediaType.values()[tmpMediaType];
        this.maxCount = source.readInt();
        this.minSize = source.readLong();
        this.maxSize = source.readLong();
        int tmpShowType = source.readInt();
        this.showType = tmpShowType == -1 ? null : MmType.OpenPageType.values()[tmpShowType];
        this.columnCount = source.readInt();
        // Yields null when a null list was written, since writeTypedList marks a null list with
        // -1.
        this.selectedList = source.createTypedArrayList(LocalMedia.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null is encoded as -1 so the reader can tell it apart from ordinal 0.
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeInt(this.maxCount);
        dest.writeLong(this.minSize);
        dest.writeLong(this.maxSize);
        dest.writeInt(this.showType == null ? -1 : this.showType.ordinal());
        dest.writeInt(this.columnCount);
        // Each LocalMedia is flattened with its own writeToParcel, and LocalMedia.CREATOR rebuilds
        // it on the reading side.
        dest.writeTypedList(this.selectedList);
    }

    public static final Parcelable.Creator<MediaPickerParam> CREATOR = new Parcelable.Creator<MediaPickerParam>() {
        @Override
        public MediaPickerParam createFromParcel(Parcel source) {
            return new MediaPickerParam(source);
        }

        @Override
        public MediaPickerParam[] newArray(int size) {
            return new MediaPickerParam[size];
        }
    };

    /**
     * Same decoding as readFromParcel, used by CREATOR to build a new instance straight from the
     * parcel.
     */
    public MediaPickerParam(Parcel in) {
        super(in);
        int tmpMediaType = in.readInt();
        this.mediaType = tmpMediaType == -1 ? null : MmType.AllowMediaType.values()[tmpMediaType];
        this.maxCount = in.readInt();
        this.minSize = in.readLong();
        this.maxSize = in.readLong();
        int tmpShowType = in.readInt();
        this.showType = tmpShowType == -1 ? null : MmType.OpenPageType.values()[tmpShowType];
        this.columnCount = in.readInt();
        this.selectedList = in.createTypedArrayList(LocalMedia.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
