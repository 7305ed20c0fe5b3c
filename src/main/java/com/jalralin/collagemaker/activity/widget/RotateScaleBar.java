/*
 * Custom view holding one float position on a 0..50 scale: setProgress and initPosition move it
 * silently, while horizontal drags move it and notify the listener. onTouchEvent turns finger
 * travel into scale units of unitWidth each, and onDraw lays the 51 ticks out relative to the
 * current value, so the tick equal to value sits under the fixed centre line.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;

/**
 * Horizontal ruler dragged under a fixed centre mark. Its value runs from 0 to 50, 25 being the
 * centre (no rotation); a drag reports the change since the last report and the new value.
 */
public class RotateScaleBar extends View {

    public interface OnScaleChangeListener {
        void onScaleChanged(float delta, float value);
    }

    private static final float MAX_VALUE = 50f;
    private static final float CENTRE_VALUE = 25f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels between neighbouring ticks; also the finger travel that changes the value by one.
     */
    private final float unitWidth;
    private OnScaleChangeListener listener;
    private float value = CENTRE_VALUE;
    /**
     * Finger x at the previous touch event; each move measures its travel from here.
     */
    private float lastX;

    public RotateScaleBar(Context context) {
        this(context, null);
    }

    public RotateScaleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateScaleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        unitWidth = DimensionUtils.dpToPx(context, 8f);
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 1f));
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2f));
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Back to the centre, without a callback.
     */
    public void initPosition() {
        setProgress(0f);
    }

    /**
     * @param degrees offset from the centre (-25..25), shown without a callback
     */
    public void setProgress(float degrees) {
        // Clamped to 0..50, so setProgress(10) gives 35 and setProgress(-40) gives 0.
        value = Math.max(0f, Math.min(MAX_VALUE, CENTRE_VALUE + degrees));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag; returning true
                // claims the gesture so the move events arrive here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves the ruler right, which brings lower values under the mark.
                float newValue = Math.max(0f, Math.min(MAX_VALUE, value - (event.getX() - lastX) / unitWidth));
                // Updated even when the value hit an end and was clamped, so travel past an end is
                // dropped rather than stored up.
                lastX = event.getX();
                // Example with unitWidth 8px: from 25, a 16px drag right gives 23 and a delta of
                // -2; at 0 or 50 further travel outward gives 0 and no callback.
                float delta = newValue - value;
                if (delta != 0f) {
                    value = newValue;
                    invalidate();
                    if (listener != null) {
                        listener.onScaleChanged(delta, value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float bottom = getHeight();
        for (int i = 0; i <= MAX_VALUE; i++) {
            // Ticks shift left as value grows: at value 25, tick 30 sits five units right of the
            // centre line.
            float x = centreX + (i - value) * unitWidth;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every fifth tick is a long one.
            float top = i % 5 == 0 ? bottom * 0.3f : bottom * 0.6f;
            canvas.drawLine(x, top, x, bottom, tickPaint);
        }
        canvas.drawLine(centreX, 0, centreX, bottom, markPaint);
    }
}
