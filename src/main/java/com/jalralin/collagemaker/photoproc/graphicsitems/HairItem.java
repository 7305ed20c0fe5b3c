/*
 * Paints a hair-colour mask over the picture. Strokes are kept in order in a list, and an ALPHA_8
 * mask the size of the layout holds their combined coverage. startStroke draws only the new stroke
 * onto the mask, while moves, undo (getColor), redo (getShape) and clear replay every stroke onto
 * an erased mask. draw tints the mask with colorPaint on screen, renderTo scales it onto an output
 * bitmap, and refresh draws it into the selected picture through the inverse of that picture's
 * matrix.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * Hair colour: the hair is painted with a brush into a mask (the eraser takes paint away, at its
 * own opacity), and the mask is drawn over the picture in the chosen colour. refresh() puts the
 * colour into the picture itself. Strokes can be undone and redone.
 */
public final class HairItem extends GraphicsItem {
    /**
     * Shown while no colour has been chosen.
     */
    private static final int HIGHLIGHT = 0x808365FF;

    private static final class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float lastX;
        float lastY;
    }

    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Cleared by every new stroke, so redo is only possible straight after undo.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke currentStroke;
    private Bitmap mask;
    /**
     * -1 means no colour chosen: colorPaint then uses HIGHLIGHT, and isModified stays false.
     */
    private int color = -1;
    private boolean effectEnabled = true;
    private boolean eraserEnabled;
    private float brushSize = 40.0f;
    private float eraserSize = 40.0f;
    private int eraserOpacity = 100;

    /**
     * An empty mask the size of the layout.
     */
    public void init() {
        // The mask covers the whole layout, whatever part of it the hair tool shows
        GridContainerItem grid = GraphicsManager.getGridContainer();
        if (grid != null) {
            // Grows the item to at least the layout size; it never shrinks here.
            viewWidth = Math.max(viewWidth, grid.getLayoutWidth());
            viewHeight = Math.max(viewHeight, grid.getLayoutHeight());
        }
        mMatrix.reset();
        // The four corners and the centre; with the matrix reset, mPoints equal them.
        mOriginalPoints = new float[]{0, 0, viewWidth, 0, viewWidth, viewHeight, 0, viewHeight,
                viewWidth / 2f, viewHeight / 2f};
        mMatrix.mapPoints(mPoints, mOriginalPoints);
        if (mask != null) {
            // The strokes are dropped below along with the old mask, because they were drawn in
            // its coordinates.
            mask.recycle();
        }
        // ALPHA_8 keeps only coverage; the colour comes from the paint at draw time.
        mask = viewWidth > 0 && viewHeight > 0
                ? Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ALPHA_8) : null;
        strokes.clear();
        undone.clear();
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The compare button's flag: true while it is held, when the picture shows without the colour.
     */
    public void setEffectEnabled(boolean comparing) {
        effectEnabled = !comparing;
    }

    public boolean isModified() {
        return !strokes.isEmpty() && color != -1;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setEraserEnabled(boolean enabled) {
        eraserEnabled = enabled;
    }

    public void setEraserSize(float size) {
        eraserSize = size;
    }

    /**
     * How much paint one eraser pass takes away, 0..100.
     */
    public void setEraserOpacity(int opacity) {
        // Example: 150 is clamped to 100, which startStroke turns into alpha 255.
        eraserOpacity = Math.max(0, Math.min(100, opacity));
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    /**
     * Undo (the fragment's undo button, through ImageHairColorPresenter): the last stroke is taken
     * away. Returns the strokes left, or -1 when there was none (as DoodleItem.getPrimaryIndex).
     */
    public int getColor() {
        if (!canUndo()) {
            return -1;
        }
        undone.add(strokes.remove(strokes.size() - 1));
        redrawMask();
        return strokes.size();
    }

    /**
     * Redo: the last undone stroke comes back. Returns the undone strokes left, or -1 when there
     * was none.
     */
    public int getShape() {
        if (!canRedo()) {
            return -1;
        }
        strokes.add(undone.remove(undone.size() - 1));
        redrawMask();
        return undone.size();
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        currentStroke = null;
        redrawMask();
    }

    private float[] toItem(float x, float y) {
        float[] p = {x, y};
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, the point stays in screen coordinates.
        if (mMatrix.invert(inverse)) {
            inverse.mapPoints(p);
        }
        return p;
    }

    public void startStroke(float x, float y) {
        float[] p = toItem(x, y);
        Stroke stroke = new Stroke();
        stroke.paint.setStyle(Paint.Style.STROKE);
        stroke.paint.setStrokeCap(Paint.Cap.ROUND);
        stroke.paint.setStrokeJoin(Paint.Join.ROUND);
        if (eraserEnabled) {
            stroke.paint.setStrokeWidth(eraserSize);
            stroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // DST_OUT removes mask coverage in proportion to this alpha.
            stroke.paint.setAlpha(Math.round(eraserOpacity * 2.55f));
        } else {
            stroke.paint.setStrokeWidth(brushSize);
            stroke.paint.setColor(Color.BLACK);
        }
        stroke.path.moveTo(p[0], p[1]);
        // A tiny segment lets a tap without movement still leave a round dot.
        stroke.path.lineTo(p[0] + 0.1f, p[1]);
        stroke.lastX = p[0];
        stroke.lastY = p[1];
        currentStroke = stroke;
        strokes.add(stroke);
        undone.clear();
        // Only the new stroke is drawn, because the earlier ones are already on the mask.
        drawOnMask(stroke);
    }

    public void moveStroke(float x, float y) {
        if (currentStroke == null) {
            return;
        }
        float[] p = toItem(x, y);
        Stroke s = currentStroke;
        // Midpoint smoothing: the curve bends through the last touch and ends halfway to the new
        // one. For example, a last touch at (10,10) and a new one at (20,30) end the curve at
        // (15,20).
        s.path.quadTo(s.lastX, s.lastY, (p[0] + s.lastX) / 2, (p[1] + s.lastY) / 2);
        s.lastX = p[0];
        s.lastY = p[1];
        // Replaying every stroke in order keeps each eraser acting only on the paint laid down
        // before it.
        redrawMask();
    }

    public void endStroke() {
        currentStroke = null;
    }

    private void drawOnMask(Stroke stroke) {
        if (mask != null) {
            new Canvas(mask).drawPath(stroke.path, stroke.paint);
        }
    }

    private void redrawMask() {
        if (mask == null) {
            return;
        }
        mask.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(mask);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    private Paint colorPaint() {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (color == -1) {
            paint.setColor(HIGHLIGHT);
        } else {
            paint.setColor(color);
            // Applied after setColor, this alpha of 110 out of 255 replaces the chosen colour's
            // own alpha.
            paint.setAlpha(110);
        }
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!effectEnabled || mask == null || mask.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawBitmap(mask, 0, 0, colorPaint());
        canvas.restore();
    }

    @Override
    public void renderTo(Bitmap bitmap) {
        if (!isModified() || mask == null || viewWidth <= 0) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // Example: a 1000-wide item drawn into a 2000-wide bitmap is scaled by 2.
        float scale = bitmap.getWidth() / (float) viewWidth;
        Matrix matrix = new Matrix(mMatrix);
        matrix.postScale(scale, scale);
        canvas.drawBitmap(mask, matrix, colorPaint());
    }

    /**
     * Puts the colour into the main picture itself.
     */
    public void refresh() {
        GridImageItem main = GraphicsManager.getSelectedItem();
        if (!isModified() || mask == null || main == null) {
            return;
        }
        Bitmap picture = main.getThumbnailBitmap();
        if (picture == null || picture.isRecycled()) {
            return;
        }
        // Canvas needs a mutable bitmap, so an immutable picture is copied and the copy is handed
        // back to the item.
        if (!picture.isMutable()) {
            picture = picture.copy(Bitmap.Config.ARGB_8888, true);
            main.setFilteredBitmap(picture);
        }
        Matrix toPicture = new Matrix();
        if (!main.getMatrix().invert(toPicture)) {
            return;
        }
        // preConcat applies mMatrix first: mask coordinates go to layout coordinates, then into
        // the picture's pixels.
        toPicture.preConcat(mMatrix);
        new Canvas(picture).drawBitmap(mask, toPicture, colorPaint());
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Always true, so this item takes every touch.
        return true;
    }

    @Override
    public void releaseBitmaps() {
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
    }
}
