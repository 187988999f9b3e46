/*
 * Draws a progress ring clockwise from the top, sweeping in proportion to value out of MAX_VALUE
 * with a sweep gradient. setValue clamps and redraws, and onDraw rebuilds the bounds and gradient
 * from the current size.
 */
package com.selroza.risk.identity.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：value 在 0 到 maxValue 之间，按渐变色画出对应的弧
 */
public class CircleProgress extends View {
    private static final float MAX_VALUE = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Two equal colors make the ring a solid color by default; a sweep gradient needs at least
     * two.
     */
    private int[] gradientColors = {Color.parseColor("#FF3C7BF6"), Color.parseColor("#FF3C7BF6")};
    private float value;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 8 dp, converted to pixels with the display density.
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setValue(float value) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public float getMaxValue() {
        return MAX_VALUE;
    }

    public void reset() {
        setValue(0f);
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke so the thick line is not clipped at the view edges.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // Rebuilt on every draw so the gradient center follows size changes.
        paint.setShader(new SweepGradient(rect.centerX(), rect.centerY(), gradientColors, null));
        // Starts at -90 degrees (top); e.g. value 25 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(rect, -90f, 360f * value / MAX_VALUE, false, paint);
    }
}
