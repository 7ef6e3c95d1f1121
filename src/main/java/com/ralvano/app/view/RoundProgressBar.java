/*
 * Draws a progress ring: a grey full circle with an orange arc over it, sized from the view's
 * current width and height on each draw. setProgress clamps the value and asks for a redraw.
 */
package com.ralvano.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    /**
     * One Paint is reused for both arcs, with only colour changing between them.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Values are clamped: 150 becomes 100, -5 becomes 0. postInvalidate lets this be called from a
     * non-UI thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side: a 120 px view gets a 10 px ring.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float half = stroke / 2;
        paint.setStrokeWidth(stroke);
        // Insetting the oval by half the stroke keeps the outer edge of the ring inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
        // -90 degrees is twelve o'clock; the sweep is 360 * progress / 100, so progress 25 sweeps
        // 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
