/*
 * Free-hand doodle layer. strokes holds what is drawn, undone is a redo stack, and applied is a
 * snapshot taken by activate that reset() returns to. Touch points arrive in layout coordinates
 * and are mapped back through the inverse of mMatrix before being stored. Drawing concatenates
 * mMatrix (scaled to the bitmap in renderTo), so strokes follow later layout changes. The methods
 * that change the lists, and draw, are synchronized on the item, so a draw never sees a list
 * mid-change.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-hand drawing over the picture. Strokes are kept in the item's own coordinates (the
 * layout at the time they were drawn); mMatrix maps them onto the current layout.
 */
public final class DoodleItem extends GraphicsItem {
    private final List<DoodleStroke> strokes = new ArrayList<>();
    /**
     * Redo stack: getPrimaryIndex pushes onto it, getSecondaryIndex pops from it, and any new
     * stroke clears it.
     */
    private final List<DoodleStroke> undone = new ArrayList<>();
    /**
     * Snapshot taken by activate; reset copies it back into strokes.
     */
    private final List<DoodleStroke> applied = new ArrayList<>();
    private DoodleStroke currentStroke;
    private int paintColor = 0xffff0000;
    /**
     * In item coordinates: drawing concatenates mMatrix, so the drawn width scales with the
     * layout.
     */
    private float strokeWidth = 12.0f;
    private boolean eraser;
    private boolean active;

    /**
     * Empty doodle drawn over the whole layout.
     */
    public void initialize() {
        // With the identity matrix, mPoints equal the view rectangle and its centre.
        mMatrix.reset();
        mOriginalPoints = new float[]{0, 0, viewWidth, 0, viewWidth, viewHeight, 0, viewHeight,
                viewWidth / 2f, viewHeight / 2f};
        mMatrix.mapPoints(mPoints, mOriginalPoints);
        // Also drops the redo stack and the current stroke, leaving strokes equal to the applied
        // snapshot.
        reset();
    }

    /**
     * The doodle takes the touches from now on; reset() goes back to the strokes it has now.
     */
    public synchronized void activate() {
        active = true;
        applied.clear();
        applied.addAll(strokes);
    }

    @Override
    public boolean isSelectable() {
        return active;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setSize(float width) {
        strokeWidth = width;
    }

    /**
     * True switches to the eraser: new strokes wipe out what was drawn.
     */
    public void setEnabled(boolean eraser) {
        this.eraser = eraser;
    }

    public synchronized void startStroke(float x, float y) {
        currentStroke = new DoodleStroke(paintColor, strokeWidth, eraser);
        strokes.add(currentStroke);
        // Once a new stroke is started, earlier undone strokes can no longer be redone.
        undone.clear();
    }

    /**
     * Adds a touch point (view coordinates) to the current stroke.
     */
    public synchronized void addPoint(PointF point) {
        if (currentStroke == null) {
            startStroke(point.x, point.y);
        }
        // Stores the point in item coordinates: with mMatrix scaled by 2 about the origin, a touch
        // at (200, 100) is stored as (100, 50). If the matrix cannot be inverted, the point is
        // kept as given.
        Matrix inverse = new Matrix();
        float[] p = {point.x, point.y};
        if (mMatrix.invert(inverse)) {
            inverse.mapPoints(p);
        }
        currentStroke.addPoint(new PointF(p[0], p[1]));
    }

    public DoodleStroke getCurrentStroke() {
        return currentStroke;
    }

    public boolean hasContent() {
        return !strokes.isEmpty();
    }

    public synchronized void reset() {
        strokes.clear();
        strokes.addAll(applied);
        undone.clear();
        currentStroke = null;
    }

    /**
     * Undo: the last stroke is taken away. Returns the strokes left, or -1 when there was none.
     */
    public synchronized int getPrimaryIndex() {
        if (strokes.isEmpty()) {
            return -1;
        }
        undone.add(strokes.remove(strokes.size() - 1));
        currentStroke = null;
        return strokes.size();
    }

    /**
     * Redo: the last undone stroke comes back. Returns the undone strokes left, or -1 when there
     * was none.
     */
    public synchronized int getSecondaryIndex() {
        if (undone.isEmpty()) {
            return -1;
        }
        strokes.add(undone.remove(undone.size() - 1));
        currentStroke = null;
        return undone.size();
    }

    @Override
    public RectF getDisplayRect() {
        // The whole layout rectangle mapped through mMatrix, not the extent of the strokes.
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Scales the strokes about the pivot after a layout change; the offsets were already applied
     * by translate.
     */
    public void translateAndScale(float dx, float dy, float scaleX, float scaleY, float pivotX, float pivotY) {
        // Post-multiplied, so the scale acts in layout coordinates around the given pivot.
        mMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        drawStrokes(canvas, mMatrix);
    }

    private void drawStrokes(Canvas canvas, Matrix matrix) {
        // Avoids allocating an off-screen layer when there is nothing to draw.
        if (strokes.isEmpty()) {
            return;
        }
        // The eraser clears only the doodle's own layer
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        canvas.concat(matrix);
        for (DoodleStroke stroke : strokes) {
            canvas.drawPath(stroke, stroke.getPaint());
        }
        // Composites the layer, erased pixels included, back onto the canvas.
        canvas.restoreToCount(count);
    }

    @Override
    public synchronized void renderTo(Bitmap bitmap) {
        // Guards the division below against a zero width.
        if (viewWidth <= 0) {
            return;
        }
        // A copy, so the on-screen matrix is left unchanged. A view width of 1000 and a bitmap
        // 3000 pixels wide give scale 3, tripling both stroke positions and widths.
        Matrix matrix = new Matrix(mMatrix);
        float scale = bitmap.getWidth() / (float) viewWidth;
        matrix.postScale(scale, scale);
        drawStrokes(new Canvas(bitmap), matrix);
    }

    @Override
    public boolean isRenderable() {
        return hasContent();
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // While active, every point hits the doodle, so it receives all touches wherever they
        // land.
        return active;
    }
}
