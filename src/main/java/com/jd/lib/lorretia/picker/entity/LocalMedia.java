/*
 * Describes one local photo or video in the picker: its path or content Uri, type, size, timing
 * and orientation, edit flags, a string map of extra ids, and in-memory editing state.
 * Constructors assign the properties they are given and then call initDefaults, which seeds the
 * extra-id map and derives orientation from width and height. writeToParcel, readFromParcel and
 * the Parcel constructor share one field order. Several fields are not written to the parcel,
 * including all the public editing-state ones. Equality and hashing depend on the path alone.
 */
package com.jd.lib.lorretia.picker.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData;
import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import media.kit.lib.core.editor.photo.crop.CropRatio;
import media.kit.lib.core.editor.photo.history.EditHistory;
import app.image.util.MediaFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class LocalMedia implements Parcelable {

    private String path;// 文件本地路径
    /**
     * When MediaFileUtils.isMediaUri accepts it, this takes precedence over path in getPathOrUri
     * and getUriString.
     */
    private Uri uri;

    private String displayName;// 文件名
    private long modifiedTime;
    private boolean checked;
    private int mediaType;// 多媒体类型
    private boolean enabled;// 是否可用
    private boolean edited;// 是否被编辑过
    private boolean compressed;// 是否压缩过照片
    private long duration;// 视频时长
    private int width;// 视频或图片宽度
    private int height;// 视频高度
    private String mimeType;// 视频或图片格式
    private int rotation;// 视频或相片的方向角
    private int sourceType;// 图片来源
    private boolean fromCamera;// 是否来自于相机拍照
    public int size;// 文件大小

    /**
     * Values are stored as strings. initDefaults seeds every key declared below with "0", except
     * fromTypeKey, which gets "1".
     */
    private HashMap<String, String> extras = new HashMap<>();// 扩展id
    private String propId = "0";
    private String editFilterId = "0";
    private int takeRate;
    private String musicIds = "0";
    private String stickerId = "0";
    private String editedPath;//编辑后对文件路径
    /**
     * Stays -1 until setPosition is called, and it is not parcelled.
     */
    private int position = -1;
    /**
     * 0 when width >= height and 1 otherwise, as computed by initDefaults and updateOrientation.
     */
    private byte orientation;
    private boolean origin;//是否选中原图

    //操作相关原数据
    public ArrayList<BaseElementData> elements;
    /**
     * These editing fields, like the preview fields below, live only in memory: writeToParcel
     * writes none of them, so a copy rebuilt from a parcel starts without them.
     */
    public Stack<EditHistory.Snapshot> undoStack;
    public Stack<EditHistory.Snapshot> redoStack;
    public ReBean reBean;
    public int startIndex;
    public ReBean reBeanEdit;
    public ReBean reBeanFilter;
    public ReGroup reGroup;
    public float scale = 1f;
    public CropRatio editInfo = null;
    public int previewWidth;
    public int previewHeight;
    public int previewScale;
    // 扩展字段的键
    public static final String imageStrickIdKey = "ImageStrickId";
    public static final String imageEditFilterIdKey = "ImageEditFilterId";
    public static final String imageTakePhotoFilterIdKey = "ImageTakePhotoFilterId";
    public static final String imageIsCropKey = "ImageIsCrop";
    public static final String imagePropIdKey = "ImagePropId";
    public static final String imageTakePhotoIsMakupKey = "ImageTakePhotoIsMakup";
    public static final String videoPropIdKey = "VideoPropId";
    public static final String videoEditFilterIdKey = "VideoEditFilterId";
    public static final String videoRecordFilterIdKey = "VideoRecordFilterId";
    public static final String videoMusicIdKey = "VideoMusicId";
    public static final String videoIsEditCoverKey = "VideoIsEditCover";
    public static final String videoIsEditCropKey = "VideoIsEditCrop";
    public static final String videoRecordIsMakupKey = "VideoRecordIsMakup";
    public static final String fromTypeKey = "FromType";
    public static final String takeRateKey = "TakeRate";
    public static final String imageFontIdKey = "ImageFontId";
    public static final int invalidId = -2;

    /**
     * Width and height are still 0 here, so initDefaults sets orientation to 0.
     */
    public LocalMedia() {
        initDefaults();
    }

    public LocalMedia(String path, boolean enabled, boolean fromCamera) {
        this.path = path;
        this.enabled = enabled;
        this.fromCamera = fromCamera;
        initDefaults();
    }

    public LocalMedia(String path, long modifiedTime, boolean enabled, String mimeType) {
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.enabled = enabled;
        this.mimeType = mimeType;
        initDefaults();
    }

    /**
     * Width and height are assigned before initDefaults so that the derived orientation reflects
     * them.
     */
    public LocalMedia(String path, long modifiedTime, long duration, String mimeType, int width, int height) {
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.duration = duration;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        initDefaults();
    }

    public LocalMedia(Uri uri, String path, long modifiedTime, long duration, String mimeType, int width, int height) {
        this.uri = uri;
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.duration = duration;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        initDefaults();
    }

    /**
     * Overwrites every listed key with its default, which is why it is called only from the
     * constructors; calling it later would reset ids already recorded through putExtra.
     * Orientation example: width 1080 and height 1920 gives 1080 >= 1920 false, so orientation
     * becomes 1.
     */
    private void initDefaults() {
        extras.put(imageStrickIdKey, 0 + "");
        extras.put(imageEditFilterIdKey, 0 + "");
        extras.put(imageTakePhotoFilterIdKey, 0 + "");
        extras.put(imageIsCropKey, 0 + "");
        extras.put(imagePropIdKey, 0 + "");
        extras.put(imageTakePhotoIsMakupKey, 0 + "");
        extras.put(videoPropIdKey, 0 + "");
        extras.put(videoEditFilterIdKey, 0 + "");
        extras.put(videoRecordFilterIdKey, 0 + "");
        extras.put(videoMusicIdKey, 0 + "");
        extras.put(videoIsEditCoverKey, 0 + "");
        extras.put(videoIsEditCropKey, 0 + "");
        extras.put(videoRecordIsMakupKey, 0 + "");
        extras.put(fromTypeKey, 1 + "");
        extras.put(takeRateKey, 0 + "");
        extras.put(imageFontIdKey, 0 + "");
        if (width >= height) {
            orientation = 0;
        } else {
            orientation = 1;
        }
    }

    public String getPath() {
        return path;
    }

    public String getPathEx() {
        return getPathOrUri();
    }

    /**
     * Returns the Uri string when MediaFileUtils.isMediaUri accepts the Uri, otherwise the raw
     * path. getPathEx and getDisplayNameOrPath both go through here.
     */
    public String getPathOrUri() {
        if (MediaFileUtils.isMediaUri(uri)) {
            return uri.toString();
        }
        return path;
    }

    /**
     * An empty or null mime type is replaced by "image/jpeg" and stored in the field, so that
     * default is also what writeToParcel sends afterwards.
     */
    public String getMimeType() {
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        return mimeType;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUriString() {
        if (MediaFileUtils.isMediaUri(uri)) {
            return uri.toString();
        }
        return "file://" + path;
    }

    public int getWidth() {
        return width;
    }

    public boolean isOrigin() {
        return origin;
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFromCamera() {
        return fromCamera;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * value. It overwrites this existing instance and does not call initDefaults, so extras become
     * whatever map was serialized.
     */
    public void readFromParcel(Parcel in) {
        this.path = in.readString();
        // A null uri was written as an empty string, so this yields a Uri parsed from "" rather
        // than null.
        this.uri = Uri.parse(in.readString());
        this.displayName = in.readString();
        this.modifiedTime = in.readLong();
        this.checked = in.readByte() != 0;
        this.mediaType = in.readInt();
        this.enabled = in.readByte() != 0;
        this.edited = in.readByte() != 0;
        this.compressed = in.readByte() != 0;
        this.duration = in.readLong();
        this.rotation = in.readInt();
        this.mimeType = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.fromCamera = in.readByte() != 0;
        // Unchecked cast: the map was written with writeSerializable and is read back as a
        // HashMap.
        this.extras = (HashMap<String, String>) in.readSerializable();
        this.propId = in.readString();
        this.editFilterId = in.readString();
        this.musicIds = in.readString();
        this.stickerId = in.readString();
        this.editedPath = in.readString();
        this.sourceType = in.readInt();
        this.takeRate = in.readInt();
        this.orientation = in.readByte();
        this.origin = in.readByte() != 0;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEditedPath(String editedPath) {
        this.editedPath = editedPath;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    /**
     * Example: 1920 by 1080 gives 0, 1080 by 1080 gives 0 because ties count as >=, and 720 by
     * 1280 gives 1.
     */
    public void updateOrientation(int width, int height) {
        setOrientation((byte) (width >= height ? 0 : 1));
    }

    /**
     * Synchronized on this instance together with setExtras and getExtras. If the map was set to
     * null it is recreated here, so a put always has a map to go into.
     */
    public synchronized void putExtra(String key, String value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show through here.
     */
    public synchronized void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public String getEditedPath() {
        return editedPath;
    }

    /**
     * Empty values and "0" are ignored and the field keeps its previous value, so the stored id
     * can only be replaced by another non-zero id.
     */
    public void setEditFilterId(String editFilterId) {
        if (TextUtils.isEmpty(editFilterId)) {
            return;
        }
        if ("0".equals(editFilterId)) {
            return;
        }
        this.editFilterId = editFilterId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Two items are equal when this item's path is non-empty and equals the other item's path. An
     * item with a null or empty path equals no LocalMedia at all. Objects of other types fall back
     * to identity through Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof LocalMedia) {
            LocalMedia other = (LocalMedia) o;
            if (TextUtils.isEmpty(this.path)) {
                return false;
            }
            return this.path.equals(other.path);
        }
        return super.equals(o);
    }

    /**
     * Consistent with equals: items with equal paths share a hash, and a null path hashes to 0.
     */
    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    public byte getOrientation() {
        return orientation;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getDisplayNameOrPath() {
        if (TextUtils.isEmpty(displayName)) {
            return getPathOrUri();
        }
        return displayName;
    }

    public void setTakeRate(int takeRate) {
        this.takeRate = takeRate;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public synchronized HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * Appends ids as a comma-separated list, with "0" meaning none yet. Example: starting from
     * "0", adding "12" gives "12", and then adding "34" gives "12,34". Empty input is ignored.
     */
    public void addMusicId(String musicId) {
        if (TextUtils.isEmpty(musicId)) {
            return;
        }
        if ("0".equals(musicIds)) {
            musicIds = musicId;
        } else {
            musicIds = musicIds + "," + musicId;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getEditFilterId() {
        return editFilterId;
    }

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    /**
     * Returns null when reBean is null or when MediaFileUtils.isExistingPath rejects its id.
     */
    public String getReBeanId() {
        String id = reBean != null ? reBean.getId() : null;
        return MediaFileUtils.isExistingPath(id) ? id : null;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getHeight() {
        return height;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getPosition() {
        return position;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "LocalMedia{" + ", extramap=" + extras.toString() + '}';
    }

    public String getPropId() {
        return propId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format that readFromParcel and the Parcel constructor read
     * back. Booleans go as single bytes, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // A null uri is sent as an empty string because the readers pass the value to Uri.parse
        // unconditionally.
        dest.writeString(this.uri != null ? this.uri.toString() : "");
        dest.writeString(this.displayName);
        dest.writeLong(modifiedTime);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mediaType);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.edited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.compressed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeInt(this.rotation);
        dest.writeString(this.mimeType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.fromCamera ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.extras);
        dest.writeString(this.propId);
        dest.writeString(this.editFilterId);
        dest.writeString(this.musicIds);
        dest.writeString(this.stickerId);
        dest.writeString(this.editedPath);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.takeRate);
        dest.writeByte(this.orientation);
        dest.writeByte(this.origin ? (byte) 1 : (byte) 0);
    }

    public int getTakeRate() {
        return takeRate;
    }

    public String getMusicIds() {
        return musicIds;
    }

    /**
     * Mirrors readFromParcel. The field initializers run first, but every parcelled field, extras
     * included, is then overwritten, and initDefaults is not called.
     */
    public LocalMedia(Parcel in) {
        this.path = in.readString();
        this.uri = Uri.parse(in.readString());
        this.displayName = in.readString();
        this.modifiedTime = in.readLong();
        this.checked = in.readByte() != 0;
        this.mediaType = in.readInt();
        this.enabled = in.readByte() != 0;
        this.edited = in.readByte() != 0;
        this.compressed = in.readByte() != 0;
        this.duration = in.readLong();
        this.rotation = in.readInt();
        this.mimeType = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.fromCamera = in.readByte() != 0;
        this.extras = (HashMap<String, String>) in.readSerializable();
        this.propId = in.readString();
        this.editFilterId = in.readString();
        this.musicIds = in.readString();
        this.stickerId = in.readString();
        this.editedPath = in.readString();
        this.sourceType = in.readInt();
        this.takeRate = in.readInt();
        this.orientation = in.readByte();
        this.origin = in.readByte() != 0;
    }

    /**
     * Used through Parcel.createTypedArrayList by MediaPickerParam and LocalMediaFolder to rebuild
     * their lists of items.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
