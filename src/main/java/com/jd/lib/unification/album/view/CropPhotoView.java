/*
 * Shows an image through a matrix that the user can pinch, drag, fling and double-tap, and keeps
 * it clamped to the view or to a crop rectangle. Touch events go to a GestureDetector and a
 * ScaleGestureDetector, whose callbacks feed the dispatch methods. Each dispatch method edits the
 * shared changeMatrix and pushes it through setImageMatrix, which also remaps the tracked corner
 * and centre points. Pinch steps are applied freely and corrected only when the gesture ends, by
 * an animator that eases to the clamped scale and position. The fitted matrix from getInnerMatrix
 * sets the base for all scale levels, and a small pool recycles temporary matrices.
 */
package com.jd.lib.unification.album.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;

import java.util.LinkedList;

@SuppressLint("AppCompatCustomView")
public class CropPhotoView extends ImageView {

    private static final String TAG = "PhotoView";

    /**
     * Values for currentMode. MODE_SCALE holds for the length of a pinch; while it holds, drags
     * move the image without clamping and the canScroll methods report false.
     */
    private static final byte MODE_DEFAULT = 0;
    private static final byte MODE_SCALE = 1;

    /**
     * Filled by updateCurrentImagePoints after each matrix change: the image's four corners as x,y
     * pairs and its centre, mapped into view coordinates by changeMatrix.
     */
    public final float[] mCurrentImageCorners = new float[8];
    public final float[] mCurrentImageCenter = new float[2];
    /**
     * Corners and centre in drawable coordinates. They stay null until a drawable is present,
     * which is why the mapping step checks them.
     */
    private float[] mInitialImageCorners;
    private float[] mInitialImageCenter;

    private Bitmap mImageBitmap;

    private GestureDetector commonGestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    private PointF mLastScalePoint;

    /**
     * The matrix applied to the image. Gestures post changes onto it and animators overwrite its
     * values, and each change is passed to setImageMatrix so it matches what is drawn.
     */
    private Matrix changeMatrix;

    private MatrixPool matrixPool;

    /**
     * False by default. While false, onTouchEvent drops every gesture including taps, so the click
     * and long-click listeners fire only when scaling is enabled.
     */
    private boolean scaleable;

    private FlingAnimator flingAnimator;
    private ScaleAnimator scaleAnimator;

    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;

    /**
     * Levels are multiples of mScaleFactor, the fitted scale before minScaleLevel. With a fit
     * scale of 0.5 and these defaults, the real scale may range from 0.5 to 2.0.
     */
    private float minScaleLevel = 1;
    private float maxScaleLevel = 4;
    private float doubleTapScaleLevel = 4;

    private float mScaleFactor = 1;

    private int currentMode = MODE_DEFAULT;

    /**
     * Set by setCropRect. From then on plain drags clamp the image to cropRect's edges instead of
     * the view's.
     */
    private boolean limitCropRectTransAera;

    private RectF cropRect = new RectF();

    private void initConfig() {
        // ImageView uses the matrix given to setImageMatrix only with ScaleType.MATRIX; other
        // scale types would ignore it.
        setScaleType(ScaleType.MATRIX);
        changeMatrix = new Matrix();
        matrixPool = new MatrixPool();
    }

    private void initGestureDetector() {
        commonGestureDetector = new GestureDetector(getContext(), new DealCommonGestureCallback());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new DealScaleGestureCallback());
    }

    public CropPhotoView(Context context) {
        super(context);
        initConfig();
        initGestureDetector();
    }

    public CropPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initConfig();
        initGestureDetector();
    }

    public CropPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
        initGestureDetector();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Corner and centre points are recorded in drawable coordinates, in the order top-left,
        // top-right, bottom-right, bottom-left. They are refreshed when the layout changes and
        // each time reset() runs for a new image.
        if (changed) {
            Drawable drawable = getDrawable();
            if (null != drawable) {
                RectF imageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mInitialImageCorners = new float[]{
                        imageRect.left, imageRect.top,
                        imageRect.right, imageRect.top,
                        imageRect.right, imageRect.bottom,
                        imageRect.left, imageRect.bottom
                };
                mInitialImageCenter = new float[]{imageRect.centerX(), imageRect.centerY()};
            }
            fitImageToCenter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors receive the same event. Returning true even when scaling is off keeps
        // this view as the target for the rest of the gesture.
        if (scaleable) {
            commonGestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        // Before the first layout isReady() is false, so reset only records the image's corner
        // points here. The image is then fitted in onLayout.
        reset();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        reset();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mImageBitmap = bm;
        reset();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // Copies the incoming matrix so later gestures build on what is displayed; when the
        // argument is changeMatrix itself this is a self-copy.
        changeMatrix.set(matrix);
        updateCurrentImagePoints();
    }

    /**
     * 双击变化的大小，不能小于{@code minScaleLevel}，不能大于{@code maxScaleLevel}。默认是{@code maxScaleLevel}的大小；
     */
    public void setDoubleTapScaleLevel(int doubleTapScaleLevel) {
        // Checked against the current bounds. With the defaults 1 and 4, a value of 5 is logged
        // and ignored. The parameter is an int, so only whole levels pass through here.
        if (doubleTapScaleLevel < minScaleLevel || doubleTapScaleLevel > maxScaleLevel) {
            UnLog.e(TAG, "doubleTapScaleLevel其范围必须在minScaleLevel-maxScaleLevel之间！");
            return;
        }
        this.doubleTapScaleLevel = doubleTapScaleLevel;
    }

    /**
     * 设置图片能够放大的最大倍数，
     */
    public void setMaxScaleLevel(float maxScaleLevel) {
        if (maxScaleLevel < minScaleLevel) {
            UnLog.e(TAG, "maxScaleLevel不允许小于minScaleLevel！");
            return;
        }
        this.maxScaleLevel = maxScaleLevel;
        // Keeps the double-tap target inside the new range: lowering the maximum to 3 also lowers
        // a double-tap level of 4 to 3.
        if (doubleTapScaleLevel > maxScaleLevel) {
            doubleTapScaleLevel = maxScaleLevel;
        }
    }

    public float getDoubleTapScaleLevel() {
        return doubleTapScaleLevel;
    }

    /**
     * 设置图片能够缩小的最小倍数，默认是1倍
     */
    public void setMinScaleLevel(float minScaleLevel) {
        // The new level is used by later gestures, while mScaleFactor keeps the value derived at
        // the last fit until reset or a layout change fits the image again.
        this.minScaleLevel = minScaleLevel;
    }

    /**
     * 是否可以缩小或放大，默认不可以
     */
    public void setScaleable(boolean s) {
        scaleable = s;
    }

    /**
     * 把图片重新铺满在控件上，可以在某些操作下调用
     */
    public void reset() {
        // Points are rebuilt before fitting because fitImageToCenter ends in setImageMatrix, which
        // maps them through the new matrix.
        updateInitialImagePoints();
        fitImageToCenter();
    }

    private void updateInitialImagePoints() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        // Built from the intrinsic size; for a 400 by 300 drawable the centre is (200, 150).
        mInitialImageCorners = new float[]{0, 0, w, 0, w, h, 0, h};
        mInitialImageCenter = new float[]{w / 2, h / 2};
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stored rather than passed to the superclass, so clicks come only from single taps seen
        // by the gesture detector.
        onClickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    public float getMaxScaleLevel() {
        return maxScaleLevel;
    }

    private float getMatrixValue(Matrix matrix, int index) {
        float[] values = new float[9];
        // Reads all nine values to return one; constants such as Matrix.MSCALE_X pick the entry.
        matrix.getValues(values);
        return values[index];
    }

    public float getCurrentScale() {
        // MSCALE_X equals the real scale only while the matrix has no rotation or skew, which
        // holds for the scale and translate calls this class makes.
        return getMatrixValue(changeMatrix, Matrix.MSCALE_X);
    }

    private void dispatchScrollChange(float dx, float dy) {
        if (!isReady()) {
            return;
        }
        // During a pinch the translation is left unclamped; dispatchScaleEndChange corrects the
        // position when the fingers lift.
        if (currentMode == MODE_SCALE) {
            changeMatrix.postTranslate(dx, dy);
        } else {
            changeMatrix.postTranslate(dx, dy);
            if (limitCropRectTransAera) {
                // Crop edges are truncated to whole pixels before clamping, so a left edge of 40.7
                // limits at 40.
                int limitLeft = (int) (cropRect.left);
                int limitTop = (int) (cropRect.top);
                int limitRight = (int) (cropRect.right);
                int limitBottom = (int) (cropRect.bottom);
                // The clamped copy comes from the pool and replaces changeMatrix, so changeMatrix
                // refers to a different Matrix object after this line.
                changeMatrix = changeMatrixToFitTranslate(changeMatrix, limitLeft, limitTop, limitRight, limitBottom);
            }else {
                changeMatrix = changeMatrixToFitTranslate(changeMatrix);
            }
        }
        setImageMatrix(changeMatrix);
    }

    private RectF getImageBounds(@NonNull Matrix matrix) {
        // Falls back to an empty rectangle before layout or without a drawable;
        // canScrollHorizontally and canScrollVertically treat that empty result as not scrollable.
        if (isReady() && null != matrix) {
            RectF imageRectF = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            matrix.mapRect(imageRectF);
            return imageRectF;
        } else {
            return new RectF();
        }
    }

    public void dispatchScaleChange(float factor, float x, float y) {
        if (!isReady()) {
            return;
        }
        updateLastScalePoint(x, y);
        // The factor is relative to the current scale, so pinch steps multiply: two steps of 1.1
        // give about 1.21. The focus point is stored first for the end-of-pinch correction.
        changeMatrix.postScale(factor, factor, x, y);
        setImageMatrix(changeMatrix);
    }

    private void dispatchFlingChange(float velocityX, float velocityY) {
        if (!isReady()) {
            return;
        }
        // Dividing by 60 turns pixels per second into a step per animation update, so 3000 px/s
        // becomes 50 px per update.
        flingAnimator = new FlingAnimator(velocityX / 60, velocityY / 60);
        flingAnimator.start();
    }

    private void dispatchDoubleTapChange(MotionEvent ev) {
        if (!isReady()) {
            return;
        }
        // Floors to two decimals so small float drift does not make a fitted image look zoomed: a
        // fitted scale of 0.5123 reads as 0.51, still at or below minScale 0.5123.
        double scaleValue = Math.floor(getMatrixValue(changeMatrix, Matrix.MSCALE_X) * 100) / 100;
        float currentScaleFactor = (float) (scaleValue);
        float minScale = minScaleLevel * mScaleFactor;
        float doubleTapScale = doubleTapScaleLevel * mScaleFactor;
        float x = ev.getX();
        float y = ev.getY();
        float f;
        // At or below the minimum, zoom toward the tap point up to the double-tap level; otherwise
        // go back to the minimum. With mScaleFactor 0.5, minScaleLevel 1 and level 4, a scale of
        // 0.5 gives f = 2.0 / 0.5 = 4.
        if (currentScaleFactor <= minScale) {
            f = doubleTapScale / currentScaleFactor;
        } else {
            f = minScale / currentScaleFactor;
        }
        Matrix dustbin = matrixPool.borrowObject(changeMatrix);
        dustbin.postScale(f, f, x, y);
        Matrix finalMatrix = changeMatrixToFitTranslate(dustbin);
        // The animator copies both matrices' values in its constructor, so finalMatrix can go back
        // to the pool right after the animation starts.
        scaleAnimator = new ScaleAnimator(changeMatrix, finalMatrix);
        scaleAnimator.start();
        matrixPool.returnObject(finalMatrix);
    }

    private void dispatchScaleEndChange() {
        if (!isReady()) {
            return;
        }
        // mLastScalePoint is refreshed by each dispatchScaleChange, so it holds the last pinch
        // focus here.
        float x = mLastScalePoint.x;
        float y = mLastScalePoint.y;
        // Scale is corrected first, around the last focus, and the result is then centred or
        // clamped, so the animation ends inside both the scale range and the position bounds.
        Matrix finalMatrix = changeMatrixToFitScale(changeMatrix, x, y);
        finalMatrix = changeMatrixToFitTranslate(finalMatrix);
        scaleAnimator = new ScaleAnimator(changeMatrix, finalMatrix);
        scaleAnimator.start();
        matrixPool.returnObject(finalMatrix);
    }

    /**
     * Works on a pooled copy and leaves the argument unchanged. On each axis the image is centred
     * when it is smaller than the view; otherwise an edge that has come inside the view is pulled
     * back to it.
     */
    private Matrix changeMatrixToFitTranslate(Matrix matrix) {
        Matrix dustbin = matrixPool.borrowObject(matrix);
        RectF layoutRectF = getImageBounds(dustbin);
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        float imageWidth = layoutRectF.width();
        float imageHeight = layoutRectF.height();
        float spaceWidth = layoutWidth - imageWidth;
        float spaceHeight = layoutHeight - imageHeight;
        float transX = 0;
        float transY = 0;
        // Example: in a 1080 by 1920 view, bounds 800 wide and 600 high at left 100, top 200 leave
        // space 280 and 1320, so transX = 140 - 100 = 40 and transY = 660 - 200 = 460, which
        // centres the image.
        if (spaceWidth > 0 && spaceHeight > 0) {
            transX = spaceWidth / 2 - layoutRectF.left;
            transY = spaceHeight / 2 - layoutRectF.top;
        } else if (spaceWidth <= 0 && spaceHeight <= 0) {
            // With left at 30 the image moves 30 to the left; the right edge is checked only when
            // the left edge is at or past 0.
            if (layoutRectF.left > 0) {
                transX = -layoutRectF.left;
            } else if (layoutRectF.right < layoutWidth) {
                transX = layoutWidth - layoutRectF.right;
            }
            if (layoutRectF.top > 0) {
                transY = -layoutRectF.top;
            } else if (layoutRectF.bottom < layoutHeight) {
                transY = layoutHeight - layoutRectF.bottom;
            }
        } else if (spaceWidth <= 0 && spaceHeight > 0) {
            if (layoutRectF.left > 0) {
                transX = -layoutRectF.left;
            } else if (layoutRectF.right < layoutWidth) {
                transX = layoutWidth - layoutRectF.right;
            }
            transY = spaceHeight / 2 - layoutRectF.top;
        } else if (spaceWidth > 0 && spaceHeight <= 0) {
            transX = spaceWidth / 2 - layoutRectF.left;
            if (layoutRectF.top > 0) {
                transY = -layoutRectF.top;
            } else if (layoutRectF.bottom < layoutHeight) {
                transY = layoutHeight - layoutRectF.bottom;
            }
        }
        dustbin.postTranslate(transX, transY);
        return dustbin;
    }

    /**
     * Like the view-bound version, except that once either side of the image is at least as large
     * as the view, both axes pull any image edge that lies inside the given limits back to that
     * limit.
     */
    private Matrix changeMatrixToFitTranslate(Matrix matrix, int limitLeft, int limitTop, int limitRight, int limitBottom) {
        Matrix dustbin = matrixPool.borrowObject(matrix);
        RectF layoutRectF = getImageBounds(dustbin);
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        float imageWidth = layoutRectF.width();
        float imageHeight = layoutRectF.height();
        float spaceWidth = layoutWidth - imageWidth;
        float spaceHeight = layoutHeight - imageHeight;
        float transX = 0;
        float transY = 0;
        if (spaceWidth > 0 && spaceHeight > 0) {
            transX = spaceWidth / 2 - layoutRectF.left;
            transY = spaceHeight / 2 - layoutRectF.top;
        } else {
            // Example: crop left 100 and image left 140 give transX = -40; otherwise an image
            // right at 900 against a crop right of 980 gives transX = 80.
            if (layoutRectF.left > limitLeft) {
                transX = -(layoutRectF.left - limitLeft);
            } else if (layoutRectF.right < limitRight) {
                transX = limitRight - layoutRectF.right;
            }
            if (layoutRectF.top > limitTop) {
                transY = -(layoutRectF.top - limitTop);
            } else if (layoutRectF.bottom < limitBottom) {
                transY = limitBottom - layoutRectF.bottom;
            }
        }
        dustbin.postTranslate(transX, transY);
        return dustbin;
    }

    /**
     * Returns a pooled matrix in every branch and leaves the argument unchanged.
     */
    private Matrix changeMatrixToFitScale(Matrix matrix, float x, float y) {
        float minScale = minScaleLevel * mScaleFactor;
        float maxScale = maxScaleLevel * mScaleFactor;
        float currentScale = getMatrixValue(matrix, Matrix.MSCALE_X);
        Matrix dustbin;
        // Below the minimum the image snaps to the fitted matrix, ignoring the focus; above the
        // maximum it shrinks around the focus. With maxScale 2 and a current scale of 3, the
        // factor is 2/3.
        if (currentScale < minScale) {
            dustbin = matrixPool.borrowObject(getInnerMatrix());
        } else if (currentScale > maxScale) {
            dustbin = matrixPool.borrowObject(matrix);
            float factor = maxScale / currentScale;
            dustbin.postScale(factor, factor, x, y);
        } else {
            dustbin = matrixPool.borrowObject(matrix);
        }
        return dustbin;
    }

    private Matrix getInnerMatrix() {
        if (!isReady()) {
            return null;
        }
        Drawable drawable = getDrawable();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        RectF drawableRect = new RectF(0, 0, drawableWidth, drawableHeight);
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        RectF layoutRect = new RectF(0, 0, layoutWidth, layoutHeight);
        Matrix matrix = matrixPool.borrowObject();
        // CENTER fits the whole drawable inside the view, keeping its aspect ratio, and centres
        // it: a 2000 by 1000 drawable in a 1000 by 1000 view gets scale 0.5 and a vertical offset
        // of 250.
        matrix.setRectToRect(drawableRect, layoutRect, Matrix.ScaleToFit.CENTER);
        if (minScaleLevel == 1) {
            return matrix;
        } else {
            // The extra minimum scale is applied around half of DpiUtil's width and height, not
            // around the view's own centre.
            matrix.postScale(minScaleLevel, minScaleLevel, DpiUtil.getWidth(getContext()) / 2, DpiUtil.getHeight(getContext()) / 2);
            return matrix;
        }
    }

    private void fitImageToCenter() {
        // Returns null until the view has a size and a drawable, so before the first layout
        // nothing happens here and onLayout fits the image later.
        Matrix result = getInnerMatrix();
        if (result != null) {
            // Scale levels are relative to the fitted scale before minScaleLevel is applied, not to
            // the raw bitmap. minScale and maxScale multiply by mScaleFactor.
            mScaleFactor = getMatrixValue(result, Matrix.MSCALE_X) / minScaleLevel;
            // For example, with minScaleLevel 2 and a fit scale of 0.5, the result scale is 1.0
            // and mScaleFactor is 0.5, so the allowed range is 1.0 to 2.0.
            changeMatrix.set(result);
            setImageMatrix(changeMatrix);
            // The pooled result can be returned because its values were copied into changeMatrix.
            matrixPool.returnObject(result);
        }
    }

    private void updateCurrentImagePoints() {
        // Initial points are only known once a drawable has been laid out
        if (mInitialImageCorners == null || mInitialImageCenter == null) {
            return;
        }
        // mapPoints writes into the public arrays in place, so anyone holding those arrays sees
        // each update.
        changeMatrix.mapPoints(mCurrentImageCorners, mInitialImageCorners);
        changeMatrix.mapPoints(mCurrentImageCenter, mInitialImageCenter);
    }

    private void updateLastScalePoint(float x, float y) {
        // Allocated on the first pinch step and reused afterwards.
        if (mLastScalePoint == null) {
            mLastScalePoint = new PointF(x, y);
        } else {
            mLastScalePoint.set(x, y);
        }
    }

    private void updateMode(byte mode) {
        currentMode = mode;
    }

    public class DealScaleGestureCallback extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private DealScaleGestureCallback() {
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning false while a settle or double-tap animation runs makes the detector
            // ignore this pinch.
            if (isScaleAnimRunning()) {
                return false;
            } else {
                updateMode(MODE_SCALE);
                return true;
            }
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!isScaleAnimRunning()) {
                // A pinch stops any fling in progress so the two do not move the matrix at the
                // same time.
                cancelFlingAnim();
                dispatchScaleChange(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // The mode is reset before the settle animation starts, so drags after it are clamped
            // again.
            updateMode(MODE_DEFAULT);
            cancelFlingAnim();
            cancelScaleAnim();
            dispatchScaleEndChange();
        }

    }

    public class DealCommonGestureCallback extends GestureDetector.SimpleOnGestureListener {

        private DealCommonGestureCallback() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (null != onClickListener) {
                onClickListener.onClick(CropPhotoView.this);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isScaleAnimRunning()) {
                cancelFlingAnim();
                // GestureDetector reports distance as old minus new position, so it is negated to
                // move the image with the finger.
                dispatchScrollChange(-distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!isScaleAnimRunning()) {
                // A running fling is cancelled so the new one replaces it instead of adding to it.
                cancelFlingAnim();
                dispatchFlingChange(velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Animations are stopped first so the double-tap target is computed from the matrix on
            // screen.
            cancelFlingAnim();
            cancelScaleAnim();
            dispatchDoubleTapChange(e);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (null != onLongClickListener) {
                onLongClickListener.onLongClick(CropPhotoView.this);
            }
        }
    }

    private boolean isScaleAnimRunning() {
        // Settle and double-tap animations share this field, so one check covers both.
        return scaleAnimator != null && scaleAnimator.isRunning();
    }

    private void cancelFlingAnim() {
        if (null != flingAnimator) {
            flingAnimator.cancel();
        }
    }

    private void cancelScaleAnim() {
        if (null != scaleAnimator) {
            scaleAnimator.cancel();
        }
    }

    private boolean isReady() {
        // Drawables with no intrinsic size report -1 and fail these checks, as does a view not yet
        // laid out.
        return getWidth() > 0 && getHeight() > 0 &&
                null != getDrawable() && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0;
    }

    /**
     * Interpolates each of the nine matrix values linearly over the duration, 300 ms by default,
     * and writes the result to changeMatrix on each update.
     */
    public class ScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private float[] mStart = new float[9];
        private float[] mEnd = new float[9];

        private float[] mResult = new float[9];

        public ScaleAnimator(Matrix start, Matrix end) {
            this(start, end, 300);
        }

        public ScaleAnimator(Matrix start, Matrix end, long duration) {
            setFloatValues(0, 1.0f);
            setDuration(duration);
            addUpdateListener(this);
            start.getValues(mStart);
            end.getValues(mEnd);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float percent = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                // Halfway through, a scale going from 1 to 3 reads 2 and a translation going from
                // 0 to -200 reads -100.
                mResult[i] = mStart[i] + percent * (mEnd[i] - mStart[i]);
            }
            changeMatrix.setValues(mResult);
            setImageMatrix(changeMatrix);
        }
    }

    public class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private float[] mVector;

        public FlingAnimator(float vectorX, float vectorY) {
            setFloatValues(0, 1.0f);
            // The long duration is only an upper bound; in practice the animation ends when the
            // step decays below one pixel or is cancelled.
            setDuration(1000000L);
            addUpdateListener(this);
            mVector = new float[]{vectorX, vectorY};
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // A fling with either component exactly zero is cancelled on its first update without
            // moving the image.
            if (mVector[0] == 0 || mVector[1] == 0) {
                animation.cancel();
            } else {
                dispatchScrollChange(mVector[0], mVector[1]);
                // Each update moves by the current step, clamped by dispatchScrollChange, then
                // shrinks it by 10 percent. A step of (30, 40), length 50, falls below 1 after 38
                // updates, covering about 50 * (1 - 0.9^38) / 0.1, near 490 px.
                mVector[0] *= 0.9f;
                mVector[1] *= 0.9f;
                double len = Math.sqrt(mVector[0] * mVector[0] + mVector[1] * mVector[1]);
                if (len < 1) {
                    animation.cancel();
                }
            }
        }
    }

    /**
     * Recycles Matrix objects: a borrow takes a cached matrix or makes a new one, and a return
     * resets the matrix and keeps it while fewer than maxSize are cached.
     */
    public class MatrixPool {

        private int maxSize;

        private LinkedList<Matrix> caches;

        public MatrixPool() {
            this(16);
        }

        public MatrixPool(int maxSize) {
            this.maxSize = maxSize;
            caches = new LinkedList<>();
        }

        public Matrix borrowObject() {
            if (!caches.isEmpty()) {
                return caches.poll();
            } else {
                return new Matrix();
            }
        }

        /**
         * Returns a matrix holding the source's values, so callers can change it without touching
         * the source.
         */
        public Matrix borrowObject(Matrix source) {
            Matrix matrix = borrowObject();
            matrix.set(source);
            return matrix;
        }

        public boolean returnObject(Matrix matrix) {
            // A null matrix or a full pool is refused and the matrix is not kept; the false result
            // tells the caller.
            if (null == matrix || caches.size() >= maxSize) {
                return false;
            } else {
                matrix.reset();
                caches.offer(matrix);
                return true;
            }
        }

    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    /**
     * 图片是否被缩放或移动过
     */
    public boolean isZoomed(){
        if(changeMatrix == null){
            return false;
        }
        // Matrix.equals compares values, so any gesture that leaves a value different from the
        // fitted matrix counts as zoomed, including a small drag.
        Matrix innerMatrix = getInnerMatrix();
        if(innerMatrix == null){
            return false;
        }
       return !innerMatrix.equals(changeMatrix);
    }

    public void setCropRect(RectF rectF){
        // The rectangle is kept by reference, so later changes to it by the caller apply to
        // clamping. Nothing in this class sets the flag back to false.
        limitCropRectTransAera = true;
        cropRect = rectF;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Lets a scrolling parent ask whether a horizontal swipe should move the image; during a
        // pinch or an animation the answer is no.
        if (currentMode == MODE_SCALE || isScaleAnimRunning()) {
            return false;
        } else {
            RectF layoutRectF = getImageBounds(changeMatrix);
            if (layoutRectF.isEmpty()) {
                return false;
            }
            // A positive direction asks about content to the right: true while the image's right
            // edge lies past the view's width.
            if (direction > 0) {
                if (layoutRectF.right > getWidth()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (layoutRectF.left < 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (currentMode == MODE_SCALE || isScaleAnimRunning()) {
            return false;
        } else {
            RectF layoutRectF = getImageBounds(changeMatrix);
            if (layoutRectF.isEmpty()) {
                return false;
            }
            // As for horizontal scrolling, with top and bottom: downward is true while the image's
            // bottom lies below the view's height.
            if (direction > 0) {
                if (layoutRectF.bottom > getHeight()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (layoutRectF.top < 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
