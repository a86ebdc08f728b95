/*
 * Draws a gray ring with an accent arc that starts at the top and covers the share progress/max of
 * a full turn. When touch is allowed, the angle of the touch around the center becomes the new
 * progress.
 */
package com.cyvifen.vidart.vidtrim.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circle with a progress arc drawn clockwise from the top; touch sets the progress when enabled.
 */
public class CircularSeekBar extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress = 0;
    private boolean isTouchEnabled = true;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is six dp, e.g. 18 px at density 3. onDraw also uses it as the inset, so the
        // stroke stays inside the view.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(255, 64, 129));
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setIsTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = circlePaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        // Centers the square on the longer side, e.g. a 300 by 200 view gives size 200 and shifts
        // x by 50.
        bounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(bounds, circlePaint);
        // A max of 0 would divide by zero, so in that case only the ring is drawn.
        if (max > 0) {
            // Progress above max is capped so the arc never passes a full circle; e.g. 25 of 100
            // sweeps 90 degrees.
            canvas.drawArc(bounds, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled) {
            return false;
        }
        // Angle from the top, clockwise, gives the progress.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Down, move and up all set the progress. E.g. a touch right of center gives 90 degrees,
        // so 25 of 100; a touch left of center gives -90, which becomes 270, so 75.
        setProgress((int) ((angle < 0 ? angle + 360 : angle) * max / 360));
        return true;
    }
}
