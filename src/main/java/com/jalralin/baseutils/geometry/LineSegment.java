/*
 * Holds its two points by reference in public fields, so changing a PointF passed in also moves
 * the segment.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

/**
 * One edge of a polygon.
 */
public final class LineSegment {
    public final PointF start;
    public final PointF end;

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }
}
