/*
 * Converts NV21 camera frames to JPEG bytes or Bitmaps and rotates Bitmaps. frameToJpeg is the
 * core: it compresses the frame at quality 90 and, for a rotation that is not a multiple of 360,
 * decodes, rotates and re-encodes.
 */
package com.selroza.risk.identity.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * 相机 NV21 帧的转换
 */
public class ImageUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Multiples of 360, including 0 and -360, return the same Bitmap object, not a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths the result when rotating by angles other than multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap frameToBitmap(Context context, byte[] frame, int width, int height) {
        byte[] jpeg = frameToJpeg(frame, width, height, 0);
        return jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static byte[] frameToJpeg(byte[] frame, int width, int height, int degrees) {
        // An NV21 frame holds width*height luma bytes plus half that for chroma, e.g. 640x480
        // needs at least 460800 bytes.
        if (frame == null || frame.length < width * height * 3 / 2) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(frame, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        if (degrees % 360 == 0) {
            return out.toByteArray();
        }
        // Rotation costs a decode and a second JPEG pass, so rotated output has been compressed
        // twice.
        Bitmap bitmap = rotateBitmap(BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()), degrees);
        // The stream is reused; reset drops the first JPEG before the rotated one is written.
        out.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
