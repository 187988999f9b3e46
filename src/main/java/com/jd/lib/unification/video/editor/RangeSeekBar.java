/*
 * A two-thumb range selector over absoluteMinValue to absoluteMaxValue in ms. valueToX and
 * xToValue map values to pixels across the width minus one thumb width at each end. A touch picks
 * the nearer thumb, and a drag moves it while keeping at least minCutTime between the thumbs. The
 * listener hears the press and the release, and also each move if setNotifyWhileDragging enabled
 * it.
 */
package com.jd.lib.unification.video.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两个滑块的时间区间选择条，值为毫秒
 */
public class RangeSeekBar extends View {

    public enum Thumb {MIN, MAX}

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    /**
     * Every setter and drag keeps absoluteMinValue ≤ selectedMin ≤ selectedMax ≤ absoluteMaxValue.
     */
    private long selectedMin;
    private long selectedMax;
    /**
     * This minimum gap is kept only by drags; the setSelected setters ignore it.
     */
    private long minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private final int thumbWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        this.selectedMin = absoluteMinValue;
        this.selectedMax = absoluteMaxValue;
        // 12 dp in pixels; it is also the margin at each end, and a quarter of it is the frame
        // thickness.
        this.thumbWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        selectedMin = Math.max(absoluteMinValue, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMaxValue, Math.max(value, selectedMin));
        invalidate();
    }

    public void setMinCutTime(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        this.notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float valueToX(long value) {
        float usable = getWidth() - 2f * thumbWidth;
        // Example: a width of 400 px, a thumb of 24 px and a range of 0 to 10000 ms give 352
        // usable pixels, so 5000 ms maps to 24 + 176 = 200 px; an empty range divides by 1.
        return thumbWidth + usable * (value - absoluteMinValue) / Math.max(1, absoluteMaxValue - absoluteMinValue);
    }

    private long xToValue(float x) {
        float usable = Math.max(1, getWidth() - 2f * thumbWidth);
        // The ratio is clamped to 0..1, so touches in the end margins give the range limits; in
        // the same example xToValue(200) returns 5000.
        float ratio = Math.max(0, Math.min(1, (x - thumbWidth) / usable));
        return absoluteMinValue + (long) (ratio * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken, and a tie, such as both thumbs at the same value,
                // goes to MIN.
                pressedThumb = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax)) ? Thumb.MIN : Thumb.MAX;
                notifyChange(event.getAction());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == Thumb.MIN) {
                    // MIN stops minCutTime before MAX, and MAX stops minCutTime after MIN; e.g.
                    // with MAX at 8000 and a gap of 3000, MIN cannot pass 5000.
                    selectedMin = Math.max(absoluteMinValue, Math.min(xToValue(x), selectedMax - minCutTime));
                } else if (pressedThumb == Thumb.MAX) {
                    selectedMax = Math.min(absoluteMaxValue, Math.max(xToValue(x), selectedMin + minCutTime));
                }
                invalidate();
                if (notifyWhileDragging) {
                    notifyChange(event.getAction());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is told before pressedThumb is cleared, so the release still
                // reports which thumb moved.
                notifyChange(event.getAction());
                pressedThumb = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setColor(0x88000000);
        // Dims the area outside the thumbs, draws both thumbs in white just outside the selected
        // span, then draws thin top and bottom bars joining them.
        canvas.drawRect(0, 0, minX - thumbWidth, getHeight(), paint);
        canvas.drawRect(maxX + thumbWidth, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(minX - thumbWidth, 0, minX, getHeight(), paint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, getHeight(), paint);
        canvas.drawRect(minX, 0, maxX, thumbWidth / 4f, paint);
        canvas.drawRect(minX, getHeight() - thumbWidth / 4f, maxX, getHeight(), paint);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }
}
