/*
 * points keeps the corners as added and is never changed; vertices is what close or adjust derive
 * from it, and every query (bounds, contains, edges, centre, isRegular) reads vertices, so a query
 * before close or adjust sees an empty polygon. Each close or adjust resets the inherited Path and
 * redraws it, so both can be called again with new values without adding points again. The corner
 * radius set by adjust stays in effect for later close calls, which drop the inset but keep the
 * rounding.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline of one collage cell inside a canvas of the given size. Points are added in canvas
 * pixels; close() builds the path. adjust() moves every edge inward (edges on the canvas border
 * by the full inset, edges shared with a neighbour cell by half of it, so all gaps come out equal)
 * and rounds each corner with the given radius.
 */
public final class PolygonPath extends Path {
    /**
     * Pixel tolerance for treating two coordinates as equal in the border and axis-aligned checks.
     */
    private static final float EPSILON = 0.5f;

    private final float canvasWidth;
    private final float canvasHeight;
    /**
     * Copies are stored, so a caller reusing one PointF for several addPoint calls still gets
     * distinct corners.
     */
    private final List<PointF> points = new ArrayList<>();
    private List<PointF> vertices = new ArrayList<>();
    private float cornerRadius = 0f;

    public PolygonPath(float canvasWidth, float canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public void addPoint(PointF point) {
        // Adding a point does not redraw; the path changes only on close or adjust.
        points.add(new PointF(point.x, point.y));
    }

    @Override
    public void close() {
        vertices = copyOf(points);
        rebuild();
    }

    /**
     * Moves the edges inward by inset and rounds the corners by cornerRadius, both in pixels.
     */
    public void adjust(float inset, float cornerRadius) {
        // A negative radius is treated as 0, which draws sharp corners.
        this.cornerRadius = Math.max(0f, cornerRadius);
        // An inset of 0 or less leaves the polygon as added.
        vertices = inset > 0 ? insetPolygon(points, inset) : copyOf(points);
        rebuild();
    }

    public RectF getBounds() {
        RectF bounds = new RectF();
        for (int i = 0; i < vertices.size(); i++) {
            PointF p = vertices.get(i);
            if (i == 0) {
                // The first vertex seeds the rectangle; with no vertices the result is the
                // all-zero RectF.
                bounds.set(p.x, p.y, p.x, p.y);
            } else {
                bounds.union(p.x, p.y);
            }
        }
        return bounds;
    }

    /**
     * An axis-aligned rectangle.
     */
    public boolean isRegular() {
        if (vertices.size() != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            PointF a = vertices.get(i);
            PointF b = vertices.get((i + 1) % 4);
            // An edge fails only when it moves more than EPSILON in both x and y; e.g. (0,0) to
            // (100,0.3) still counts as horizontal.
            if (Math.abs(a.x - b.x) > EPSILON && Math.abs(a.y - b.y) > EPSILON) {
                return false;
            }
        }
        return true;
    }

    /**
     * Point-in-polygon test (ray casting) against the adjusted corners.
     */
    public boolean contains(PointF point) {
        boolean inside = false;
        int n = vertices.size();
        // j trails i by one, so each pass tests the edge from vertex j to vertex i, starting with
        // the closing edge from the last vertex to the first.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = vertices.get(i);
            PointF b = vertices.get(j);
            // The edge counts only if it crosses the point's horizontal line, which also rules out
            // a zero divisor below; a crossing right of the point flips inside. For the square
            // (0,0),(10,0),(10,10),(0,10) and point (5,5), only the crossing at x=10 lies to the
            // right, so one flip gives true.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public PointF getCenter() {
        // This is the centre of the bounding box, not the centroid; for a triangle the two differ.
        RectF bounds = getBounds();
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    public List<LineSegment> getEdges() {
        List<LineSegment> edges = new ArrayList<>();
        int n = vertices.size();
        for (int i = 0; i < n; i++) {
            // Copies, so changing a returned segment does not move the polygon.
            edges.add(new LineSegment(new PointF(vertices.get(i).x, vertices.get(i).y),
                    new PointF(vertices.get((i + 1) % n).x, vertices.get((i + 1) % n).y)));
        }
        return edges;
    }

    private boolean isOnCanvasBorder(PointF a, PointF b) {
        // Both ends must lie on the same canvas side: (0,20) to (0,300) is on the left border,
        // while (0,20) to (50,300) is not.
        return (Math.abs(a.x) < EPSILON && Math.abs(b.x) < EPSILON)
                || (Math.abs(a.y) < EPSILON && Math.abs(b.y) < EPSILON)
                || (Math.abs(a.x - canvasWidth) < EPSILON && Math.abs(b.x - canvasWidth) < EPSILON)
                || (Math.abs(a.y - canvasHeight) < EPSILON && Math.abs(b.y - canvasHeight) < EPSILON);
    }

    /**
     * Offsets each edge along its inward normal and intersects neighbouring offset edges.
     */
    private List<PointF> insetPolygon(List<PointF> source, float inset) {
        int n = source.size();
        // Fewer than three points enclose no area, so they are returned unchanged.
        if (n < 3) {
            return copyOf(source);
        }
        float area = 0f;
        for (int i = 0; i < n; i++) {
            PointF a = source.get(i);
            PointF b = source.get((i + 1) % n);
            // Shoelace sum, twice the signed area; its sign gives the winding order, so the normal
            // below points inward whichever way the points were added. The square
            // (0,0),(10,0),(10,10),(0,10) sums to 200, so sign is 1 and the first edge's normal is
            // (0,1), into the square.
            area += a.x * b.y - b.x * a.y;
        }
        float sign = area > 0 ? 1f : -1f;
        // offset line of edge i: a point on it and its direction
        float[][] lines = new float[n][4];
        for (int i = 0; i < n; i++) {
            PointF a = source.get(i);
            PointF b = source.get((i + 1) % n);
            float dx = b.x - a.x;
            float dy = b.y - a.y;
            float length = (float) Math.hypot(dx, dy);
            // With inset 10 on a 1000x1000 canvas, the cell (0,0),(500,0),(500,1000),(0,1000)
            // moves its top edge to y=10 and its edge (500,0) to (500,1000) to x=495.
            float distance = isOnCanvasBorder(a, b) ? inset : inset / 2f;
            float nx = 0f;
            float ny = 0f;
            // A zero-length edge from repeated points gets no offset, and its zero direction makes
            // the intersections beside it fall back to a plain point.
            if (length > 0) {
                nx = -dy / length * sign;
                ny = dx / length * sign;
            }
            // Each entry holds a point on the shifted line and the unnormalised edge direction;
            // only the point moves.
            lines[i][0] = a.x + nx * distance;
            lines[i][1] = a.y + ny * distance;
            lines[i][2] = dx;
            lines[i][3] = dy;
        }
        List<PointF> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float[] l1 = lines[(i - 1 + n) % n];
            float[] l2 = lines[i];
            // 2D cross product of the two directions; near zero means the edges are parallel, as
            // at a point in the middle of a straight side, and the shifted start of edge i is used
            // as the vertex.
            float cross = l1[2] * l2[3] - l1[3] * l2[2];
            if (Math.abs(cross) < 1e-6f) {
                result.add(new PointF(l2[0], l2[1]));
            } else {
                // Solves l1.p + t*l1.d = l2.p + s*l2.d for t to find where the shifted previous
                // edge meets shifted edge i; for the lines y=10 and x=495 above, cross is 500000,
                // t is 0.99 and the new corner is (495,10).
                float t = ((l2[0] - l1[0]) * l2[3] - (l2[1] - l1[1]) * l2[2]) / cross;
                result.add(new PointF(l1[0] + l1[2] * t, l1[1] + l1[3] * t));
            }
        }
        return result;
    }

    /**
     * Rebuilds the path from the vertices, with a circular arc (cubic approximation) in each
     * corner when a corner radius is set.
     */
    private void rebuild() {
        reset();
        int n = vertices.size();
        // An empty polygon leaves the path reset and empty.
        if (n == 0) {
            return;
        }
        // With no radius, or fewer than three vertices to form a corner, the outline is straight
        // lines.
        if (cornerRadius <= 0 || n < 3) {
            moveTo(vertices.get(0).x, vertices.get(0).y);
            for (int i = 1; i < n; i++) {
                lineTo(vertices.get(i).x, vertices.get(i).y);
            }
            super.close();
            return;
        }
        // The loop runs n+1 times: pass 0 only moves to the end of the first corner's arc, and the
        // extra last pass draws corner 0 so the outline closes on that arc.
        for (int i = 0; i <= n; i++) {
            PointF v = vertices.get(i % n);
            PointF prev = vertices.get((i - 1 + n) % n);
            PointF next = vertices.get((i + 1) % n);
            float lenPrev = (float) Math.hypot(prev.x - v.x, prev.y - v.y);
            float lenNext = (float) Math.hypot(next.x - v.x, next.y - v.y);
            // Repeated vertices give a zero-length side, and that corner is skipped so nothing is
            // divided by zero.
            if (lenPrev == 0 || lenNext == 0) {
                continue;
            }
            float u1x = (prev.x - v.x) / lenPrev;
            float u1y = (prev.y - v.y) / lenPrev;
            float u2x = (next.x - v.x) / lenNext;
            float u2y = (next.y - v.y) / lenNext;
            // Interior angle from the dot product of the two unit vectors, clamped because
            // rounding can push it just past 1 or -1, where acos gives NaN.
            double angle = Math.acos(Math.max(-1f, Math.min(1f, u1x * u2x + u1y * u2y)));
            // Distance from the corner to where the arc meets each side; a 90-degree corner with
            // radius 20 has tan(45°) = 1, so 20 px along each side.
            float tangent = (float) (cornerRadius / Math.tan(angle / 2));
            // Capped at half the shorter side so arcs from both ends of one side never overlap,
            // and the radius is recomputed from the capped length: sides of 30 px with radius 20
            // give tangent 15 and radius 15.
            tangent = Math.min(tangent, Math.min(lenPrev, lenNext) / 2f);
            float radius = (float) (tangent * Math.tan(angle / 2));
            // Handle length of a cubic Bézier approximating a circular arc, (4/3)·tan(θ/4)·r,
            // where θ = π − angle is the turn the arc makes; for a 90-degree corner this is about
            // 0.5523·r.
            float control = (float) (4.0 / 3.0 * Math.tan((Math.PI - angle) / 4) * radius);
            // The arc starts and ends tangent distance along the previous and next sides.
            float sx = v.x + u1x * tangent;
            float sy = v.y + u1y * tangent;
            float ex = v.x + u2x * tangent;
            float ey = v.y + u2y * tangent;
            if (i == 0) {
                moveTo(ex, ey);
                continue;
            }
            lineTo(sx, sy);
            // Each control point steps from its arc end back toward the corner, so the curve bends
            // into the corner like a fillet.
            cubicTo(sx - u1x * control, sy - u1y * control, ex - u2x * control, ey - u2y * control, ex, ey);
        }
        super.close();
    }

    private static List<PointF> copyOf(List<PointF> source) {
        List<PointF> copy = new ArrayList<>();
        for (PointF p : source) {
            copy.add(new PointF(p.x, p.y));
        }
        return copy;
    }
}
