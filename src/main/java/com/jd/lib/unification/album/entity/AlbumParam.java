/*
 * Bundles the options an album screen is opened with and carries them across components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in one fixed order, which
 * must stay matched, down to the list of media already selected. Note that videoEditorAction
 * counts 0 as "no edit", while ImageParam.editorFunction and VideoParam.editorFunctionControl
 * start at "filter and crop".
 */
package com.jd.lib.unification.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册入口参数
 */
public class AlbumParam implements Parcelable {

    public boolean isUseSystemAlbum;
    /**
     * Defaults for a new AlbumParam: preview page on, up to 9 items, no crop, and video between 3
     * and 15 seconds.
     */
    public boolean isUsePreviewPage = true;
    public boolean needEditorPic;
    public boolean isCoverImageBg;
    public boolean showAnimatePic;
    public int cameraOrVideoAction;
    /**
     * 0 不编辑，1 裁剪与滤镜，2 仅裁剪，3 仅滤镜
     */
    public int videoEditorAction;
    /**
     * -1 不裁剪，0 矩形，1 圆形
     */
    public int cropShape = -1;
    public int cameraSupport;
    public int initCamera;
    public int canSelectMediaCount = 9;
    /**
     * 0 图片与视频，1 仅图片，2 仅视频
     */
    public int loadCameraOrVideo;
    /**
     * 视频时长（秒）
     */
    public String videoMaxTime = "15";
    /**
     * The video times are stored as text such as "3", not as numbers.
     */
    public String videoMinTime = "3";
    public String coverImagePath;
    public String source;
    public float cropCircleRadius;
    public float cropRectX;
    public float cropRectY;
    public List<LocalMedia> selectedMedia;

    public AlbumParam() {
    }

    protected AlbumParam(Parcel in) {
        // The five flags travel as one array; readBooleanArray needs an array as long as the one
        // written, so adding a flag means growing both sides together.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        isUseSystemAlbum = flags[0];
        isUsePreviewPage = flags[1];
        needEditorPic = flags[2];
        isCoverImageBg = flags[3];
        showAnimatePic = flags[4];
        cameraOrVideoAction = in.readInt();
        videoEditorAction = in.readInt();
        cropShape = in.readInt();
        cameraSupport = in.readInt();
        initCamera = in.readInt();
        canSelectMediaCount = in.readInt();
        loadCameraOrVideo = in.readInt();
        videoMaxTime = in.readString();
        videoMinTime = in.readString();
        coverImagePath = in.readString();
        source = in.readString();
        cropCircleRadius = in.readFloat();
        cropRectX = in.readFloat();
        cropRectY = in.readFloat();
        // A null list written by writeToParcel comes back as null, not as an empty list.
        selectedMedia = in.createTypedArrayList(LocalMedia.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the constructor field by field; swapping two fields of the
        // same type would silently exchange their values.
        dest.writeBooleanArray(new boolean[]{isUseSystemAlbum, isUsePreviewPage, needEditorPic, isCoverImageBg, showAnimatePic});
        dest.writeInt(cameraOrVideoAction);
        dest.writeInt(videoEditorAction);
        dest.writeInt(cropShape);
        dest.writeInt(cameraSupport);
        dest.writeInt(initCamera);
        dest.writeInt(canSelectMediaCount);
        dest.writeInt(loadCameraOrVideo);
        dest.writeString(videoMaxTime);
        dest.writeString(videoMinTime);
        dest.writeString(coverImagePath);
        dest.writeString(source);
        dest.writeFloat(cropCircleRadius);
        dest.writeFloat(cropRectX);
        dest.writeFloat(cropRectY);
        // Null stays null; otherwise each media item is written through LocalMedia.writeToParcel.
        dest.writeTypedList(selectedMedia == null ? null : new ArrayList<>(selectedMedia));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumParam> CREATOR = new Creator<AlbumParam>() {
        @Override
        public AlbumParam createFromParcel(Parcel in) {
            return new AlbumParam(in);
        }

        @Override
        public AlbumParam[] newArray(int size) {
            return new AlbumParam[size];
        }
    };
}
