/*
 * Static entry points that open the album, camera/recorder and preview screens. Each method
 * returns silently when the context is null. It packs its arguments into the target screen's
 * intent under fixed keys ("albumParam", "videoParam", "MEDIA_LIST", "position") and starts that
 * screen. Album and camera use startActivityForResult, so the caller gets the outcome under its
 * request code; preview is started without a result. startPicturePreview wraps plain path strings
 * into LocalMedia entries and hands them to startPreview, so both preview routes share the same
 * position check.
 */
package com.jd.lib.unification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.lib.unification.album.activity.MediaPreviewActivity;
import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.album.activity.SystemAlbumActivity;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;

import java.util.ArrayList;

public class UnAlbumStartUtils {

    /**
     * 启动相册
     */
    public static void startAlbum(Activity context, AlbumParam albumParam, int requestCode){
        if (context == null){
            return;
        }
        Intent intent = new Intent();
        // isUseSystemAlbum picks the screen: SystemAlbumActivity, which asks for storage
        // permission and then opens the album through SystemAlbumUtils, or PhotoAlbumActivity.
        // Both receive the same "albumParam" extra.
        if (albumParam.isUseSystemAlbum){
            intent.setClass(context, SystemAlbumActivity.class);
        }else {
            intent.setClass(context, PhotoAlbumActivity.class);
        }
        intent.putExtra("albumParam", albumParam);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动拍照
     */
    public static void startCamera(Activity context, AlbumParam albumParam, String cemaraType,int requestCode){
        if (context == null){
            return;
        }
        // An empty or null type falls back to "1". Only "0" later selects recording, so any other
        // string opens the recorder in photo state.
        if (TextUtils.isEmpty(cemaraType)){
            cemaraType = "1";//默认照片
        }
        Intent intent = new Intent(context, VideoRecorderActivity.class);
        VideoParam videoParam = new VideoParam();
        // With a null AlbumParam the recorder gets a fresh VideoParam with none of the fields
        // below set.
        if (albumParam != null){
            // Actions 1 and 3 enable video, mapping to recordFunctionControl 0 and 1; every other
            // action maps to 2. The time strings must be numeric, because parseInt and parseLong
            // throw NumberFormatException otherwise.
            if (albumParam.cameraOrVideoAction == 1 || albumParam.cameraOrVideoAction == 3){
                videoParam.recordMaxTime = Integer.parseInt(albumParam.videoMaxTime);//视频录制最大时长
                videoParam.recordMinTime = Integer.parseInt(albumParam.videoMinTime);//视频录制最小时长
                if (albumParam.cameraOrVideoAction == 1){
                    videoParam.recordFunctionControl = 0;
                }else {
                    videoParam.recordFunctionControl = 1;
                }
                if (albumParam.videoEditorAction != 0){//是否有视频编辑权限
                    // The editor action is shifted down by one, so videoEditorAction 2 becomes
                    // editorFunctionControl 1. The cut limits are the same time strings times
                    // 1000, e.g. "15" gives 15000, while the record limits stay unscaled.
                    videoParam.editorFunctionControl = albumParam.videoEditorAction - 1;//视频编辑权限
                    videoParam.needEditor = true;
                    videoParam.cutMaxTime = Long.parseLong(albumParam.videoMaxTime)*1000;
                    videoParam.cutMinTime = Long.parseLong(albumParam.videoMinTime)*1000;
                }else {
                    videoParam.needEditor = false;
                }
            }else {
                videoParam.recordFunctionControl = 2;
            }

            videoParam.needEditorPic = albumParam.needEditorPic;//拍照是否需要编辑

            if (cemaraType.equals("0")){//录制状态
                videoParam.recordCurrentState = Integer.valueOf("0");
            }else {//拍照状态
                videoParam.recordCurrentState = Integer.valueOf("1");
            }

            videoParam.cropShape = albumParam.cropShape;
            videoParam.cropCircleRadius = albumParam.cropCircleRadius;
            videoParam.cropRectX = albumParam.cropRectX;
            videoParam.cropRectY = albumParam.cropRectY;
            videoParam.coverImagePath = albumParam.coverImagePath;
            videoParam.isCoverImageBg = albumParam.isCoverImageBg;
            videoParam.cameraSupport = albumParam.cameraSupport;
            videoParam.initCamera = albumParam.initCamera;
        }
        intent.putExtra("videoParam", videoParam);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 图片预览
     * currentPosition 当前预览位置
     */
    public static void startPicturePreview(Context context, ArrayList<String> imagePathList, int currentPosition){
        if (context == null || imagePathList == null || imagePathList.size() == 0){
            return;
        }
        // A position past the end resets to 0; negative positions pass through unchanged. This
        // check uses the raw list size before empty paths are dropped, and startPreview checks
        // again against the filtered list. For example, paths [a, "", c] with position 2 pass
        // here, the filtered list has size 2, and startPreview resets the position to 0.
        if (currentPosition >= imagePathList.size()){
            currentPosition = 0;
        }
        ArrayList<LocalMedia> localMediaList = new ArrayList<>();
        for (String path : imagePathList){
            if (TextUtils.isEmpty(path)){
                continue;
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(path);
            // Every entry is tagged "image/jpeg" whatever the file's extension.
            localMedia.setPictureType("image/jpeg");
            localMediaList.add(localMedia);
        }
        // If every path was empty, the list is empty and startPreview returns without starting
        // anything.
        startPreview(context, localMediaList, currentPosition);
    }

    /**
     * 图片预览
     * currentPosition 当前预览位置
     */
    public static void startPreview(Context context, ArrayList<LocalMedia> localMediaList, int currentPosition){
        if (context == null || localMediaList == null || localMediaList.size() == 0){
            return;
        }
        if (currentPosition >= localMediaList.size()){
            currentPosition = 0;
        }
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        // MediaPreviewActivity.getData reads these two keys back, so the names must match there.
        intent.putParcelableArrayListExtra("MEDIA_LIST", localMediaList);
        intent.putExtra("position", currentPosition);
        context.startActivity(intent);
    }
}
