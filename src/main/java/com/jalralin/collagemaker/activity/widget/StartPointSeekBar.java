/*
 * Custom seek bar storing progress as a double clamped to 0..100. Touches map finger x onto the
 * track between the thumb-radius insets and report each change to the listener, with onSeekStart
 * on press and mirrorImage on release or cancel; setProgress, setStartPoint, setCenterMode and
 * setProgressText only store a value and repaint. onDraw derives every position from trackLeft and
 * trackWidth, so drawing and touch mapping agree.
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
 * Seek bar whose fill starts at a chosen point of the track (0 = left end, 0.5 = middle) and runs
 * to the thumb; a text above the thumb shows what the caller sets. Progress runs from 0 to 100.
 */
public class StartPointSeekBar extends View {

    public interface SeekBarListener {
        void onProgressChanged(double progress);

        void onSeekStart(StartPointSeekBar seekBar);

        /**
         * The finger left the bar.
         */
        void mirrorImage();
    }

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also the inset at each end of the track, so the thumb circle fits inside the padding at
     * progress 0 and 100.
     */
    private final float thumbRadius;
    private SeekBarListener listener;
    private double progress;
    /**
     * setProgressText turns null into an empty string, so drawText always gets a string.
     */
    private String progressText = "";
    private float startPoint;
    private boolean centerMode;

    public StartPointSeekBar(Context context) {
        this(context, null);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = DimensionUtils.dpToPx(context, 8f);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2f));
        fillPaint.setColor(Color.rgb(131, 101, 255));
        fillPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2f));
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimensionUtils.dpToPx(context, 12f));
    }

    public void setSeekBarListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setProgress(double progress) {
        // Clamps without calling the listener, so code setting the value does not hear back from
        // it.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public int getMax() {
        return MAX;
    }

    public void setProgressText(String text) {
        progressText = text != null ? text : "";
        invalidate();
    }

    /**
     * Centre mode marks the middle of the track as the zero point.
     */
    public void setCenterMode(boolean centerMode) {
        this.centerMode = centerMode;
        invalidate();
    }

    /**
     * @param startPoint where the fill starts, as a fraction of the track
     */
    public void setStartPoint(float startPoint) {
        this.startPoint = startPoint;
        invalidate();
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    /**
     * Width left after both paddings and a thumb radius at each end; it can be zero or negative on
     * a small view.
     */
    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar or one with no usable track takes no touches; this also keeps trackTouch
        // from dividing by a zero width.
        if (!isEnabled() || trackWidth() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onSeekStart(this);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.mirrorImage();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float x) {
        // Example: trackLeft 20, width 200 and x 120 give (100/200)*100 = 50; x left of the track
        // gives 0 and x past its end gives 100.
        double newProgress = Math.max(0, Math.min(MAX, (x - trackLeft()) / trackWidth() * MAX));
        // Moves that leave the value unchanged, such as dragging beyond an end, send no callback.
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float width = trackWidth();
        // The track sits at 70% of the height, leaving room above it for the text.
        float y = getHeight() * 0.7f;
        // With startPoint 0.5 the fill grows from the middle, leftward while the thumb is below
        // 50.
        float startX = left + width * startPoint;
        float thumbX = left + (float) (width * progress / MAX);
        // Drawn in this order so the fill covers the track and the thumb covers both.
        canvas.drawLine(left, y, left + width, y, trackPaint);
        canvas.drawLine(startX, y, thumbX, y, fillPaint);
        if (centerMode) {
            canvas.drawCircle(left + width / 2f, y, thumbRadius / 3f, fillPaint);
        }
        canvas.drawCircle(thumbX, y, thumbRadius, thumbPaint);
        // Centred over the thumb with its baseline two radii above the track line, so the text
        // follows the thumb.
        canvas.drawText(progressText, thumbX, y - thumbRadius * 2, textPaint);
    }
}
