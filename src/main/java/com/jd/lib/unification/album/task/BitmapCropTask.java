package com.jd.lib.unification.album.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.jd.lib.unification.album.mInterface.BitmapCropCallback;
import com.jd.lib.unification.album.view.CropOverlayView;

/**
 * 按裁剪框从原图中裁出对应区域；圆形裁剪时圆外透明
 */
public class BitmapCropTask extends AsyncTask<Void, Void, Throwable> {

    private final Bitmap source;
    private final RectF cropRect;
    private final RectF imageRect;
    private final float currentScale;
    private final CropOverlayView.CropShape cropShape;
    private final BitmapCropCallback callback;
    private Bitmap result;

    /**
     * @param cropRect  裁剪框在屏幕上的位置
     * @param imageRect 图片当前在屏幕上的位置
     */
    public BitmapCropTask(Bitmap source, RectF cropRect, RectF imageRect, float currentScale,
                          CropOverlayView.CropShape cropShape, BitmapCropCallback callback) {
        this.source = source;
        this.cropRect = new RectF(cropRect);
        this.imageRect = new RectF(imageRect);
        this.currentScale = currentScale;
        this.cropShape = cropShape;
        this.callback = callback;
    }

    @Override
    protected Throwable doInBackground(Void... voids) {
        if (source == null || source.isRecycled()) {
            return new NullPointerException("bitmap is null");
        }
        if (imageRect.width() <= 0 || imageRect.height() <= 0 || currentScale <= 0) {
            return new IllegalArgumentException("image is not laid out");
        }
        float ratio = source.getWidth() / imageRect.width();
        Rect src = new Rect(Math.round((cropRect.left - imageRect.left) * ratio),
                Math.round((cropRect.top - imageRect.top) * ratio),
                Math.round((cropRect.right - imageRect.left) * ratio),
                Math.round((cropRect.bottom - imageRect.top) * ratio));
        if (!src.intersect(0, 0, source.getWidth(), source.getHeight()) || src.isEmpty()) {
            return new IllegalArgumentException("crop area is outside the image");
        }
        result = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect dst = new Rect(0, 0, src.width(), src.height());
        if (cropShape == CropOverlayView.CropShape.CIRCLE) {
            canvas.drawOval(new RectF(dst), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, src, dst, paint);
        return null;
    }

    @Override
    protected void onPostExecute(Throwable t) {
        if (callback == null) {
            return;
        }
        if (t == null) {
            callback.onBitmapCropped(result);
        } else {
            callback.onCropFailure(t);
        }
    }
}
