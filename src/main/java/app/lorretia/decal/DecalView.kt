/*
 * Decodes the decal picture once, when the view is built, and sizes the view from it:
 * calculateSize multiplies the bitmap's pixel size by the element's scale and hands the padded,
 * rotated box to the base view. onDraw maps the bitmap into that box and then lets the base class
 * draw over it. adjustLayout recomputes the size and then places the view.
 */
package app.lorretia.decal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import app.image.util.DensityUtils
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import editor.element.view.BaseElementView

/**
 * A decal on the photo: its picture (the material's file) at the element's scale and rotation,
 * framed with the close and resize handles while selected.
 */
class DecalView(elementData: DecalElementData, context: Context) :
    BaseElementView<DecalElementData>(elementData, context) {

    /**
     * The local path takes precedence over targetUrl; an unreadable or absent file leaves bitmap
     * null, which gives the 100 dp default size and draws no picture.
     */
    private val bitmap: Bitmap? = (elementData.reBean.path ?: elementData.reBean.targetUrl)?.let { BitmapFactory.decodeFile(it) }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var contentWidth = 0
    private var contentHeight = 0

    init {
        // Clears the will-not-draw flag so that Android calls onDraw for this view.
        setWillNotDraw(false)
    }

    /** Works out the frame of the decal at its scale and rotation, without placing the view. */
    fun layoutView() {
        calculateSize()
    }

    override fun calculateSize() {
        val base = DensityUtils.dpToPx(context, DEFAULT_SIZE_DP)
        val scale = mElementData.scale
        // For example, a 400 by 200 bitmap at scale 0.5 gives 200 by 100 content pixels, before
        // framePadding is added on each side.
        contentWidth = ((bitmap?.width ?: base) * scale).toInt()
        contentHeight = ((bitmap?.height ?: base) * scale).toInt()
        computeRotatedRect(0, 0, contentWidth + framePadding * 2, contentHeight + framePadding * 2, mElementData.rotation)
    }

    override fun adjustLayout() {
        calculateSize()
        updateLayout()
    }

    override fun getScaleLimit(): PointF = PointF(MIN_SCALE, MAX_SCALE)

    override fun onDraw(canvas: Canvas) {
        bitmap?.let {
            val matrix = Matrix()
            matrix.postScale(contentWidth.toFloat() / it.width, contentHeight.toFloat() / it.height)
            // Moves the centre of the scaled picture to the origin, so the rotation turns it about
            // its own centre.
            matrix.postTranslate(-contentWidth / 2f, -contentHeight / 2f)
            matrix.postRotate(mElementData.rotation)
            matrix.postTranslate((mViewWidth + mRsDrawableWidth) / 2f, (mViewHeight + mRsDrawableHeight) / 2f)
            canvas.drawBitmap(it, matrix, bitmapPaint)
        }
        // The base class draws after the picture, so its frame and handles stay on top.
        super.onDraw(canvas)
    }

    companion object {
        private const val DEFAULT_SIZE_DP = 100f
    }
}
