/*
 * Turns the result of a system gallery pick into LocalMedia entries, and also launches that
 * picker. startSystemAlbumForResult builds a pick intent whose MIME filter and multi-select flag
 * come from AlbumParam. When the result arrives, parseData takes the single data URI or each
 * ClipData item and passes it to getPathByUri. That method chooses a MediaStore table or a
 * downloads URI from the URI's authority and scheme, and getPath queries it for the file path and
 * MIME type. Items that cannot be resolved are dropped.
 */
package com.jd.lib.unification.album.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;

public class SystemAlbumUtils {

    /**
     * 根据图片或视频路径uri获取对应真实路径
     */
    private static LocalMedia getPath(Context context, Uri externalContentUri, String selection) {
        // Only the first row is read. A null cursor, a missing column or an empty result all end
        // in the catch, which returns null and closes the cursor if there is one.
        String picUri_path = null;
        Cursor cursor = null;
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
        };
        cursor = context.getContentResolver().query(externalContentUri, projection, selection, null, null);
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            picUri_path = cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        // A row whose path column is null yields no media item.
        if (picUri_path == null) {
            cursor.close();
            return null;
        }
        LocalMedia media = new LocalMedia(picUri_path, true);
        String mimeType = "image/jpeg";
        try {
            int mimeTypeIdnex = cursor.getColumnIndexOrThrow(projection[1]);
            mimeType = cursor.getString(mimeTypeIdnex);
            media.setPictureType(mimeType);
        } catch (Exception e) {
            //多媒体有些图片没有mimetype 通过路径后缀来推断
            if (!TextUtils.isEmpty(mimeType)) {
                // The suffix after the last dot becomes the subtype, so "/dcim/a.png" gives
                // "image/png". A path with no dot keeps the "image/jpeg" default.
                String pathS[] = picUri_path.split("\\.");
                if (pathS != null && pathS.length > 1) {
                    mimeType = "image/" + pathS[pathS.length - 1];
                }
            }
        }
        cursor.close();
        // The type is set again after the catch so that a type guessed from the suffix reaches the
        // item.
        media.setPictureType(mimeType);
        // Picture or video is decided from the file, not from the MIME column.
        if (PictureMimeType.isVideo(new File(picUri_path))) {
            media.setPicture(false);
        } else {
            media.setPicture(true);
        }
        return media;
    }

    /**
     * 通过该uri获取多媒体的path
     */
    private static LocalMedia getPathByUri(Context context, Uri uri) {
        // A null URI resolves to null, and parseData skips null results.
        if (uri == null) {
            return null;
        }
        LocalMedia media = null;
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form "type:id". For example, "video:42" selects the
                // video table with selection "_id=42"; any type other than video or audio uses the
                // image table.
                String[] split = docId.split(":");
                String id = split[1];
                Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(split[0])) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = MediaStore.Images.Media._ID + "=" + id;
                media = getPath(context, mediaUri, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // DownloadsProvider
                Uri contentUri;
                try {
                    // A downloads id is a numeric row id appended to the public downloads URI. A
                    // non-numeric id falls back to querying the original document URI.
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                } catch (NumberFormatException e) {
                    contentUri = uri;
                }
                media = getPath(context, contentUri, null);
            } else {
                media = getPath(context, uri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            media = getPath(context, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs are not queried. The item is built from the path, with type 2 and
            // "video/mp4" for a video file and type 1 and "image/jpeg" otherwise.
            String path = uri.getPath();
            boolean isVideo = PictureMimeType.isVideo(new File(path));
            media = new LocalMedia(path, 0, true, isVideo ? "video/mp4" : "image/jpeg");
            media.setType(isVideo ? 2 : 1);
            media.setPicture(!isVideo);
        } else {
            media = getPath(context, uri, null);
        }
        return media;
    }

    /**
     * Returns null only for a null intent. Otherwise it returns a list that may be empty, because
     * unresolved URIs are skipped.
     */
    public static ArrayList<LocalMedia> parseData(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        if (uri != null) {
            //uri不为空的情况下 即是单个文件处理
            //从相册里面获取图片
            LocalMedia media = getPathByUri(context, uri);
            if (media != null) {
                selectList.add(media);
            }
        } else {
            //还需要判断多选的情况
            //只有安卓4.4以上支持多选
            if (Build.VERSION.SDK_INT >= 19) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    //判断是否获取到list
                    int count = clipData.getItemCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            // Resolved items keep the ClipData order.
                            Uri item = clipData.getItemAt(i).getUri();
                            LocalMedia media = getPathByUri(context, item);
                            if (media != null) {
                                selectList.add(media);
                            }
                        }
                    }

                }
            }
        }
        return selectList;
    }

    /**
     * A loadCameraOrVideo of 0 asks for images and videos, except where the manufacturer contains
     * "meizu", which gets images only. A value of 1 keeps images only, and any other value asks
     * for video. A null param opens a single-image picker.
     */
    public static void startSystemAlbumForResult(Activity activity, AlbumParam param, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        String mimeType = "image/*";
        if (param != null) {
            int mediaType = param.loadCameraOrVideo;
            if (mediaType == 0) {
                mimeType = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(mimeType) && mimeType.toLowerCase().contains("meizu")) {
                    mimeType = "image/*";
                } else {
                    mimeType = "image/* video/*";
                }
            } else if (mediaType != 1) {
                mimeType = "video/*";
            }
            // The multi-select and local-only extras are added only when more than one item may be
            // chosen.
            if (param.canSelectMediaCount > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
        // ACTION_PICK is tried first. If starting it throws, the same intent is sent again as
        // ACTION_GET_CONTENT with the same request code, and a failure there is not caught.
        try {
            intent.setAction(Intent.ACTION_PICK);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
