/*
 * Base view for an editable element placed inside a parent: it rotates the element's rectangle,
 * sizes and positions itself around the rotated shape, and, while the element is selected, draws
 * the frame with resize and close handles. The four corner points computed by computeRotatedRect
 * are shared state, read by hit testing, handle lookup and onDraw. Expected order: setParentSize
 * so that centerPoint is meaningful, then computeRotatedRect, then updateLayout. Touches are
 * classified by judgeTouchStatus, and two-finger gestures become rotation and scale values sent to
 * the listener. Subclasses supply sizing, layout and scale limits.
 */
package editor.element.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import app.build.ResourceIds.DrawableIds
import app.image.util.DensityUtils
import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData
import lorretia.editor.photo.frame.FramePaints
import lorretia.editor.photo.frame.PointGeometry
import lorretia.editor.photo.frame.RectHitTester

/**
 * mElementData is the single data object this view reads from; update() copies new values into it
 * instead of replacing the reference.
 */
abstract class BaseElementView<ElementData : BaseElementData> @JvmOverloads constructor(
    val mElementData: ElementData,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Parent size feeds centerPoint; it stays 0 until setParentSize is called.
     */
    var parentWidth = 0
    var parentHeight = 0
    var mViewWidth = 0 // 旋转后4个顶点的外切矩形的宽度
    var mViewHeight = 0 // 旋转后4个顶点的外切矩形的高度
    var mViewPaddingLeft = 0
    var mViewPaddingTop = 0
    var mPasterListener: ElementPasteListener? = null
    private var baseDistance = 0.0
    var mLastScale = 0F
    var mMoving = false
    var mStatus = 0
    var mDownValueX = 0f
    var mDownValueY = 0f
    val mPreMovePoint: Point = Point()
    /**
     * After computeRotatedRect, closePoint and resizePoint refer to the same Point objects as two
     * of the corner fields.
     */
    private var closePoint: Point
    private var resizePoint: Point
    private val path: Path = Path()
    private var ltPoint: Point
    private var rtPoint: Point
    private var rbPoint: Point
    private var lbPoint: Point
    private var closeDraw: Drawable?
    private var resizeDraw: Drawable?
    private var closeDrawWidth = 0
    private var closeDrawHeight = 0
    var mRsDrawableWidth = 0
    var mRsDrawableHeight = 0
    /**
     * Shift that moves rectangle coordinates into view-local coordinates; computeRotatedRect sets
     * it.
     */
    var offsetX = 0
    var offsetY = 0
    var framePadding = 0

    init {
        ltPoint = Point()
        rtPoint = Point()
        rbPoint = Point()
        lbPoint = Point()
        resizePoint = Point()
        closePoint = Point()
        resizeDraw = ContextCompat.getDrawable(context, DrawableIds.element_resize)
        closeDraw = ContextCompat.getDrawable(context, DrawableIds.element_close)
        resizeDraw?.let {
            mRsDrawableWidth = it.intrinsicWidth
            mRsDrawableHeight = it.intrinsicHeight
        }
        closeDraw?.let {
            closeDrawWidth = it.intrinsicWidth
            closeDrawHeight = it.intrinsicHeight
        }
        // The paint is reached through FramePaints rather than held per view, so these settings
        // reach every view that draws with it, until another instance sets them again.
        FramePaints.framePaint.apply {
            isAntiAlias = true
            color = mElementData.getFrameColor()
            strokeWidth = DensityUtils.dpToPx(context, mElementData.getFrameWidth()).toFloat()
            style = Paint.Style.STROKE
        }
        // Frame padding from the element data, converted from dp to px.
        framePadding = DensityUtils.dpToPx(context, mElementData.getFramePadding())
    }

    val centerPoint: Point
        get() = mElementData.getCenterPoint(parentWidth, parentHeight)

    /**
     * Index 0 to 3 maps clockwise from top-left; any other value falls back to the top-left
     * corner.
     */
    private fun getHandlePoint(point: Int): Point {
        return when (point) {
            0 -> ltPoint
            1 -> rtPoint
            2 -> rbPoint
            3 -> lbPoint
            else -> ltPoint
        }
    }

    /**
     * Example: bounding box 200x100 with a 40x40 resize icon gives a 240x140 view; with the center
     * at (500,300) the view starts at (380,230). layoutParams must already be set, or the width
     * assignment fails.
     */
    fun updateLayout() {
        // 宽为最小矩形加改变大小图标的宽度
        val width = mViewWidth + mRsDrawableWidth
        // 高为最小矩形加改变大小图标的高度
        val height = mViewHeight + mRsDrawableHeight
        val center = centerPoint
        // 计算view的左边应该画的位置
        mViewPaddingLeft = center.x - width / 2
        // 计算view的顶边应该画的位置
        mViewPaddingTop = center.y - height / 2
        // 设置自身的宽度
        layoutParams.width = width
        // 设置自身的高度
        layoutParams.height = height
        // Position comes from translation, not layout margins, so hit tests that start in parent
        // coordinates subtract it again.
        this.translationX = mViewPaddingLeft.toFloat()
        this.translationY = mViewPaddingTop.toFloat()
        requestLayout()
    }

    /**
     * Example at 0 degrees: l=0, t=0, r=100, b=50 and a 40px handle give a 100x50 box with center1
     * (50,25). Then k1=0 and dw=20, so lt moves to (20,20) and the box sits inside the 140x90 view
     * set by updateLayout, with 20px left on each side for the handle icons.
     */
    fun computeRotatedRect(l: Int, t: Int, r: Int, b: Int, degree: Float) {
        val lt = Point(l, t)
        val rt = Point(r, t)
        val rb = Point(r, b)
        val lb = Point(l, b)
        val center = Point((l + r) / 2, (t + b) / 2)
        // 根据平面内旋转后某一点的坐标公式计算出4个定点的位置
        ltPoint = PointGeometry.obtainRotationPoint(center, lt, degree)
        rtPoint = PointGeometry.obtainRotationPoint(center, rt, degree)
        rbPoint = PointGeometry.obtainRotationPoint(center, rb, degree)
        lbPoint = PointGeometry.obtainRotationPoint(center, lb, degree)
        // 计算旋转后4个顶点的左右上下边界
        val right = PointGeometry.getMax(
            ltPoint.x, rtPoint.x, rbPoint.x,
            lbPoint.x
        )
        val left = PointGeometry.getMin(
            ltPoint.x, rtPoint.x, rbPoint.x,
            lbPoint.x
        )
        val bottom = PointGeometry.getMax(
            ltPoint.y, rtPoint.y, rbPoint.y,
            lbPoint.y
        )
        val top = PointGeometry.getMin(
            ltPoint.y, rtPoint.y, rbPoint.y,
            lbPoint.y
        )
        val first: Int = right - left
        // 最小外切矩形的宽存到 mViewWidth
        mViewWidth = first
        val second: Int = bottom - top
        // 最小外切矩形的高存到 mViewHeight
        mViewHeight = second
        // 通过边界点位置计算外切矩形的中心点坐标
        val center1 = Point((left + right) / 2, (top + bottom) / 2)
        // k1 = 外切矩形的宽度 / 2 - 外切矩形的中心点x坐标
        val k1: Int = first / 2 - center1.x
        offsetX = k1
        // k2 = 外切矩形的高度 / 2 - 外切矩形的中心点y坐标
        val k2: Int = second / 2 - center1.y
        offsetY = k2
        val dw = mRsDrawableWidth / 2
        val dh = mRsDrawableHeight / 2

        ltPoint.x += k1 + dw
        rtPoint.x += k1 + dw
        // also() applies the same x shift to lbPoint while its return value shifts rbPoint.
        rbPoint.x += (k1 + dw).also { lbPoint.x += k1 + dw }
        ltPoint.y += k2 + dh
        rtPoint.y += k2 + dh
        rbPoint.y += k2 + dh
        lbPoint.y += k2 + dh

        // 初始化改变大小按钮和关闭按钮的位置
        resizePoint = getHandlePoint(mElementData.getResizeLocation())
        // The handles are assigned only after the corners are shifted, so they already hold
        // view-local positions.
        closePoint = getHandlePoint(mElementData.getCloseLocation())
    }

    fun isElementSelected() = mElementData.isSelected()

    /**
     * With fromClick, the point is in parent coordinates and the view translation is removed,
     * truncating to int; otherwise it is taken as already view-local.
     */
    fun isPointInside(point: Point, fromClick: Boolean): Boolean {
        return RectHitTester.containsPoint(
            if (fromClick) Point(
                (point.x - translationX).toInt(),
                (point.y - translationY).toInt()
            ) else point,
            ltPoint, rtPoint, rbPoint, lbPoint
        )
    }

    /**
     * Returns 2 for the resize handle, 4 for the close handle and 1 for anywhere else. Resize is
     * tested first, so it wins where the two hit areas overlap. Each radius is half the larger
     * icon side, using integer division.
     */
    fun judgeTouchStatus(x: Int, y: Int): Int {
        val point = Point(x, y)
        val resizePoint = Point(resizePoint)
        val closePoint = Point(closePoint)
        val distanceResize: Float = PointGeometry.getDistance(point, resizePoint)
        val distanceClose: Float = PointGeometry.getDistance(point, closePoint)
        if (distanceResize < Math.max((mRsDrawableWidth / 2).toDouble(), (mRsDrawableHeight / 2).toDouble())) {
            return 2
        }
        if (distanceClose < Math.max(
                (closeDrawWidth / 2).toDouble(),
                (closeDrawHeight / 2).toDouble()
            )
        ) {
            return 4
        }
        return 1
    }

    /**
     * mStatus is not written here; this only reports it.
     */
    fun getStatus(): Int {
        return mStatus
    }

    val viewSize: Size
        get() = Size(mViewWidth, mViewHeight)

    /**
     * Disallowing interception keeps the parent from taking the following move events; invalidate
     * redraws so the frame appears.
     */
    fun select() {
        mElementData.setSelected(true)
        parent.requestDisallowInterceptTouchEvent(true)
        if (mPasterListener != null) {
            mPasterListener!!.setSelectedElement(this)
        }
        invalidate()
    }

    fun setParentSize(width: Int, height: Int) {
        // Negative sizes are ignored; zero is accepted.
        if (width < 0 || height < 0) return
        parentWidth = width
        parentHeight = height
    }

    fun unSelect() {
        // Returning early keeps an unselected view from sending null to the listener.
        if (!mElementData.isSelected()) return

        mElementData.setSelected(false)
        parent.requestDisallowInterceptTouchEvent(false)
        if (mPasterListener != null) {
            mPasterListener!!.setSelectedElement(null)
        }
        invalidate()
    }

    /**
     * Subclasses recompute their layout from the copied data in adjustLayout.
     */
    fun update(elementData: ElementData) {
        mElementData.copyFrom(elementData)
        adjustLayout()
    }

    /**
     * 进行缩放和旋转的实际操作
     */
    @Synchronized
    fun zoomAndRotate(event: MotionEvent, curMovePointF: Point) {
        // The first call of a gesture, with mLastScale at 0 or below, only records the finger
        // distance as the baseline and stores scale 1. Each later call adds the change in the
        // distance ratio to the element scale. Example: baseline 200px, now 240px gives 1.2; with
        // a last value of 1.1, the scale grows by 0.1. Rotation is the angle swept from
        // mPreMovePoint to curMovePointF around the center, and mPreMovePoint is not updated here.
        // The element data is not changed here; the listener receives the clamped values.
        val curDistance = PointGeometry.getPointerDistance(event)

        // 当前距离相对初始距离的比例
        if (mLastScale <= 0) {
            baseDistance = curDistance.toDouble()
        }
        val scale = (curDistance / baseDistance).toFloat()
        if (mLastScale <= 0) {
            mLastScale = scale
            return
        }

        val curRotate = PointGeometry.getRotateAngle(
            centerPoint,
            mPreMovePoint, curMovePointF
        )
        val newRotate = mElementData.rotation + curRotate

        // 新scale = 当前scale + 与上次比例的差值
        var newScale = mElementData.scale + scale - mLastScale
        mLastScale = scale
        // x is the minimum scale and y the maximum.
        val minScale = getScaleLimit().x
        val maxScale = getScaleLimit().y
        if (newScale <= minScale) {
            newScale = minScale
        } else if (newScale >= maxScale) {
            newScale = maxScale
        }
        if (mPasterListener != null) {
            mPasterListener!!.onZoomRotate(this, newRotate, newScale)
        }
    }

    abstract fun calculateSize()

    abstract fun adjustLayout()

    /**
     * 获取缩放比例限制
     */
    abstract fun getScaleLimit(): PointF


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 处于可编辑状态
        if (mElementData.isSelected()) {
            path.reset()
            // 画框
            path.moveTo(ltPoint.x.toFloat(), ltPoint.y.toFloat())
            path.lineTo(rtPoint.x.toFloat(), rtPoint.y.toFloat())
            path.lineTo(rbPoint.x.toFloat(), rbPoint.y.toFloat())
            path.lineTo(lbPoint.x.toFloat(), lbPoint.y.toFloat())
            path.lineTo(ltPoint.x.toFloat(), ltPoint.y.toFloat())
            // The extra segment back to the top-right corner makes the top-left a joined vertex
            // instead of the path's open start and end.
            path.lineTo(rtPoint.x.toFloat(), rtPoint.y.toFloat())

            // framePaint 是在 init 中设置的
            canvas.drawPath(path, FramePaints.framePaint)
            // 画改变大小按钮
            if (resizeDraw != null) {
                // The icon bounds are centered on the handle corner, which is why the view is
                // padded by half an icon on each side.
                resizeDraw?.setBounds(resizePoint.x - mRsDrawableWidth / 2, resizePoint.y - mRsDrawableHeight / 2, resizePoint.x + mRsDrawableWidth / 2, resizePoint.y + mRsDrawableHeight / 2);
                resizeDraw?.draw(canvas)
            }
            // 画关闭按钮
            if (closeDraw != null) {
                closeDraw?.setBounds(closePoint.x - closeDrawWidth / 2, closePoint.y - closeDrawHeight / 2, closePoint.x + closeDrawWidth / 2, closePoint.y + closeDrawHeight / 2)
                closeDraw?.draw(canvas)
            }
        }
    }

    /**
     * The listener receives selection changes and the zoom and rotate results.
     */
    fun setPasteListener(pasteListener: ElementPasteListener) {
        mPasterListener = pasteListener
    }
}
