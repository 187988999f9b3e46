/*
 * Combines a zoomable photo view with a crop-frame overlay and hands the framed area to a crop
 * task. The constructor inflates both children, applies XML attributes to the overlay and then
 * waits for the overlay's first layout. At that point the photo view receives the crop rectangle,
 * and its minimum scale is raised so the image covers the frame. crop() measures the image's
 * current on-screen bounds and passes them, together with the frame edges, scale, shape and stored
 * callback, to BitmapCropTask.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.lib.unification.album.builder.CropImageOption;
import com.jd.lib.unification.album.mInterface.BitmapCropCallback;
import com.jd.lib.unification.album.mInterface.CropOverlayViewLayoutFinishLitener;
import com.jd.lib.unification.album.task.BitmapCropTask;
import com.jd.lib.unification.album.utils.BitmapUtil;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import g.h.n.b_2;

import java.math.BigDecimal;

public class CropImageView extends FrameLayout {

    private static final String TAG = "CropImageView";
    private CropPhotoView cropPhotoView;

    private CropOverlayView cropOverlay;

    /**
     * 是否show了 裁剪Ui
     */
    private boolean cropUI;

    private BitmapCropCallback mBitmapCropCallBack;

    private Context context;

    public CropImageView(@NonNull Context context) {
        this(context, null);
    }

    public CropImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(b_2.i_2.m0, this, true);
        cropPhotoView = view.findViewById(b_2.g_2.b4);
        cropOverlay = view.findViewById(b_2.g_2.k0);
        // Attributes reach the overlay before its first layout, so its shape and requested size
        // are already set when it computes its edges.
        TypedArray ta = context.obtainStyledAttributes(attrs, b_2.l_2.o4, defStyleAttr, 0);
        if (ta != null) {
            cropOverlay.processStyledAttributes(ta);
            ta.recycle();
        }
        cropOverlay.setCropOverlayViewLayoutFinishLitener(new CropOverlayViewLayoutFinishLitener() {
            @Override
            public void cropImageInfo(float[] cropImageInfo) {
                //在这初始化一下 图片的边界
                cropPhotoView.setCropRect(cropOverlay.getEdges());
                // Corners are stored as x,y pairs. Width is the second point's x minus the first
                // point's x, and height is the third point's y minus the second point's y.
                int imageWidth = (int) (cropPhotoView.mCurrentImageCorners[2] - cropPhotoView.mCurrentImageCorners[0]);
                int imageHeight = (int) (cropPhotoView.mCurrentImageCorners[5] - cropPhotoView.mCurrentImageCorners[3]);
                int cropWidth = (int) (cropOverlay.getEdges().width());
                int cropHeight = (int) (cropOverlay.getEdges().height());
                if (imageWidth < cropWidth || imageHeight < cropHeight) {
                    //校正这个scale ,
                    if (imageWidth == 0 || imageHeight == 0) {
                        // A zero dimension would make the BigDecimal division throw, so the
                        // correction is skipped.
                        return;
                    }
                    BigDecimal widthB = new BigDecimal(imageWidth);
                    BigDecimal cropWidthB = new BigDecimal(cropWidth);
                    // Ratios are kept to three decimals, rounded half up.
                    float widthScaleC = cropWidthB.divide(widthB, 3, BigDecimal.ROUND_HALF_UP).floatValue();
                    BigDecimal heightB = new BigDecimal(imageHeight);
                    BigDecimal cropHeightB = new BigDecimal(cropHeight);
                    float heightScaleC = cropHeightB.divide(heightB, 3, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (UnLog.D) {
                        UnLog.d(TAG, "widthScale " + widthScaleC + " heightScale " + heightScaleC + " curScale " + cropPhotoView.getCurrentScale());
                    }
                    float minScale = 0;
                    // The larger ratio wins so that both sides cover the frame. An image of
                    // 400x300 under a 600x600 frame gives ratios of 1.5 and 2.0, so 2.0 becomes
                    // the minimum scale.
                    if (widthScaleC > heightScaleC) {
                        minScale = widthScaleC;
                    } else {
                        minScale = heightScaleC;
                    }
                    cropPhotoView.setMinScaleLevel(minScale);
                    // The zoom pivots on the screen centre taken from DpiUtil, not on the view
                    // centre.
                    cropPhotoView.dispatchScaleChange(minScale, DpiUtil.getWidth(context) / 2, DpiUtil.getHeight(context) / 2);
                }
            }
        });
    }

    /**
     * Stores the callback for this crop and later ones, then crops at once.
     */
    public void crop(BitmapCropCallback callback) {
        mBitmapCropCallBack = callback;
        crop();
    }

    public Bitmap getImageBitmap() {
        return cropPhotoView.getImageBitmap();
    }

    public void reset() {
        cropPhotoView.reset();
    }


    /**
     * Only stores the callback; the no-argument crop() uses whatever callback is stored.
     */
    public void setBitmapCropCallbackListener(BitmapCropCallback callback) {
        mBitmapCropCallBack = callback;
    }

    /**
     * 裁剪
     */
    public void crop() {
        //裁剪逻辑
        float[] retPoints = cropPhotoView.mCurrentImageCorners;
        //获取整个图片的边界
        RectF result = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // 找到这个圈的外沿,也就是获取最小的left,最小的top,最大的bottom,最大的right
        for (int i = 1; i < retPoints.length; i += 2) {
            // Each coordinate is rounded to one decimal before the min/max sweep (123.456 becomes
            // 123.5). The sweep yields the image's axis-aligned on-screen bounds.
            float px = Math.round(retPoints[i - 1] * 10) /10.0f;
            float py = Math.round(retPoints[i] * 10) / 10.0f;
            result.left = (px < result.left) ? px : result.left;
            result.top = (py < result.top) ? py : result.top;
            result.right = (px > result.right) ? px : result.right;
            result.bottom = (py > result.bottom) ? py : result.bottom;
        }

        String string = "  crop image corners " + result.left + " : " + result.top + " : " + result.right + " : " + result.bottom;
        // sort swaps sides where needed so that left is at most right and top is at most bottom.
        result.sort();
        // The overlay's own edge rectangle object is passed, not a copy.
        new BitmapCropTask(getImageBitmap(), cropOverlay.getEdges(), result, cropPhotoView.getCurrentScale(),
                cropOverlay.getCropShape(), mBitmapCropCallBack).execute();
    }

    /**
     * 设置裁剪Option 参数
     */
    public void setCropImageOption(CropImageOption imageOption) {
        // Only stores the option in the overlay; its edges are recomputed from it on the overlay's
        // next changed layout.
        cropOverlay.setCropOption(imageOption);
    }

    public void setCropUI(boolean cropUI) {
        this.cropUI = cropUI;
        // Frame visibility and pinch scaling are switched together.
        if (cropUI) {
            cropOverlay.setVisibility(VISIBLE);
            cropPhotoView.setScaleable(true);
        } else {
            cropOverlay.setVisibility(View.GONE);
            cropPhotoView.setScaleable(false);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        cropPhotoView.setImageBitmap(bitmap);
    }

    public void setImagePath(String imagePath) {
        // A null or empty path is ignored and leaves the current bitmap in place.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        setImageBitmap(BitmapUtil.getFitSampleBitmap(context, imagePath));
    }
}
