/*
 * Builds closed outlines inside a size-by-size square for the frame shape indexes, all centred on
 * (c, c) with c half the side. Regular shapes go through addPolygon and addStar, which place
 * corners on a circle starting straight up. The others are drawn point by point or with curves.
 * Each call returns a new Path for the caller to keep or change.
 */
package com.jalralin.collagemaker.appdata;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Outline of each frame (mask) shape inside a square of the given side, by the same index as
 * AppConstants.maskResIds: 1 circle, 2 rounded square, 3 heart, 4 star, 5 hexagon, 6 triangle,
 * 7 diamond, 8 octagon, 9 pentagon, 10 cross, 11 six-pointed star, 12 arch, 13 leaf,
 * 14 scalloped circle. Index 0 (no frame) and unknown indexes give the whole square.
 */
public final class ShapePathFactory {

    public static Path createPath(int size, int maskShapeIndex) {
        float s = size;
        float c = s / 2f;
        Path path = new Path();
        switch (maskShapeIndex) {
            case 1:
                // The radius equals half the side, so the circle touches all four edges.
                path.addCircle(c, c, c, Path.Direction.CW);
                break;
            case 2:
                // Corner radius is 15% of the side, e.g. 15 px on a 100 px square.
                path.addRoundRect(new RectF(0, 0, s, s), s * 0.15f, s * 0.15f, Path.Direction.CW);
                break;
            case 3:
                // Starts at the bottom tip (c, 0.95s), draws the left lobe up to the notch at (c,
                // 0.27s), then mirrors it on the right and returns to the tip.
                path.moveTo(c, s * 0.95f);
                // The control points at -0.05s and, below, 1.05s lie outside the square and push
                // the lobes toward its sides.
                path.cubicTo(s * 0.1f, s * 0.6f, -s * 0.05f, s * 0.25f, s * 0.25f, s * 0.1f);
                path.cubicTo(s * 0.4f, s * 0.03f, c, s * 0.15f, c, s * 0.27f);
                path.cubicTo(c, s * 0.15f, s * 0.6f, s * 0.03f, s * 0.75f, s * 0.1f);
                path.cubicTo(s * 1.05f, s * 0.25f, s * 0.9f, s * 0.6f, c, s * 0.95f);
                path.close();
                break;
            case 4:
                // Inner radius is 45% of the outer: on a 100 px square the points reach 50 px from
                // the centre and the valleys 22.5 px.
                addStar(path, c, 5, c, c * 0.45f);
                break;
            case 5:
                addPolygon(path, c, 6, c, 0);
                break;
            case 6:
                // Corners sit at -90, 30 and 150 degrees, so the base lies at 1.5c: on a 100 px
                // square it is at y = 75 and does not reach the bottom edge.
                addPolygon(path, c, 3, c, 0);
                break;
            case 7:
                // Four corners starting straight up land on the midpoints of the four edges,
                // giving a diamond rather than an upright square.
                addPolygon(path, c, 4, c, 0);
                break;
            case 8:
                // Turning by 22.5 degrees, half the 45 degree step, moves corners off the vertical
                // so the octagon has flat top and bottom edges.
                addPolygon(path, c, 8, c, (float) (Math.PI / 8));
                break;
            case 9:
                addPolygon(path, c, 5, c, 0);
                break;
            case 10:
                // Each arm is one third of the side wide; the twelve corners trace the cross
                // clockwise from the top arm's left corner.
                float a = s / 3f;
                path.moveTo(a, 0);
                path.lineTo(2 * a, 0);
                path.lineTo(2 * a, a);
                path.lineTo(s, a);
                path.lineTo(s, 2 * a);
                path.lineTo(2 * a, 2 * a);
                path.lineTo(2 * a, s);
                path.lineTo(a, s);
                path.lineTo(a, 2 * a);
                path.lineTo(0, 2 * a);
                path.lineTo(0, a);
                path.lineTo(a, a);
                path.close();
                break;
            case 11:
                // Six points use twelve corners 30 degrees apart; the inner radius is 58% of the
                // outer, 29 px on a 100 px square.
                addStar(path, c, 6, c, c * 0.58f);
                break;
            case 12:
                path.moveTo(0, s);
                path.lineTo(0, c);
                // The half-turn sweep from 180 degrees draws the top semicircle from the left
                // middle to the right middle; the straight sides then run down to the bottom
                // corners.
                path.arcTo(new RectF(0, 0, s, s), 180, 180);
                path.lineTo(s, s);
                path.close();
                break;
            case 13:
                path.moveTo(0, s);
                // Two quadratic curves join the bottom-left and top-right corners, bending toward
                // the top-left and bottom-right corners, so the leaf lies along the diagonal.
                path.quadTo(0, 0, s, 0);
                path.quadTo(s, s, 0, s);
                path.close();
                break;
            case 14:
                int bumps = 12;
                float inner = c * 0.85f;
                // The loop runs to bumps inclusive so the last point lands back on the first one
                // and the final curve closes the ring.
                for (int i = 0; i <= bumps; i++) {
                    double angle = 2 * Math.PI * i / bumps - Math.PI / 2;
                    float x = c + (float) (inner * Math.cos(angle));
                    float y = c + (float) (inner * Math.sin(angle));
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        double mid = angle - Math.PI / bumps;
                        // The control point sits at 1.15c on the angle halfway back to the
                        // previous point, bulging each scallop outward. On a 100 px square the
                        // chord midpoint is about 41 px from the centre and the control 57.5 px,
                        // so the curve peaks near 49.3 px, just inside the edge.
                        path.quadTo(c + (float) (c * 1.15f * Math.cos(mid)), c + (float) (c * 1.15f * Math.sin(mid)), x, y);
                    }
                }
                path.close();
                break;
            default:
                // Index 0 and any other unlisted index fall through to the full square.
                path.addRect(0, 0, s, s, Path.Direction.CW);
                break;
        }
        return path;
    }

    /**
     * Regular polygon around (c, c), first corner straight up, turned by rotation radians.
     */
    private static void addPolygon(Path path, float c, int corners, float radius, float rotation) {
        for (int i = 0; i < corners; i++) {
            // Angle zero of cos and sin points right and y grows downward, so subtracting a
            // quarter turn puts corner 0 straight up.
            double angle = 2 * Math.PI * i / corners - Math.PI / 2 + rotation;
            float x = c + (float) (radius * Math.cos(angle));
            float y = c + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    /**
     * Alternates outer and inner radius on 2 × points corners spaced pi / points apart, even
     * corners being the tips; the first tip points straight up.
     */
    private static void addStar(Path path, float c, int points, float outer, float inner) {
        for (int i = 0; i < points * 2; i++) {
            double angle = Math.PI * i / points - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = c + (float) (radius * Math.cos(angle));
            float y = c + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
