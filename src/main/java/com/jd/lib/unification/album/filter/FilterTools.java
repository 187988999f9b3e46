/*
 * Lists the available filters and turns each one into an Android ColorMatrix. The same matrix
 * tints bitmaps in filterBitmap and feeds CommonFilter's shader, so a filter's thumbnail and its
 * live drawing match.
 */
package com.jd.lib.unification.album.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 滤镜种类，每种滤镜是一个颜色矩阵
 */
public class FilterTools {

    public enum FilterType {
        NO_FILTER,
        BLACK_WHITE,
        SEPIA,
        WARM,
        COOL
    }

    public static String getFilterName(FilterType type) {
        // Null gives "no_filter"; otherwise the lowercase enum name, e.g. SEPIA gives "sepia",
        // which FilterView also puts into output file names.
        return type == null ? "no_filter" : type.name().toLowerCase();
    }

    /**
     * RGBA 颜色矩阵（4x5，行优先）
     */
    public static float[] getColorMatrix(FilterType type) {
        ColorMatrix matrix = new ColorMatrix();
        // NO_FILTER and null fall through and keep the identity matrix.
        if (type == FilterType.BLACK_WHITE) {
            // Saturation 0 turns every pixel into its gray value.
            matrix.setSaturation(0);
        } else if (type == FilterType.SEPIA) {
            matrix.set(new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0});
        } else if (type == FilterType.WARM) {
            // Raises red by 10% and lowers blue by 15%; COOL swaps the two factors.
            matrix.setScale(1.1f, 1f, 0.85f, 1f);
        } else if (type == FilterType.COOL) {
            matrix.setScale(0.85f, 1f, 1.1f, 1f);
        }
        return matrix.getArray();
    }

    public static Bitmap filterBitmap(Bitmap source, FilterType type) {
        if (source == null) {
            return null;
        }
        // The source is left untouched; the result is a new ARGB_8888 bitmap of the same size.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix(type)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
