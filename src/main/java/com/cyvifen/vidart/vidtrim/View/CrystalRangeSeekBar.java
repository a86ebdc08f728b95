/*
 * Holds a value range and two selected values, drawn as thumbs on a track. Callers chain the
 * setters and then call apply, which clamps the start values and reports them; the setters alone
 * neither clamp nor redraw. Each touch maps its x position to a value and moves the thumb chosen
 * on down, and the thumbs can never cross.
 */
package com.cyvifen.vidart.vidtrim.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal range bar with two thumbs. Dragging a thumb reports both values to the change
 * listener; releasing it reports them to the final value listener.
 */
public class CrystalRangeSeekBar extends View {
    public interface OnRangeSeekbarChangeListener {
        /**
         * Receives rounded values as Integers passed as Number.
         */
        void valueChanged(Number minValue, Number maxValue);
    }

    public interface OnRangeSeekbarFinalValueListener {
        void finalValue(Number minValue, Number maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * Range and start values; only apply copies the start values into the selection.
     */
    private float minValue = 0, maxValue = 100, minStartValue = 0, maxStartValue = 100;
    private float selectedMin = 0, selectedMax = 100;
    // 1 while the min thumb is dragged, 2 for the max thumb, 0 otherwise.
    private int pressedThumb;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten dp; it is also the margin at each end of the track, so the end thumbs are drawn
        // whole.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public CrystalRangeSeekBar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekBar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekBar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekBar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    // Moves the thumbs to the start values and reports them.
    public void apply() {
        // The min start is clamped into the range, then the max start into selectedMin..maxValue.
        // E.g. range 0..60 with starts 10 and 80 gives 10 and 60.
        selectedMin = clamp(minStartValue, minValue, maxValue);
        selectedMax = clamp(maxStartValue, selectedMin, maxValue);
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekBarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float toX(float value) {
        float range = maxValue - minValue;
        // Maps a value to pixels between the two end margins; an empty range puts every value at
        // the left margin. E.g. width 220, radius 10, range 0..60: value 30 gives 10 + 0.5 * 200 =
        // 110.
        return thumbRadius + (range == 0 ? 0 : (value - minValue) / range * (getWidth() - 2 * thumbRadius));
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // The inverse of toX, and it does not clamp, so a touch past either end yields a value
        // outside the range; onTouchEvent clamps it.
        return minValue + (width <= 0 ? 0 : (x - thumbRadius) / width * (maxValue - minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(255, 64, 129));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one on the side of the touch.
                float toMin = Math.abs(value - selectedMin), toMax = Math.abs(value - selectedMax);
                // E.g. with both thumbs at 30, a touch at 20 takes the min thumb and a touch at 40
                // takes the max thumb.
                pressedThumb = toMin < toMax || (toMin == toMax && value < selectedMin) ? 1 : 2;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Down and move both fall through to the update below, so the thumb jumps to the
                // touch at once.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports only when a drag began on this view; the release itself does not move
                // the selection.
                if (pressedThumb != 0 && finalValueListener != null) {
                    finalValueListener.finalValue(Math.round(selectedMin), Math.round(selectedMax));
                }
                pressedThumb = 0;
                return true;
            default:
                return true;
        }
        // Each thumb is clamped by the other one, so min always stays at or below max.
        if (pressedThumb == 1) {
            selectedMin = clamp(value, minValue, selectedMax);
        } else {
            selectedMax = clamp(value, selectedMin, maxValue);
        }
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
        return true;
    }
}
