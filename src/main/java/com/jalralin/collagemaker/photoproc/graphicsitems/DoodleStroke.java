/*
 * One doodle stroke: a Path together with its own Paint. Colour, width and eraser mode are fixed
 * when the stroke is made, and addPoint grows the path. Round joins and caps keep the curve
 * segments and single taps smooth.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * One finger stroke of a doodle: the touch points smoothed into quadratic segments, drawn with
 * its own colour and width (or erasing, when made with the eraser).
 */
public final class DoodleStroke extends Path {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF lastPoint;
    private int pointCount;

    public DoodleStroke(int color, float width, boolean eraser) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        if (eraser) {
            // CLEAR sets pixels to transparent, which is why DoodleItem draws its strokes into a
            // separate layer.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * The first point moves the pen; each later one adds a curve to the midpoint. A point equal
     * to the previous one is dropped.
     */
    public synchronized void addPoint(PointF point) {
        if (lastPoint == null) {
            moveTo(point.x, point.y);
            // A tap still leaves a dot
            lineTo(point.x + 0.1f, point.y);
        } else if (point.x != lastPoint.x || point.y != lastPoint.y) {
            // The control point is the previous touch and the end is the midpoint: previous (0, 0)
            // and new (10, 0) end the segment at (5, 0). The next curve starts from there, giving
            // a smooth chain.
            quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2.0f, (point.y + lastPoint.y) / 2.0f);
        } else {
            return;
        }
        lastPoint = new PointF(point.x, point.y);
        // Counts only accepted points, not dropped duplicates.
        pointCount++;
    }

    public int getPointCount() {
        return pointCount;
    }

    public Paint getPaint() {
        return paint;
    }
}
