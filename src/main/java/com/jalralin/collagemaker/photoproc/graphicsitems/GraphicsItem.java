/*
 * Base of every editor item. Each item holds a placement matrix (mMatrix), a separate rotate and
 * flip matrix (mBgMatrix), and the layout size it was placed in. Every placement change (scale,
 * translate, rotate, set or reset) post-multiplies or replaces mMatrix and then remaps
 * mOriginalPoints into mPoints, so bounds, centre, hit-testing and scale ratio always read the
 * current placement. The rotation angle and the flip flags feed refreshTransformMatrix. saveState
 * copies layout size, rotation, flips and background colour into a bundle that restoreState reads
 * back.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * Root of every item the editor draws. mOriginalPoints holds the four corners (clockwise from
 * top-left) and the centre in the item's own coordinates; mPoints holds them mapped through
 * mMatrix into layout coordinates. viewWidth/viewHeight are the layout (canvas) size.
 */
public abstract class GraphicsItem {
    /**
     * Starts as the application context; init replaces it.
     */
    protected Context context;
    /**
     * Maps item coordinates to layout coordinates. Code that changes it must remap mPoints
     * afterwards, as the setters here do.
     */
    protected Matrix mMatrix = new Matrix();
    // Rotation and flip of the picture, also used for its blurred background
    protected Matrix mBgMatrix = new Matrix();
    /**
     * Written by saveState and read by restoreState; only the latest value per key is kept.
     */
    protected Bundle stateBundle = new Bundle();
    protected boolean stateRestored;
    protected boolean selected;
    protected boolean flipHorizontal;
    protected boolean flipVertical;
    protected boolean showBorder = true;
    protected boolean showControls = true;
    protected boolean changed;
    protected int itemState = -1;
    protected int viewWidth;
    protected int viewHeight;
    protected int backgroundColor = -1;
    protected float angle;
    protected float currentScale = 1.0f;
    protected double fitScale = 1.0;
    /**
     * Ten floats: x,y pairs for the four corners, then the centre at indices 8 and 9.
     */
    protected float[] mOriginalPoints = new float[10];
    protected float[] mPoints = new float[10];

    public GraphicsItem() {
        context = CollageMakerApplication.getAppContext();
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void draw(Canvas canvas);

    public void drawBorder(Canvas canvas) {
    }

    public abstract void renderTo(Bitmap bitmap);

    public int loadBitmaps(int width, int height) {
        return 0;
    }

    public void releaseBitmaps() {
    }

    public void restoreResources() {
    }

    public void setFrameId(int frameId) {
    }

    /**
     * Axis-aligned box around the mapped corners.
     */
    public RectF getBounds() {
        // Starts at corner 0 and grows to take in corners 1 to 3. The centre is left out because
        // it lies inside. A square rotated 45° gives a box wider than the square.
        RectF bounds = new RectF(mPoints[0], mPoints[1], mPoints[0], mPoints[1]);
        for (int i = 2; i < 8; i += 2) {
            bounds.union(mPoints[i], mPoints[i + 1]);
        }
        return bounds;
    }

    public RectF getDisplayRect() {
        return getBounds();
    }

    /**
     * Inside when the point lies on the same side of the four mapped edges.
     */
    public boolean containsPoint(float x, float y) {
        PointF p = new PointF(x, y);
        PointF p0 = new PointF(mPoints[0], mPoints[1]);
        PointF p1 = new PointF(mPoints[2], mPoints[3]);
        PointF p2 = new PointF(mPoints[4], mPoints[5]);
        PointF p3 = new PointF(mPoints[6], mPoints[7]);
        boolean d1 = isOnLeft(p0, p1, p);
        boolean d2 = isOnLeft(p1, p2, p);
        boolean d3 = isOnLeft(p2, p3, p);
        boolean d4 = isOnLeft(p3, p0, p);
        // Accepting both all-true and all-false makes the test independent of winding, which a
        // flip reverses. It holds for convex quads such as an affinely mapped rectangle.
        return (d1 && d2 && d3 && d4) || (!d1 && !d2 && !d3 && !d4);
    }

    /**
     * True when p lies to the left of (or on) the directed edge a->b in screen coordinates.
     */
    protected static boolean isOnLeft(PointF a, PointF b, PointF p) {
        // Sign of the 2D cross product of a->b and a->p. Zero means p lies on the line, so points
        // on an edge count as inside.
        return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x) >= 0;
    }

    protected static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public boolean shouldRedraw(long time) {
        return true;
    }

    public boolean isRenderable() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void deselect() {
        setSelected(false);
    }

    public float getRotation() {
        return angle;
    }

    public void setRotation(float angle) {
        this.angle = angle;
        // Changes only the rotate and flip matrix; mMatrix and mPoints keep their placement.
        refreshTransformMatrix();
    }

    public void setFlipHorizontal(boolean flip) {
        flipHorizontal = flip;
        refreshTransformMatrix();
    }

    public void setFlipVertical(boolean flip) {
        flipVertical = flip;
        refreshTransformMatrix();
    }

    /**
     * Flipping both ways equals a 180° turn, so the XOR is true only when the item is mirrored.
     */
    public boolean isFlipped() {
        return flipHorizontal ^ flipVertical;
    }

    /**
     * Mirrors the item; horizontal when the flag is set, vertical otherwise.
     */
    public void flip(boolean horizontal) {
        if (horizontal) {
            flipHorizontal = !flipHorizontal;
        } else {
            flipVertical = !flipVertical;
        }
        refreshTransformMatrix();
    }

    public void setFlipped(boolean flipped) {
        if (flipped != isFlipped()) {
            // Toggles only the horizontal flag, which is enough to change the XOR result.
            flip(true);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    /**
     * Length of the mapped top edge over its unmapped length.
     */
    public float getScaleRatio() {
        float org = getDistance(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[2], mOriginalPoints[3]);
        // A top edge 100 long in item coordinates and 150 after mapping gives 1.5, and rotation or
        // translation leave the ratio unchanged. A zero-length edge returns 1 instead of dividing
        // by zero.
        return org == 0 ? 1.0f
                : getDistance(mPoints[0], mPoints[1], mPoints[2], mPoints[3]) / org;
    }

    public void scale(float factor, float px, float py) {
        mMatrix.postScale(factor, factor, px, py);
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    public void rotate(float degrees, float px, float py) {
        mMatrix.postRotate(degrees, px, py);
        mMatrix.mapPoints(mPoints, mOriginalPoints);
        // The remainder keeps the angle within -360..360 and keeps its sign: 350 + 20 gives 10,
        // and -350 - 20 gives -10.
        angle = (angle + degrees) % 360;
    }

    public PointF getCenter() {
        return new PointF(getCenterX(), getCenterY());
    }

    public float getCenterX() {
        return mPoints[8];
    }

    public float getCenterY() {
        return mPoints[9];
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setOldMatrix(Matrix matrix) {
        mMatrix.set(matrix);
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    public float[] getMatrixValues() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values;
    }

    public void setMatrixValues(float[] values) {
        // Null or wrong-length arrays are ignored, leaving the matrix unchanged.
        if (values != null && values.length == 9) {
            mMatrix.setValues(values);
            mMatrix.mapPoints(mPoints, mOriginalPoints);
        }
    }

    public void resetMatrix() {
        mMatrix.reset();
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    public float getTranslateY() {
        float[] values = getMatrixValues();
        return values[Matrix.MTRANS_Y];
    }

    public void setTranslateY(float translateY) {
        // Posts the difference, so the vertical translation becomes exactly translateY: a current
        // 40 and a target of 100 post 60. The other matrix entries are unchanged.
        mMatrix.postTranslate(0, translateY - getTranslateY());
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    public Matrix getTransformMatrix() {
        return mBgMatrix;
    }

    /**
     * Rebuilds the transform matrix from the flips and the rotation angle.
     */
    public void refreshTransformMatrix() {
        // Scale, then rotate, both about the origin; the matrix carries no translation.
        mBgMatrix.reset();
        mBgMatrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        mBgMatrix.postRotate(angle);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setState(int state) {
        itemState = state;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setLayoutWidth(int width) {
        viewWidth = width;
    }

    public void setLayoutHeight(int height) {
        viewHeight = height;
    }

    public int getLayoutWidth() {
        return viewWidth;
    }

    public int getLayoutHeight() {
        return viewHeight;
    }

    public void saveState() {
        // Only layout size, rotation, flips and background colour are saved; mMatrix is not.
        stateBundle.putInt("LayoutWidth", viewWidth);
        stateBundle.putInt("LayoutHeight", viewHeight);
        stateBundle.putFloat("Rotation", angle);
        stateBundle.putBoolean("FlipHorizontal", flipHorizontal);
        stateBundle.putBoolean("FlipVertical", flipVertical);
        stateBundle.putInt("BackgroundColor", backgroundColor);
    }

    public void restoreState() {
        // Each key falls back to the current value, so a call before any saveState changes nothing
        // except rebuilding the transform.
        viewWidth = stateBundle.getInt("LayoutWidth", viewWidth);
        viewHeight = stateBundle.getInt("LayoutHeight", viewHeight);
        angle = stateBundle.getFloat("Rotation", angle);
        flipHorizontal = stateBundle.getBoolean("FlipHorizontal", flipHorizontal);
        flipVertical = stateBundle.getBoolean("FlipVertical", flipVertical);
        backgroundColor = stateBundle.getInt("BackgroundColor", backgroundColor);
        refreshTransformMatrix();
    }
}
