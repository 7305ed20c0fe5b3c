/*
 * Holds one collage cell's polygon, given as points in percent of the canvas, and turns it into a
 * pixel-space PolygonPath that is inset and corner-rounded. updateShape, which the parameterised
 * constructor also runs, stores the points, ratios and canvas size, records the percent-space
 * bounds and builds mShape. The hit-test, centre, edge and shape-bound getters all read that
 * cached shape. getAdjustedShape, getAdjustedBounds and measureBounds rebuild from the same
 * percent points for any other size without touching mShape. The no-argument constructor leaves
 * mShape and mBounds null, so updateShape must run before clone or any getter that dereferences
 * them.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalralin.baseutils.geometry.LineSegment;
import com.jalralin.baseutils.geometry.PolygonPath;
import com.jalralin.baseutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ItemViewInfo {
    /**
     * Separate list changed only through setPoints; building the shape never reads it.
     */
    private List<PointF> mPoints;
    /**
     * Inset in pixels from the most recent buildAdjustedShape call, so calling getAdjustedShape or
     * getAdjustedBounds at another size overwrites the value computed for the canvas.
     */
    private float mDistance;
    private List<PointF> mPolygonPoints;
    /**
     * Bounds in the same percent units as mPolygonPoints, not in pixels.
     */
    private RectF mBounds;
    private float mCanvasWidth;
    private float mCanvasHeight;
    private float mOriginX;
    private float mOriginY;
    private float mInsetRatio;
    private float mRadiusRatio;
    private boolean mIsIrregular;
    private PolygonPath mShape;

    public ItemViewInfo() {
        mPoints = new ArrayList<>();
        mPolygonPoints = new ArrayList<>();
        mIsIrregular = false;
        mInsetRatio = 0.0f;
        mRadiusRatio = 0.0f;
    }

    public ItemViewInfo(List<PointF> polygonPoints, float canvasWidth, float canvasHeight,
                        float insetRatio, float radiusRatio, float originX, float originY) {
        this.mPoints = new ArrayList<>();
        this.mPolygonPoints = new ArrayList<>();
        this.mIsIrregular = false;

        this.mInsetRatio = 0.0f;
        this.mRadiusRatio = 0.0f;

        updateShape(polygonPoints, canvasWidth, canvasHeight, insetRatio, radiusRatio, originX, originY);
    }

    public final void updateShape(List<PointF> polygonPoints, float canvasWidth, float canvasHeight,
                                  float insetRatio, float radiusRatio, float originX, float originY) {
        applyShape(polygonPoints, canvasWidth, canvasHeight, insetRatio, radiusRatio, originX, originY);
    }

    /**
     * Stores the polygon points (given in percent of the canvas), computes their bounds
     * and rebuilds the adjusted shape for the canvas size.
     */
    private void applyShape(List<PointF> polygonPoints, float canvasWidth, float canvasHeight,
                            float insetRatio, float radiusRatio, float originX, float originY) {
        // Copies into the existing list, so later changes to the caller's list do not reach this
        // object, though the PointF instances themselves are shared.
        mPolygonPoints.clear();
        mPolygonPoints.addAll(polygonPoints);

        mCanvasWidth = canvasWidth;
        mCanvasHeight = canvasHeight;
        mOriginX = originX;
        mOriginY = originY;

        mInsetRatio = insetRatio;
        mRadiusRatio = radiusRatio;

        Path path = new Path();
        RectF bounds = new RectF();
        for (int i = 0; i < mPolygonPoints.size(); i++) {
            PointF point = mPolygonPoints.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();
        // Bounds come from the unscaled percent points, with exact set to true.
        path.computeBounds(bounds, true);
        mBounds = bounds;

        // Must come after the fields above are set, since buildAdjustedShape reads mPolygonPoints
        // and writes mDistance.
        mShape = buildAdjustedShape(mCanvasWidth, mCanvasHeight, mInsetRatio, mRadiusRatio);
        mIsIrregular = !mShape.isRegular();

        LogUtils.log("ViewPort", "mIsIrregular=" + mIsIrregular);
        LogUtils.log("ViewPort", "[mCanvasWidth, mCanvasHeight]=[" + mCanvasWidth + ", " + mCanvasHeight + "], getBounds=" + mShape.getBounds());
    }

    public final RectF getAdjustedBounds(float scaledWidth, float scaledHeight) {
        return buildAdjustedShape(scaledWidth, scaledHeight, mInsetRatio, mRadiusRatio).getBounds();
    }

    public final PolygonPath getAdjustedShape(float scaledWidth, float scaledHeight) {
        return buildAdjustedShape(scaledWidth, scaledHeight, mInsetRatio, mRadiusRatio);
    }

    /**
     * Scales each percent point to the given size, e.g. (50, 25) on 800x600 becomes (400, 150),
     * then asks PolygonPath.adjust to inset by the distance and round corners by the radius.
     */
    private PolygonPath buildAdjustedShape(float scaledWidth, float scaledHeight,
                                                 float insetRatio, float radiusRatio) {
        PolygonPath polygon = new PolygonPath(scaledWidth, scaledHeight);
        for (int i = 0; i < mPolygonPoints.size(); i++) {
            PointF p = mPolygonPoints.get(i);
            float x = p.x * scaledWidth / 100.f;
            float y = p.y * scaledHeight / 100.f;
            polygon.addPoint(new PointF(x, y));
        }
        polygon.close();

        // The inset is the ratio taken as a percent of the shorter side: ratio 2 on 1000x800 gives
        // min(20, 16) = 16 px.
        mDistance = Math.min(insetRatio * scaledWidth / 100.0f, insetRatio * scaledHeight / 100.0f);
        LogUtils.log("ViewPort", "adjustPolygon d=" + mDistance);
        RectF bounds = polygon.getBounds();
        // The radius scales with the smaller side of the scaled polygon's bounds: 400x300 bounds
        // with ratio 0.5 give 300 * 0.5 / 2 = 75.
        float r = Math.min(bounds.width(), bounds.height()) * radiusRatio / 2.0f;
        LogUtils.log("ViewPort", "adjustPolygon r=" + r);
        polygon.adjust(mDistance, r);
        return polygon;
    }

    public final RectF getShapeBounds() {
        return mShape.getBounds();
    }

    /**
     * Returns the live cached shape, not a copy, so changes to it are seen by containsPoint and
     * getEdges.
     */
    public final Path getShapePath() {
        return mShape;
    }

    public final boolean containsPoint(PointF pointF) {
        // Reports false, rather than failing, while no shape has been built.
        return mShape != null && mShape.contains(pointF);
    }

    public final List<PointF> getPolygonPoints() {
        // Live list; edits here do not reach mShape until updateShape runs again.
        return mPolygonPoints;
    }

    public final List<PointF> getPoints() {
        return mPoints;
    }

    public final void setPoints(List<PointF> points) {
        mPoints.clear();
        mPoints.addAll(points);
    }

    public final PointF getCenter() {
        return mShape.getCenter();
    }

    public final float getInsetDistance() {
        return mDistance;
    }

    public final RectF getBounds() {
        return mBounds;
    }

    public final boolean isIrregular() {
        return mIsIrregular;
    }

    public final List<LineSegment> getEdges() {
        return mShape != null ? mShape.getEdges() : null;
    }

    /**
     * Uses the same scaling as buildAdjustedShape but skips adjust, so it yields the outer bounds
     * before inset and rounding and leaves mDistance unchanged.
     */
    public final RectF measureBounds(float scaledWidth, float scaledHeight) {
        //build polygon that adjusted with scaledWidth and scaledHeight
        PolygonPath polygon = new PolygonPath(scaledWidth, scaledHeight);
        for (int i = 0; i < mPolygonPoints.size(); i++) {
            PointF p = mPolygonPoints.get(i);
            float x = p.x * scaledWidth / 100.f;
            float y = p.y * scaledHeight / 100.f;
            polygon.addPoint(new PointF(x, y));
        }
        polygon.close();

        return polygon.getBounds();
    }

    public final RectF getShapeRect() {
        return mShape.getBounds();
    }

    public final float getInsetRatio() {
        return mInsetRatio;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds the copy field by field instead of through super.clone; the lists are new but
        // hold the same PointF objects.
        ItemViewInfo copyObject = new ItemViewInfo();
        copyObject.mPolygonPoints = new ArrayList<>(mPolygonPoints);
        copyObject.mBounds = new RectF(mBounds);
        copyObject.mCanvasWidth = mCanvasWidth;
        copyObject.mCanvasHeight = mCanvasHeight;
        copyObject.mOriginX = mOriginX;
        copyObject.mOriginY = mOriginY;
        copyObject.mInsetRatio = mInsetRatio;
        copyObject.mRadiusRatio = mRadiusRatio;
        copyObject.mIsIrregular = mIsIrregular;
        copyObject.mPoints = new ArrayList<>(mPoints);
        // The shape is rebuilt from the copy's own points, which also sets the copy's mDistance
        // for the stored canvas size.
        copyObject.mShape = copyObject.buildAdjustedShape(mCanvasWidth, mCanvasHeight, mInsetRatio, mRadiusRatio);
        return copyObject;
    }

    /**
     * Unlike getPolygonPoints, this returns new PointF objects, so callers can edit them without
     * affecting this instance.
     */
    public final List<PointF> copyPoints() {
        List<PointF> points = new ArrayList<>();
        for (PointF p : mPolygonPoints) {
            PointF point = new PointF(p.x, p.y);
            points.add(point);
        }
        return points;
    }
}
