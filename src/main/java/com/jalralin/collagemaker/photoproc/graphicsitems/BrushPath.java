/*
 * Builds a freehand brush stroke as an Android Path that also carries its own Paint and Matrix.
 * Each call to addPoint extends the stroke: the first point starts it with moveTo, and every later
 * point that moved adds a quadratic curve. Each accepted point is also kept in a list that
 * getPoints hands out directly, so changes a caller makes to that list also change getPointCount.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;

public final class BrushPath extends Path {
    private PointF lastPoint = null;
    private Paint paint;
    private Matrix matrix;
    private RectF bounds;
    private ArrayList<PointF> points;

    /**
     * The paint strokes with a transparent colour in MULTIPLY mode, with round joins and caps. Its
     * blur radius is half the stroke width, so a width of 20 gives a soft edge of 10.
     */
    public BrushPath(final float strokeWidth) {
        matrix = new Matrix();
        bounds = new RectF();
        points = new ArrayList<PointF>();
        (paint = new Paint()).setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.TRANSPARENT);
        paint.setPathEffect(new CornerPathEffect(10.0f));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 2.0f, BlurMaskFilter.Blur.NORMAL));
    }

    public final Paint getPaint() {
        return paint;
    }

    public final Matrix getMatrix() {
        return matrix;
    }

    public final synchronized void addPoint(final PointF pointF) {
        // The first point only sets the pen position; no segment is drawn until a second point
        // arrives.
        if (points.size() == 0) {
            lastPoint = pointF;
            moveTo(lastPoint.x, lastPoint.y);
            points.add(pointF);
        } else {
            final float abs = Math.abs(pointF.x - lastPoint.x);
            final float abs2 = Math.abs(pointF.y - lastPoint.y);
            // A point equal to the previous one is dropped, so it adds no degenerate curve and no
            // list entry. From (10,10) to (20,30), the curve uses (10,10) as its control point and
            // ends at the midpoint (15,20).
            if (abs > 0.0f || abs2 > 0.0f) {
                // Smooth the stroke with a quadratic segment ending at the midpoint
                quadTo(lastPoint.x, lastPoint.y, (pointF.x + lastPoint.x) / 2.0f, (pointF.y + lastPoint.y) / 2.0f);
                points.add(pointF);
                lastPoint = pointF;
            }
        }
    }

    public final int getPointCount() {
        return points.size();
    }

    public final ArrayList<PointF> getPoints() {
        return points;
    }
}
