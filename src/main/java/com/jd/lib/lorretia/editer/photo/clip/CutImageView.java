/*
 * Keeps the source photo, a rotated copy of it (shown), and a crop rectangle in shown's pixel
 * coordinates. Every change recomputes the rectangle with frameFor and checks it against the
 * minimum size before committing, so a refused change leaves all state as it was. onDraw fits
 * shown in the view, centred, and maps the rectangle through the same matrix. Dragging converts
 * finger movement to bitmap pixels with the same fit scale, and getClippedImage cuts the rectangle
 * out of shown.
 */
package com.jd.lib.lorretia.editer.photo.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.lib.lorretia.pub.Size;

import media.kit.lib.core.editor.photo.crop.CropRatio;

/**
 * Shows a photo with a crop frame. The frame is the largest one of the chosen ratio centred in the
 * (rotated) photo, the whole photo for FREE (or the custom ratio when one is set), and can be
 * dragged when allowed. A ratio or a rotation whose frame would fall below the minimum size is
 * refused: changeCutType and rotate answer 1 when done, 2 when refused, 0 with no photo.
 */
public class CutImageView extends View {
    private static final int DONE = 1;
    private static final int BELOW_MIN = 2;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private Bitmap source;
    private Bitmap shown;
    private int degree;
    /**
     * Set by the first accepted rotate and cleared only by reset, so turning back round to 0
     * degrees still reads as rotated.
     */
    private boolean rotated;
    private CropRatio initType;
    private CropRatio cutType;
    private Size minSize;
    private Size customRate;
    private boolean rectDrag;
    private Rect cutRect = new Rect();
    private float lastX;
    private float lastY;

    public CutImageView(Context context) {
        this(context, null);
    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        // reset restarts the rotation, the ratio and the frame from initType for the new photo;
        // setCutTypeInit must come before this call, because it does not recompute cutRect itself.
        source = bitmap;
        reset();
    }

    public void setCutTypeInit(CropRatio type) {
        initType = type;
        cutType = type;
    }

    public void setImageCutRectDrag(boolean enabled) {
        rectDrag = enabled;
    }

    public void setMinImageSize(Size size) {
        minSize = size;
    }

    public void setCustomImageRate(Size rate) {
        customRate = rate;
    }

    public int changeCutType(CropRatio type) {
        if (shown == null) {
            return 0;
        }
        Rect rect = frameFor(shown, type);
        if (belowMin(rect)) {
            return BELOW_MIN;
        }
        cutType = type;
        cutRect = rect;
        invalidate();
        return DONE;
    }

    public int rotate(int by) {
        if (source == null) {
            return 0;
        }
        // Each turn starts from the unrotated source, so repeated rotations never stack
        // resampling. For example, degree 270 with by 90 gives 0, which returns source itself.
        Bitmap turned = turn(source, (degree + by) % 360);
        Rect rect = frameFor(turned, cutType);
        if (belowMin(rect)) {
            return BELOW_MIN;
        }
        degree = (degree + by) % 360;
        shown = turned;
        cutRect = rect;
        rotated = true;
        invalidate();
        return DONE;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void reset() {
        degree = 0;
        rotated = false;
        cutType = initType;
        shown = source;
        cutRect = shown == null ? new Rect() : frameFor(shown, cutType);
        invalidate();
    }

    public boolean canClip() {
        return shown != null && !cutRect.isEmpty();
    }

    public Bitmap getClippedImage() {
        // Only call this once canClip() is true: a null shown or an empty rect makes createBitmap
        // throw.
        return Bitmap.createBitmap(shown, cutRect.left, cutRect.top, cutRect.width(), cutRect.height());
    }

    private boolean belowMin(Rect rect) {
        return minSize != null && (rect.width() < minSize.width || rect.height() < minSize.height);
    }

    private Rect frameFor(Bitmap image, CropRatio type) {
        int w = image.getWidth();
        int h = image.getHeight();
        int rw = 0;
        int rh = 0;
        // A null or FREE ratio falls back to customRate when both of its sides are positive;
        // otherwise rw and rh stay 0 and the frame is the whole image.
        if (type != null && type != CropRatio.FREE) {
            rw = type.getWidth();
            rh = type.getHeight();
        } else if (customRate != null && customRate.width > 0 && customRate.height > 0) {
            rw = customRate.width;
            rh = customRate.height;
        }
        int cw = w;
        int ch = h;
        if (rw > 0 && rh > 0) {
            // The aspect ratios are compared by cross-multiplying in long so that the products
            // cannot overflow int. For a 4000x3000 image at 9:16, 4000*16 = 64000 > 3000*9 =
            // 27000, so cw = 3000*9/16 = 1687 and left = (4000-1687)/2 = 1156.
            if ((long) w * rh > (long) h * rw) {
                cw = h * rw / rh;
            } else {
                ch = w * rh / rw;
            }
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    private static Bitmap turn(Bitmap image, int degree) {
        if (degree == 0) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    private float fitScale() {
        // Before layout the view size is 0, so returning 1 keeps onTouchEvent from dividing by
        // zero.
        if (shown == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rectDrag || shown == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = fitScale();
            // Finger movement in view pixels divided by the fit scale gives bitmap pixels: at a
            // scale of 0.27, a 27-pixel move shifts the frame by 100 bitmap pixels.
            int dx = Math.round((event.getX() - lastX) / scale);
            int dy = Math.round((event.getY() - lastY) / scale);
            // The shift is clamped so the frame stays inside shown. With left 500 and right 3500
            // on a 4000-wide bitmap, dx is held between -500 and 500.
            dx = Math.max(-cutRect.left, Math.min(dx, shown.getWidth() - cutRect.right));
            dy = Math.max(-cutRect.top, Math.min(dy, shown.getHeight() - cutRect.bottom));
            cutRect.offset(dx, dy);
            invalidate();
        }
        // These are updated on every event, ACTION_DOWN included, so the first move is measured
        // from the touch point and not from the last gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown == null) {
            return;
        }
        float scale = fitScale();
        float dx = (getWidth() - shown.getWidth() * scale) / 2;
        float dy = (getHeight() - shown.getHeight() * scale) / 2;
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(dx, dy);
        canvas.drawBitmap(shown, drawMatrix, null);
        RectF frame = new RectF(cutRect);
        drawMatrix.mapRect(frame);
        canvas.drawRect(frame, framePaint);
    }
}
