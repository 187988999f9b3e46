/*
 * Draws a multi-line text element. calculateSize derives the paint, the lines and the content box
 * from the element's style and scale, then passes the padded box and the rotation to
 * computeRotatedRect. onDraw draws the lines rotated around the point it translates to. layout()
 * only computes, while adjustLayout() also calls updateLayout().
 */
package app.edit.text.scale

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Typeface
import android.text.TextPaint
import app.image.util.DensityUtils
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData
import editor.element.view.BaseElementView
import java.io.File

/**
 * A text on the photo: its lines in the element's style at its scale and rotation, framed with
 * the close and resize handles while selected.
 */
class TextPasteElement(elementData: TextElementData, context: Context) :
    BaseElementView<TextElementData>(elementData, context) {

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var lines: List<String> = emptyList()
    private var lineHeight = 0f
    private var contentWidth = 0
    private var contentHeight = 0

    init {
        setWillNotDraw(false)
    }

    /** Works out the frame of the text at its scale and rotation, without placing the view. */
    fun layout() {
        calculateSize()
    }

    override fun calculateSize() {
        val style = mElementData.styleBean
        // A size of 0 or less falls back to 20 dp. The result is then scaled, so a font that
        // converts to 40 px is drawn at 60 px at scale 1.5.
        val fontSize = if (style.fontSize > 0) style.fontSize else DEFAULT_FONT_SIZE_DP
        textPaint.textSize = DensityUtils.dpToPx(context, fontSize) * mElementData.scale
        textPaint.color = style.textColor
        textPaint.letterSpacing = style.letterSpacing
        val font = style.fontPath?.takeIf { File(it).isFile }?.let { Typeface.createFromFile(it) }
        textPaint.typeface = Typeface.create(font ?: Typeface.DEFAULT, style.fontStyle)
        // Splitting never gives an empty list, since empty text gives one empty line, so maxOf
        // below does not throw.
        lines = style.text.split('\n')
        lineHeight = textPaint.fontMetrics.let { it.descent - it.ascent }
        contentWidth = lines.maxOf { textPaint.measureText(it) }.toInt()
        contentHeight = (lineHeight * lines.size).toInt()
        // The box gets framePadding on every side: 200 by 150 with padding 10 becomes 220 by 170
        // before rotation.
        computeRotatedRect(0, 0, contentWidth + framePadding * 2, contentHeight + framePadding * 2, mElementData.rotation)
    }

    override fun adjustLayout() {
        calculateSize()
        updateLayout()
    }

    override fun getScaleLimit(): PointF = PointF(MIN_SCALE, MAX_SCALE)

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate((mViewWidth + mRsDrawableWidth) / 2f, (mViewHeight + mRsDrawableHeight) / 2f)
        canvas.rotate(mElementData.rotation)
        textPaint.textAlign = Paint.Align.CENTER
        // ascent is negative, so the first baseline sits one ascent below the top of the box:
        // height 150 and ascent -40 give -75 + 40 = -35.
        var baseline = -contentHeight / 2f - textPaint.fontMetrics.ascent
        for (line in lines) {
            canvas.drawText(line, 0f, baseline, textPaint)
            baseline += lineHeight
        }
        canvas.restore()
        super.onDraw(canvas)
    }

    companion object {
        private const val DEFAULT_FONT_SIZE_DP = 20f
    }
}
