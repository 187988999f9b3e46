/*
 * File helpers for the video editor: writing thumbnail JPEGs, locating the thumbnail cache folder,
 * deleting recursively, and copying a result into the public Pictures or Movies folder with a
 * media-store entry. The save and copy methods report failure through their return value.
 */
package com.jd.lib.unification.video.editor;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureUtils {

    /**
     * 保存缩略图，失败返回 null
     */
    public static String saveImageToSDForEdit(Bitmap bitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        // FileOutputStream replaces any existing file of the same name, and the stream is closed
        // before the path is returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSaveEditThumbnailDir(Context context) {
        // The folder sits under the app cache directory, so the system may clear it.
        return new File(context.getCacheDir(), "VideoEditThumbnail").getAbsolutePath();
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because a directory deletes only once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 复制到系统相册目录并登记到媒体库，返回相册中的路径；失败时返回原路径
     */
    public static String insertToAlbum(Context context, String path, boolean isVideo) {
        File dir = Environment.getExternalStoragePublicDirectory(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File target = new File(dir, new File(path).getName());
        // A source already in the album folder is returned as is, because copying it would open
        // the same file for output and truncate it.
        if (target.getAbsolutePath().equals(path)) {
            return path;
        }
        try (InputStream in = new FileInputStream(path)) {
            // The source is opened before the folder is created, so a missing source returns the
            // original path without creating anything.
            if (!dir.exists() && !dir.mkdirs()) {
                return path;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
            context.getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return target.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }
}
