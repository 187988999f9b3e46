/*
 * Holds its element views in mElementList, in stacking order, and also as child views. It is every
 * element's paste listener, so selection and zoom-rotate changes pass through here, update the
 * element data and then reach the outer listener. On ACTION_DOWN the element sets the gesture
 * kind, which lasts until up or cancel. Each move is applied as the difference from lastPoint.
 */
package com.jd.lib.lorretia.arch.edit.photo.editor.element

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import editor.element.view.BaseElementView
import editor.element.view.ElementPasteListener
import lorretia.editor.photo.frame.PointGeometry

/**
 * The layer over a photo that holds its decal and text views. A touch selects the top element
 * under it; dragging the element moves it, dragging its resize handle turns and scales it about
 * its centre, and its close handle deletes it.
 */
class PasteLayoutV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ElementPasteListener {

    val mElementList = ArrayList<BaseElementView<*>>()
    private var selected: BaseElementView<*>? = null
    /**
     * The gesture kind from judgeTouchStatus: 0 for none, or one of the STATUS constants. Reset on
     * up and cancel.
     */
    private var status = 0
    private val lastPoint = Point()
    private var listener: ElementPasteListener? = null

    /** Also told of each selection and turn or scale. */
    fun setListener(listener: ElementPasteListener?) {
        this.listener = listener
    }

    fun addElement(view: BaseElementView<*>) {
        // Positions are fractions of the parent, so the size must be set before adjustLayout. If
        // this layout is not yet measured the size is 0, and onSizeChanged lays every element out
        // again.
        view.setParentSize(width, height)
        view.setPasteListener(this)
        addView(view, LayoutParams(0, 0))
        view.adjustLayout()
        mElementList.add(view)
    }

    fun removeElement(view: BaseElementView<*>) {
        // Clears the selection first, so later moves do not act on a removed view.
        if (selected === view) selected = null
        mElementList.remove(view)
        removeView(view)
    }

    /** Keeps each element's latest place, turn and scale in its data. */
    fun saveElements() {
        mElementList.forEach { it.unSelect() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mElementList.forEach {
            it.setParentSize(w, h)
            it.adjustLayout()
        }
    }

    override fun setSelectedElement(element: BaseElementView<*>?) {
        // The old view is unselected only when a different, non-null element is chosen. Passing
        // null drops the reference but leaves the old view selected.
        if (element != null && selected !== element) selected?.unSelect()
        selected = element
        listener?.setSelectedElement(element)
    }

    override fun onZoomRotate(element: BaseElementView<*>, rotate: Float, scale: Float) {
        // Data first, then layout, then the outer listener, so the listener sees the new values.
        element.mElementData.rotation = rotate
        element.mElementData.scale = scale
        element.adjustLayout()
        listener?.onZoomRotate(element, rotate, scale)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val point = Point(event.x.toInt(), event.y.toInt())
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // lastOrNull picks the last added element that holds the point, which is the one
                // on top.
                val element = mElementList.lastOrNull { it.isPointInside(point, true) }
                if (element == null) {
                    selected?.unSelect()
                    // Returning false lets the touch fall through, so this layout gets no further
                    // events of that gesture.
                    return false
                }
                element.select()
                // Handles are tested in the element's own coordinates. A touch at (500, 400) on an
                // element translated by (300, 200) is tested at (200, 200).
                status = element.judgeTouchStatus(point.x - element.translationX.toInt(), point.y - element.translationY.toInt())
                if (status == STATUS_DELETE) {
                    // A tap on the close handle removes the element at once and ends the gesture.
                    removeElement(element)
                    status = 0
                }
                lastPoint.set(point.x, point.y)
            }
            MotionEvent.ACTION_MOVE -> {
                val element = selected ?: return true
                val data = element.mElementData
                // A drag becomes a fraction of this layout's size: 54 px across a 1080 px width
                // adds 0.05 to pointX. With a zero size the move is skipped.
                if (status == STATUS_MOVE && width > 0 && height > 0) {
                    data.pointX += (point.x - lastPoint.x).toFloat() / width
                    data.pointY += (point.y - lastPoint.y).toFloat() / height
                    element.adjustLayout()
                } else if (status == STATUS_RESIZE) {
                    val center = element.centerPoint
                    // Scale follows the ratio of distances from the centre. Going from 100 px to
                    // 150 px multiplies it by 1.5, and the result is then held between limit.x and
                    // limit.y.
                    val before = PointGeometry.getDistance(center, lastPoint)
                    // A last point on the centre gives a zero distance, so that step is skipped
                    // rather than divided by.
                    if (before > 0) {
                        val limit = element.getScaleLimit()
                        val scale = (data.scale * PointGeometry.getDistance(center, point) / before).coerceIn(limit.x, limit.y)
                        // Adds the angle PointGeometry gives between the last and current points
                        // around the centre. Going through onZoomRotate also tells the outer
                        // listener.
                        onZoomRotate(element, data.rotation + PointGeometry.getRotateAngle(center, lastPoint, point), scale)
                    }
                }
                // Updated on every move, so each step uses only the latest difference.
                lastPoint.set(point.x, point.y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> status = 0
        }
        return true
    }

    companion object {
        /**
         * Values judgeTouchStatus may return; any other value starts no gesture.
         */
        private const val STATUS_MOVE = 1
        private const val STATUS_RESIZE = 2
        private const val STATUS_DELETE = 4
    }
}
