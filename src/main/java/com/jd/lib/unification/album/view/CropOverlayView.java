/*
 * Draws a crop frame over an image: the area outside a rectangle or circle is dimmed, and the
 * frame gets a white 2dp outline. The shape and size come from XML attributes or from a
 * CropImageOption. Sizes that are zero or do not fit are replaced by defaults derived from the
 * view width. On each changed layout the edges are recomputed centred in the view, and only the
 * first layout notifies the registered listener.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jd.lib.unification.album.builder.CropImageOption;
import com.jd.lib.unification.album.mInterface.CropOverlayViewLayoutFinishLitener;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import g.h.n.b_2;

/*
 * borderPaint 画圈的笔
 * bgPaint 填充画布 的背景
 * */
public class CropOverlayView extends View {

    private static final String TAG = "CropOverlayView";

    /**
     * Remains null until processStyledAttributes or setCropOption runs, and while it is null
     * onDraw draws nothing.
     */
    private CropShape mCropShape;

    private Path mPath = new Path();

    /**
     * Frame bounds in view pixels. initEdges rewrites them in place, and getEdges hands out this
     * same object.
     */
    private RectF mEdges = new RectF();

    private float circleRadius;

    /**
     * Requested frame width and height in pixels. Zero or out-of-range values are replaced in
     * defaultEdges.
     */
    private float rectX;

    private float rectY;

    /**
     * View的宽高
     */
    public int w, h;
    private Paint bgPaint = new Paint();

    private Paint borderPaint;

    private Context mContext;

    private CropOverlayViewLayoutFinishLitener cropOverlayViewLayoutFinishLitener;

    /**
     * 是否第一次布局完成, 防止多次回调 布局完成的监听
     */
    private boolean laidOut;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.argb(119, 0, 0, 0));
        bgPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DpiUtil.dip2px(context, 2f));
        borderPaint.setStyle(Paint.Style.STROKE);
        this.mContext = context;
    }

    /**
     * Replaces sizes that are non-positive or larger than the view. The width becomes half the
     * view width minus 10dp: 1080px at density 3 gives 540 - 30 = 510. A missing height copies the
     * width, and a circle takes the same value as its radius.
     */
    private void defaultEdges() {
        if (mCropShape == CropShape.RECTANGLE) {
            if (rectX > w || rectX <= 0) {
                rectX = w / 2 - DpiUtil.dip2px(mContext, 10);
            }
            if (rectY > h || rectY <= 0) {
                rectY = rectX;
            }
        } else {
            if (circleRadius * 2 > w || circleRadius <= 0) {
                circleRadius = w / 2 - DpiUtil.dip2px(mContext, 10);
            }
        }
    }

    private void initEdges() {
        defaultEdges();
        if (mCropShape == CropShape.RECTANGLE) {
            // Centres the frame and shifts it 2dp right and down, then pulls the right and bottom
            // edges 2dp in. With w=1080, h=1920, rectX=rectY=510 and 2dp=6px, the edges are 291,
            // 711, 795 and 1215.
            mEdges.left = (w - rectX) / 2f + DpiUtil.dip2px(mContext, 2f);
            mEdges.top = (h - rectY) / 2f + DpiUtil.dip2px(mContext, 2f);
            mEdges.right = mEdges.left + rectX - DpiUtil.dip2px(mContext, 2f);
            mEdges.bottom = mEdges.top + rectY - DpiUtil.dip2px(mContext, 2f);
        } else if (mCropShape == CropShape.CIRCLE) {
            // The same centring applies, using the diameter as both sides.
            mEdges.left = (w - 2 * circleRadius) / 2f + DpiUtil.dip2px(mContext, 2f);
            mEdges.top = (h - 2 * circleRadius) / 2f + DpiUtil.dip2px(mContext, 2f);
            mEdges.right = mEdges.left + 2 * circleRadius - DpiUtil.dip2px(mContext, 2f);
            mEdges.bottom = mEdges.top + 2 * circleRadius - DpiUtil.dip2px(mContext, 2f);
        }
        UnLog.d(TAG, "mEdges  " + mEdges.left + ":" + mEdges.top + ":" + mEdges.right + ":" + mEdges.bottom);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Edges are recomputed only when the bounds changed, and w and h are refreshed first
        // because initEdges reads them.
        if (changed) {
            w = getWidth();
            h = getHeight();
            initEdges();
            // laidOut limits the listener to the first layout; later size changes update mEdges
            // without a callback.
            if (!laidOut) {
                laidOut = true;
                if (cropOverlayViewLayoutFinishLitener != null) {
                    // The listener receives null, so it must read the edges through getEdges.
                    cropOverlayViewLayoutFinishLitener.cropImageInfo(null);
                }
            }
        }
    }

    private void drawBg(Canvas canvas) {
        mPath.reset();
        if (this.mCropShape == CropShape.RECTANGLE) {
            // The rectangle hole uses mEdges. The circle hole is centred on the view with
            // circleRadius, so it does not follow the 2dp shift in mEdges.
            mPath.addRect(mEdges, Path.Direction.CW);
        } else {
            int x = w / 2;
            int y = h / 2;
            //顺时针 画圆
            mPath.addCircle(x, y, circleRadius, Path.Direction.CW);
        }
        // save and restore confine the hole clip to the dim fill, so the border drawn afterwards
        // is not clipped.
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, clipOutPath removes the path area from the clip.
            canvas.clipOutPath(this.mPath);
        } else {
            //canvas.clip 默认是取 原Rect与Path的交集, 这里用 XOR 挖空裁剪区域
            canvas.clipPath(this.mPath, Region.Op.XOR);

        }
        canvas.drawRect(0, 0, w, h, bgPaint);
        canvas.restore();
    }

    private void drawBorders(Canvas canvas) {
        if (this.mCropShape == CropShape.RECTANGLE) {
            canvas.drawRect(mEdges, borderPaint);
        } else {
            // The circle outline is the oval inscribed in mEdges.
            canvas.drawOval(mEdges, borderPaint);
        }
    }

    public CropShape getCropShape() {
        return mCropShape;
    }

    public RectF getEdges() {
        return mEdges;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.mCropShape == CropShape.CIRCLE
                || this.mCropShape == CropShape.RECTANGLE) {
            drawBg(canvas);
            drawBorders(canvas);
        }
    }

    public enum CropShape {
        RECTANGLE,
        CIRCLE
    }

    public void processStyledAttributes(@NonNull TypedArray ta) {
        // A shape value of 0 means RECTANGLE and any other value means CIRCLE. The three
        // dimensions default to 0, which defaultEdges later replaces.
        int cropShape = ta.getInt(b_2.l_2.q4, 0);
        this.mCropShape = cropShape == 0 ? CropShape.RECTANGLE : CropShape.CIRCLE;
        this.circleRadius = ta.getDimension(b_2.l_2.p4, 0);
        this.rectX = ta.getDimension(b_2.l_2.r4, 0);
        this.rectY = ta.getDimension(b_2.l_2.s4, 0);
    }

    /**
     * Overrides the attribute values without recomputing mEdges or redrawing, so the new values
     * apply from the next changed layout.
     */
    public void setCropOption(CropImageOption option) {
        this.mCropShape = option.getCropShape();
        this.circleRadius = option.getCropCircleRadius();
        this.rectX = option.getCropRectX();
        this.rectY = option.getCropRectY();
    }

    public void setCropOverlayViewLayoutFinishLitener(CropOverlayViewLayoutFinishLitener cropOverlayViewLayoutFinishLitener) {
        this.cropOverlayViewLayoutFinishLitener = cropOverlayViewLayoutFinishLitener;
    }

}
