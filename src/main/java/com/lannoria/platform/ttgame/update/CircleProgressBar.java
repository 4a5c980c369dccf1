/*
 * Draws a ring and the progress arc in one onDraw. The attributes are read once when the view is
 * built, and setProgress clamps the value and asks for a redraw.
 */
package com.lannoria.platform.ttgame.update;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lannoria.plugin.R;

/** A ring (ringColor) with the progress drawn over it as an arc (circleColor), 0..100. */
public class CircleProgressBar extends View {

    /**
     * One paint serves both shapes; onDraw sets its colour just before each one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float radius;
    private float strokeWidth;
    private int circleColor;
    private int ringColor;
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // 0 means no fixed radius, so onDraw fits the ring to the view's size.
        radius = a.getDimension(R.styleable.CircleProgressBar_cpbRadius, 0);
        strokeWidth = a.getDimension(R.styleable.CircleProgressBar_cpbStrokeWidth, 8);
        circleColor = a.getColor(R.styleable.CircleProgressBar_circleColor, Color.GREEN);
        ringColor = a.getColor(R.styleable.CircleProgressBar_ringColor, Color.GRAY);
        a.recycle();
        // STROKE draws outlines only, so the circle is a ring and the arc is a line, with round
        // ends.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Values outside the range are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fitted radius keeps the whole stroke inside the view: a 200×300 view with an 8 px
        // stroke gives (200 − 8) / 2 = 96.
        float r = radius > 0 ? radius : (Math.min(getWidth(), getHeight()) - strokeWidth) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ringColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(circleColor);
        // Starts at 12 o'clock (-90°) and sweeps clockwise: progress 25 gives 90°, a quarter turn.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, paint);
    }
}
