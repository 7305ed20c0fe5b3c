/*
 * Shows a texture bitmap bent across a four-corner quad, with freehand brush strokes drawn over
 * it, as one collage item. Every transform call changes mMatrix and then applyMatrix. That method
 * maps mOriginalPoints into the on-screen corners in mPoints, recomputes the center and rebuilds
 * the 6×6 vertex mesh that drawBitmapMesh warps the bitmap through. The same transform is applied
 * to each stroke's own matrix in both the visible and the undone lists, so strokes stay attached
 * to the texture. Touch events add points to the last stroke only inside the quad. undo and redo
 * move strokes between the two lists. draw, renderTo and exportToCanvas paint the mesh first and
 * then the strokes.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MatrixUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.collagemaker.photoproc.layout.StickerBitmapCache;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class EffectTextureItem
    extends ItemBase
{

    /**
     * Texture drawn through meshVerts; every draw path checks it with BitmapUtils.isBitmapValid
     * first, so a missing bitmap only skips the texture, not the strokes.
     */
    private Bitmap       bitmap;
    /**
     * Source pixel size captured in loadTexture and used there to size the unscaled quad;
     * setBitmap does not update it.
     */
    private float        bitmapHeight;
    private float        bitmapWidth;
    /**
     * Last offset touch-down point, set by onTouchDown and cleared by onTouchUp; drawTouchPoint
     * draws the eraser icon only while it is non-null.
     */
    private PointF       touchPoint;
    /**
     * isEditable reports true only when this is set and locked is not.
     */
    private boolean      editable;
    private boolean      locked;
    /**
     * Pending adjustment; saveState folds its inverse into mMatrix and every stroke, then resets
     * it, unless the item is finished.
     */
    private Matrix       adjustMatrix;
    /**
     * Once set by finish, canFlip returns false and saveState stops folding adjustMatrix.
     */
    private boolean      finished;
    /**
     * Mesh cell counts; the vertex grid has one more point than cells in each direction.
     */
    private int          meshColumns;
    private int          meshRows;
    private int          meshPointCount;
    /**
     * Interleaved x,y pairs in row-major order: vertex (row r, column c) sits at index
     * r*(meshColumns+1)+c, with x at twice that index.
     */
    private float[]      meshVerts;
    private Paint        bitmapPaint;
    /**
     * Reused rectangles returned by the handle getters; each call overwrites the same instance, so
     * callers must not keep them across calls.
     */
    private RectF        leftHandleRect;
    private RectF        topHandleRect;
    private RectF        rightHandleRect;
    private RectF        bottomHandleRect;
    private RectF        topLeftCornerRect;
    private RectF        topRightCornerRect;
    private RectF        bottomRightCornerRect;
    private RectF        bottomLeftCornerRect;
    /**
     * drawBorder hides the handles when any of handlesHidden, frozen or dragging is set.
     */
    private boolean      handlesHidden;
    private boolean      dragging;
    private boolean      frozen;
    private boolean      circleHandles;
    private Bitmap       handleBitmap;
    private Bitmap       eraserBitmap;
    private int          handleRadius;
    /**
     * Width given to each new BrushPath; changing it affects only strokes started afterwards.
     */
    private float        brushWidth;
    /**
     * Opacity in the 0..1 range, turned into a paint alpha by multiplying by 255 and truncating.
     */
    private float        alpha;
    /**
     * Touch points are shifted up by this many pixels before use.
     */
    private float        touchOffset;
    /**
     * Flip state recorded by resetFromPoints; applyMatrix swaps corners when it differs from
     * isFlipped().
     */
    private boolean      mirrored;
    private int          selectedIndex;
    private float        pivotX;
    private float        pivotY;
    private float        pivotAngle;
    /**
     * Visible strokes in paint order; the last one is the stroke that touch events extend.
     */
    private List<BrushPath> paths;
    /**
     * Strokes removed by undo, the last one restored first by redo; onTouchDown empties it.
     */
    private List<BrushPath> undonePaths;
    /**
     * Set by requestNewPath so that the next touch-down inside the quad starts a new stroke
     * instead of extending the last one.
     */
    private boolean      newPathPending;
    /**
     * Shared paint for the border lines, circle handles and eraser icon; its alpha and stroke
     * width are reset before each such use.
     */
    private Paint        strokePaint;

    public EffectTextureItem()
    {
        alpha = 1F;
        leftHandleRect = new RectF();
        topHandleRect = new RectF();
        rightHandleRect = new RectF();
        bottomHandleRect = new RectF();
        topLeftCornerRect = new RectF();
        topRightCornerRect = new RectF();
        bottomRightCornerRect = new RectF();
        bottomLeftCornerRect = new RectF();
        handlesHidden = false;
        dragging = false;
        circleHandles = false;
        mirrored = false;
        finished = false;
        adjustMatrix = new Matrix();
        paths = new ArrayList();
        undonePaths = new ArrayList();
        meshColumns = 5;
        meshRows = 5;
        // 5 columns and 5 rows of cells give 6×6 = 36 vertices, so meshVerts holds 72 floats.
        meshPointCount = (meshColumns + 1) * (meshRows + 1);
        meshVerts = new float[meshPointCount * 2];
        // Flag value 3 combines Paint.ANTI_ALIAS_FLAG and Paint.FILTER_BITMAP_FLAG, smoothing the
        // warped bitmap.
        bitmapPaint = new Paint(3);
        strokePaint = new Paint(3);
        strokePaint.setColor(0xFF8365FF);
        strokePaint.setStyle(android.graphics.Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        // Handle circle radius and touch offset are given in dp and converted to pixels for the
        // current display.
        handleRadius = DimensionUtils.dpToPx(context, 6F);
        brushWidth = 37.5F;
        touchOffset = DimensionUtils.dpToPx(context, 25F);
        handleBitmap = BitmapUtils.decodeResource(context.getResources(), com.jyuj.sacdf.R.drawable.handle_scale);
        eraserBitmap = BitmapUtils.decodeResource(context.getResources(), com.jyuj.sacdf.R.drawable.icon_eraser_point);
    }

    /**
     * Loads the bitmap for the URI, sizes and places it, then rebuilds the unscaled quad around
     * it. Returns false without touching the matrix if loading fails; mUri is already replaced in
     * that case.
     */
    public final boolean loadTexture(Uri uri)
    {
        mUri = uri;
        bitmap = StickerBitmapCache.loadEmojiBitmap(context, mUri);
        if(BitmapUtils.isBitmapValid(bitmap))
        {
            // Scale makes the longer bitmap side span the sticker ratio times the view width.
            // Example: ratio 0.5, viewWidth 1000, bitmap 400×200 gives 500/400 = 1.25.
            mScale = StickerBitmapCache.getStickerRatio(mUri.toString()) * viewWidth / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // Padding is turned into bitmap units so that it matches its screen size after
            // scaling. Example: 10 / 1.25 = 8, truncated by the int cast.
            padding = (int)(padding / mScale);
            mMatrix.reset();
            // The horizontal space left after scaling goes to DimensionUtils.nextInt, and the
            // result becomes the x offset.
            int i = (int)Math.abs(viewWidth - bitmapWidth * mScale);
            int j = DimensionUtils.nextInt(i);
            mMatrix.postScale((float)mScale, (float)mScale);
            // Vertically, the scaled bitmap is centered on a line a quarter of the way down the
            // view.
            mMatrix.postTranslate(j, (float)(viewHeight / 4 - bitmapHeight * mScale / 2.0));
            // Width and height of the previous quad; both are zero on the first load, when no quad
            // exists yet.
            float f1 = mOriginalPoints[2] - mOriginalPoints[0];
            float f2 = mOriginalPoints[5] - mOriginalPoints[1];
            // The quad encloses the bitmap plus padding and border on every side. Corners go
            // clockwise from the top-left at indices 0..7, and the center is at 8,9.
            float f3 = bitmapWidth + (float)((padding + borderWidth) * 2);
            float f4 = bitmapHeight + (float)((padding + borderWidth) * 2);
            mOriginalPoints[0] = -(padding + borderWidth);
            mOriginalPoints[1] = -(padding + borderWidth);
            mOriginalPoints[2] = mOriginalPoints[0] + f3;
            mOriginalPoints[3] = -(padding + borderWidth);
            mOriginalPoints[4] = mOriginalPoints[0] + f3;
            mOriginalPoints[5] = mOriginalPoints[1] + f4;
            mOriginalPoints[6] = -(padding + borderWidth);
            mOriginalPoints[7] = mOriginalPoints[1] + f4;
            mOriginalPoints[8] = mOriginalPoints[0] + f3 / 2.0F;
            mOriginalPoints[9] = mOriginalPoints[1] + f4 / 2.0F;
            // On a reload, this shifts the new quad by half the size change, in unscaled units
            // applied before the scale, so it sits over the old quad's position.
            if(f1 != 0.0F && f2 != 0.0F)
                mMatrix.preTranslate((f1 - f3) / 2.0F, (f2 - f4) / 2.0F);
            // Maps the new quad to screen points and rebuilds the mesh so that the next draw uses
            // the new geometry.
            applyMatrix();
            return true;
        } else
        {
            LogUtils.log("EffectTextureItem", "Load Effect Texture Failed!");
            AnalyticsTracker.trackEventDefault(context, "EffectTextureItem", "LoadEffectBitmap", "Failed");
            return false;
        }
    }

    public final boolean isEditable()
    {
        return editable && !locked;
    }

    public final void setEditable(boolean flag)
    {
        editable = flag;
    }

    public final void setLocked(boolean flag)
    {
        locked = flag;
    }

    public final Matrix getAdjustMatrix()
    {
        return adjustMatrix;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void finish()
    {
        finished = true;
    }

    /**
     * Undone strokes count too, so an item whose strokes were all undone still reports paths that
     * redo can bring back.
     */
    public final boolean hasPaths()
    {
        return paths != null && paths.size() > 0 || undonePaths != null && undonePaths.size() > 0;
    }

    /**
     * Handle box the size of handleBitmap, centered on the midpoint of the left edge (corners 3
     * and 0). Example: corners (0,0) and (0,100) with a 20×20 handle give (-10,40,10,60).
     */
    public final RectF getLeftHandleRect()
    {
        float f = (mPoints[6] + mPoints[0]) / 2.0F - handleBitmap.getWidth() / 2.0F;
        float f1 = (mPoints[7] + mPoints[1]) / 2.0F - handleBitmap.getHeight() / 2.0F;
        leftHandleRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return leftHandleRect;
    }

    public final RectF getTopHandleRect()
    {
        float f = (mPoints[0] + mPoints[2]) / 2.0F - handleBitmap.getWidth() / 2.0F;
        float f1 = (mPoints[1] + mPoints[3]) / 2.0F - handleBitmap.getHeight() / 2.0F;
        topHandleRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return topHandleRect;
    }

    public final RectF getRightHandleRect()
    {
        float f = (mPoints[2] + mPoints[4]) / 2.0F - handleBitmap.getWidth() / 2.0F;
        float f1 = (mPoints[3] + mPoints[5]) / 2.0F - handleBitmap.getHeight() / 2.0F;
        rightHandleRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return rightHandleRect;
    }

    public final RectF getBottomHandleRect()
    {
        float f = (mPoints[6] + mPoints[4]) / 2.0F - handleBitmap.getWidth() / 2.0F;
        float f1 = (mPoints[7] + mPoints[5]) / 2.0F - handleBitmap.getHeight() / 2.0F;
        bottomHandleRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return bottomHandleRect;
    }

    /**
     * Corner handle boxes are centered directly on a corner point rather than on an edge midpoint.
     */
    public final RectF getTopLeftCornerRect()
    {
        float f = mPoints[0] - handleBitmap.getWidth() / 2.0F;
        float f1 = mPoints[1] - handleBitmap.getHeight() / 2.0F;
        topLeftCornerRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return topLeftCornerRect;
    }

    public final RectF getTopRightCornerRect()
    {
        float f = mPoints[2] - handleBitmap.getWidth() / 2.0F;
        float f1 = mPoints[3] - handleBitmap.getHeight() / 2.0F;
        topRightCornerRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return topRightCornerRect;
    }

    public final RectF getBottomRightCornerRect()
    {
        float f = mPoints[4] - handleBitmap.getWidth() / 2.0F;
        float f1 = mPoints[5] - handleBitmap.getHeight() / 2.0F;
        bottomRightCornerRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return bottomRightCornerRect;
    }

    public final RectF getBottomLeftCornerRect()
    {
        float f = mPoints[6] - handleBitmap.getWidth() / 2.0F;
        float f1 = mPoints[7] - handleBitmap.getHeight() / 2.0F;
        bottomLeftCornerRect.set(f, f1, f + (float)handleBitmap.getWidth(), f1 + (float)handleBitmap.getHeight());
        return bottomLeftCornerRect;
    }

    /**
     * Draws the texture with the canvas's current transform. setMatrix then replaces the whole
     * canvas matrix with each stroke's own matrix, so strokes depend only on their stored
     * transforms. restore brings back the caller's matrix.
     */
    @Override
    public final void draw(Canvas canvas)
    {
        canvas.save();
        canvas.setDrawFilter(mDrawFilter);
        if(BitmapUtils.isBitmapValid(bitmap))
        {
            bitmapPaint.setAlpha((int)(255F * alpha));
            canvas.drawBitmapMesh(bitmap, meshColumns, meshRows, meshVerts, 0, null, 0, bitmapPaint);
        }
        Iterator iterator = paths.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            BrushPath brushpath = (BrushPath)iterator.next();
            canvas.setMatrix(brushpath.getMatrix());
            drawPath(canvas, brushpath);
        } while(true);
        canvas.restore();
    }

    /**
     * Centers the eraser icon on the offset touch point, using integer half sizes.
     */
    public final void drawTouchPoint(Canvas canvas)
    {
        if(touchPoint != null && BitmapUtils.isBitmapValid(eraserBitmap))
        {
            strokePaint.setAlpha(255);
            float f = touchPoint.x - (float)(eraserBitmap.getWidth() / 2);
            float f1 = touchPoint.y - (float)(eraserBitmap.getHeight() / 2);
            canvas.drawBitmap(eraserBitmap, f, f1, strokePaint);
        }
    }

    /**
     * Draws the four edges in corner order 0→1→2→3→0. Handles are drawn only when the handle
     * bitmap is valid and no hiding flag is set: circles at the corners, or bitmaps at the edge
     * midpoints at the same places the edge-handle getters report.
     */
    @Override
    public final void drawBorder(Canvas canvas)
    {
        if(!showBorder)
            return;
        canvas.save();
        canvas.setDrawFilter(mDrawFilter);
        strokePaint.setAlpha(255);
        strokePaint.setStrokeWidth(borderWidth);
        canvas.drawLine(mPoints[0], mPoints[1], mPoints[2], mPoints[3], strokePaint);
        canvas.drawLine(mPoints[2], mPoints[3], mPoints[4], mPoints[5], strokePaint);
        canvas.drawLine(mPoints[4], mPoints[5], mPoints[6], mPoints[7], strokePaint);
        canvas.drawLine(mPoints[6], mPoints[7], mPoints[0], mPoints[1], strokePaint);
        if(BitmapUtils.isBitmapValid(handleBitmap) && !handlesHidden && !frozen && !dragging)
        {
            if(circleHandles)
            {
                canvas.drawCircle(mPoints[0], mPoints[1], handleRadius, strokePaint);
                canvas.drawCircle(mPoints[2], mPoints[3], handleRadius, strokePaint);
                canvas.drawCircle(mPoints[4], mPoints[5], handleRadius, strokePaint);
                canvas.drawCircle(mPoints[6], mPoints[7], handleRadius, strokePaint);
            } else
            {
                Bitmap bitmap1 = handleBitmap;
                float f = (mPoints[6] + mPoints[0]) / 2.0F;
                float f1 = handleBitmap.getWidth() / 2.0F;
                float f2 = (mPoints[7] + mPoints[1]) / 2.0F;
                float f3 = handleBitmap.getHeight() / 2.0F;
                canvas.drawBitmap(bitmap1, f - f1, f2 - f3, null);
                Bitmap bitmap2 = handleBitmap;
                float f4 = (mPoints[0] + mPoints[2]) / 2.0F;
                float f5 = handleBitmap.getWidth() / 2.0F;
                float f6 = (mPoints[1] + mPoints[3]) / 2.0F;
                float f7 = handleBitmap.getHeight() / 2.0F;
                canvas.drawBitmap(bitmap2, f4 - f5, f6 - f7, null);
                Bitmap bitmap3 = handleBitmap;
                float f8 = (mPoints[2] + mPoints[4]) / 2.0F;
                float f9 = handleBitmap.getWidth() / 2.0F;
                float f10 = (mPoints[3] + mPoints[5]) / 2.0F;
                float f11 = handleBitmap.getHeight() / 2.0F;
                canvas.drawBitmap(bitmap3, f8 - f9, f10 - f11, null);
                Bitmap bitmap4 = handleBitmap;
                float f12 = (mPoints[6] + mPoints[4]) / 2.0F;
                float f13 = handleBitmap.getWidth() / 2.0F;
                float f14 = (mPoints[7] + mPoints[5]) / 2.0F;
                float f15 = handleBitmap.getHeight() / 2.0F;
                canvas.drawBitmap(bitmap4, f12 - f13, f14 - f15, null);
            }
        }
        canvas.restore();
    }

    /**
     * Renders the item into an output bitmap of any size by mapping view coordinates onto it. The
     * side that is longer in the output sets the scale, and the other axis is offset so the view
     * stays centered.
     */
    @Override
    public final void renderTo(Bitmap bitmap1)
    {
        ReportUtils.appendReportLog("EmojiItem/Save");
        int i = bitmap1.getWidth();
        int j = bitmap1.getHeight();
        Canvas canvas = new Canvas(bitmap1);
        Matrix matrix = new Matrix();
        float f = (float)viewWidth / (float)viewHeight;
        float f1;
        float f2;
        float f3;
        // Example for a wide output: view 1000×800 (aspect 1.25), output 2000×1000. Scale = 2, the
        // scaled view is 1600 tall, and the y offset = -(1600-1000)/2 = -300.
        if(i > j)
        {
            f1 = (float)i / (float)viewWidth;
            matrix.postScale(f1, f1, 0.0F, 0.0F);
            f2 = 0.0F;
            f3 = -(((float)i / f - (float)j) / 2.0F);
        } else
        {
            f1 = (float)j / (float)viewHeight;
            matrix.postScale(f1, f1, 0.0F, 0.0F);
            f2 = -(((float)j * f - (float)i) / 2.0F);
            f3 = 0.0F;
        }
        matrix.postTranslate(f2, f3);
        // Drawing happens in an offscreen layer that is cleared first; restoreToCount composites
        // it back onto the bitmap.
        int k = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), null, 31);
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        canvas.concat(matrix);
        canvas.setDrawFilter(mDrawFilter);
        if(BitmapUtils.isBitmapValid(bitmap))
        {
            bitmapPaint.setAlpha((int)(255F * alpha));
            canvas.drawBitmapMesh(bitmap, meshColumns, meshRows, meshVerts, 0, null, 0, bitmapPaint);
        }
        Iterator iterator = paths.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            BrushPath brushpath = (BrushPath)iterator.next();
            // Stroke matrices are in view space and setMatrix discards the concatenated output
            // matrix. So each matrix is copied and given the same scale and offset; the copy
            // leaves the stored stroke matrix unchanged.
            Matrix matrix1 = new Matrix(brushpath.getMatrix());
            matrix1.postScale(f1, f1);
            matrix1.postTranslate(f2, f3);
            canvas.setMatrix(matrix1);
            drawPath(canvas, brushpath);
        } while(true);
        canvas.restoreToCount(k);
    }

    /**
     * Same mapping as renderTo, sized from the target canvas. It draws straight onto the canvas
     * without an offscreen layer or clearing, so existing content stays underneath.
     */
    public final void exportToCanvas(Canvas canvas)
    {
        ReportUtils.appendReportLog("EmojiItem/Save");
        int i = canvas.getWidth();
        int j = canvas.getHeight();
        Matrix matrix = new Matrix();
        float f = (float)viewWidth / (float)viewHeight;
        float f1;
        float f2;
        float f3;
        if(i > j)
        {
            f1 = (float)i / (float)viewWidth;
            matrix.postScale(f1, f1, 0.0F, 0.0F);
            f2 = 0.0F;
            f3 = -(((float)i / f - (float)j) / 2.0F);
        } else
        {
            f1 = (float)j / (float)viewHeight;
            matrix.postScale(f1, f1, 0.0F, 0.0F);
            f2 = -(((float)j * f - (float)i) / 2.0F);
            f3 = 0.0F;
        }
        matrix.postTranslate(f2, f3);
        canvas.save();
        canvas.concat(matrix);
        canvas.setDrawFilter(mDrawFilter);
        if(BitmapUtils.isBitmapValid(bitmap))
        {
            bitmapPaint.setAlpha((int)(255F * alpha));
            canvas.drawBitmapMesh(bitmap, meshColumns, meshRows, meshVerts, 0, null, 0, bitmapPaint);
        }
        Iterator iterator = paths.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            BrushPath brushpath = (BrushPath)iterator.next();
            Matrix matrix1 = new Matrix(brushpath.getMatrix());
            matrix1.postScale(f1, f1);
            matrix1.postTranslate(f2, f3);
            canvas.setMatrix(matrix1);
            drawPath(canvas, brushpath);
        } while(true);
        canvas.restore();
    }

    @Override
    public final PointF getCenter()
    {
        return new PointF(mPoints[8], mPoints[9]);
    }

    @Override
    public final float getCenterX()
    {
        return mPoints[8];
    }

    @Override
    public final float getCenterY()
    {
        return mPoints[9];
    }

    @Override
    public final int getBoundsWidth()
    {
        // Uses the unrotated top-edge length times mScale. Example: an original width of 100 at
        // scale 1.5 gives 150.
        return (int)(getDistance(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[2], mOriginalPoints[3]) * mScale);
    }

    @Override
    public final int getBoundsHeight()
    {
        return (int)(getDistance(mOriginalPoints[2], mOriginalPoints[3], mOriginalPoints[4], mOriginalPoints[5]) * mScale);
    }

    @Override
    public final RectF getBounds()
    {
        // Builds an axis-aligned box around the center from the x span of the top edge and the y
        // span of the right edge.
        float f = mPoints[8];
        float f1 = mPoints[9];
        float f2 = Math.abs(mPoints[2] - mPoints[0]);
        float f3 = Math.abs(mPoints[5] - mPoints[3]);
        return new RectF(f - f2 / 2.0F, f1 - f3 / 2.0F, f + f2 / 2.0F, f1 + f3 / 2.0F);
    }

    @Override
    public final void releaseBitmaps()
    {
        synchronized(ItemLock.class)
        {
            return;
        }
    }

    @Override
    public final boolean canFlip()
    {
        // Flipping needs the base flip flag and an item that is not finished.
        return mFlipEnabled && !finished;
    }

    @Override
    public final void saveState()
    {
        // Fold the inverse of the pending adjustment into the item transform before saving
        if(!finished && adjustMatrix != null && !adjustMatrix.isIdentity() && mMatrix != null)
        {
            // invert fills matrix only when adjustMatrix is invertible; the boolean result is only
            // logged before the inverse is applied.
            Matrix matrix = new Matrix();
            LogUtils.log("EffectTextureItem", "mAdjustMatrix.invert result=" + adjustMatrix.invert(matrix));
            concatMatrix(matrix);
            adjustMatrix.reset();
        }
        // The base state is written first; the sticker path and matrix are then added to the same
        // bundle.
        super.saveState();
        if(mUri != null)
            stateBundle.putString("StickerPath", mUri.toString());
        // The matrix is stored as Arrays.toString text, and restoreState parses it back with
        // DimensionUtils.parseFloatArray.
        stateBundle.putString("matrix", Arrays.toString(MatrixUtils.getValues(mMatrix)));
    }

    @Override
    public final void restoreState()
    {
        // Only the matrix and URI are restored. applyMatrix is not called here, so mPoints and the
        // mesh keep their values until a later transform call runs it.
        super.restoreState();
        mMatrix.setValues(DimensionUtils.parseFloatArray(stateBundle.getString("matrix")));
        String s = stateBundle.getString("StickerPath");
        if(!TextUtils.isEmpty(s))
            mUri = Uri.parse(s);
    }

    /**
     * Writes only the matrix key, without folding adjustMatrix as saveState does.
     */
    public final void saveMatrix()
    {
        stateBundle.putString("matrix", Arrays.toString(MatrixUtils.getValues(mMatrix)));
    }

    public final void setBrushWidth(float f)
    {
        brushWidth = f;
    }

    public final float getBrushWidth()
    {
        return brushWidth;
    }

    /**
     * Also updates the bitmap paint at once. Example: 0.5 gives alpha 127.
     */
    public final void setAlpha(float f)
    {
        alpha = f;
        if(bitmapPaint != null)
            bitmapPaint.setAlpha((int)(255F * alpha));
    }

    public final float getAlpha()
    {
        return alpha;
    }

    /**
     * Offsets the caller's point in place and keeps that same object as touchPoint. Inside the
     * quad, it starts a stroke if one was requested, then extends the last stroke, or starts the
     * first one. Redo history is cleared on every touch-down, even outside the quad.
     */
    public final synchronized void onTouchDown(PointF pointf)
    {
        pointf.offset(0.0F, -touchOffset);
        touchPoint = pointf;
        if(isInsideQuad(pointf.x, pointf.y))
        {
            if(newPathPending)
            {
                BrushPath brushpath = new BrushPath(brushWidth);
                paths.add(brushpath);
                newPathPending = false;
            }
            // After the pending block, a last stroke exists whenever paths is non-empty. The else
            // branch runs only when there are no strokes at all.
            if(getLastPath() != null)
            {
                getLastPath().addPoint(pointf);
            } else
            {
                float f = pointf.x;
                float f1 = pointf.y;
                BrushPath brushpath1 = new BrushPath(brushWidth);
                if(isInsideQuad(f, f1))
                {
                    brushpath1.moveTo(f, f1);
                    paths.add(brushpath1);
                }
            }
        }
        if(!undonePaths.isEmpty())
            undonePaths.clear();
        return;
    }

    /**
     * Clears touchPoint so the eraser icon stops drawing. The end point is added only to a stroke
     * that already has points. A last stroke with zero points is dropped.
     */
    public final synchronized void onTouchUp(PointF pointf)
    {
        pointf.offset(0.0F, -touchOffset);
        touchPoint = null;
        BrushPath brushpath = getLastPath();
        if(isInsideQuad(pointf.x, pointf.y) && brushpath != null && brushpath.getPointCount() > 0)
            brushpath.addPoint(pointf);
        if(brushpath != null && brushpath.getPointCount() == 0)
            paths.remove(brushpath);
        return;
    }

    public final void requestNewPath()
    {
        newPathPending = true;
    }

    private BrushPath getLastPath()
    {
        int i = paths.size();
        if(i > 0)
            return (BrushPath)paths.get(-1 + paths.size());
        else
            return null;
    }

    /**
     * Moves the newest stroke to the undone list and returns how many visible strokes remain, or
     * -1 when there is nothing to undo. Example: 3 strokes → returns 2.
     */
    public final int undo()
    {
        int size;
        if(paths != null && paths.size() > 0)
        {
            BrushPath brushpath = (BrushPath)paths.remove(-1 + paths.size());
            if(undonePaths != null)
                undonePaths.add(brushpath);
            size = paths.size();
        } else
        {
            size = -1;
        }
        return size;
    }

    /**
     * Moves the most recently undone stroke back to the visible list and returns how many undone
     * strokes remain. Example: 2 undone → returns 1; with none, it returns 0 and changes nothing.
     */
    public final int redo()
    {
        int size;
        if(undonePaths.size() < 0)
        {
            size = undonePaths.size();
        } else
        {
            if(undonePaths != null && undonePaths.size() > 0)
            {
                BrushPath brushpath = (BrushPath)undonePaths.remove(-1 + undonePaths.size());
                paths.add(brushpath);
            }
            size = undonePaths.size();
        }
        return size;
    }

    /**
     * With two or more points, it fills round dots at the first point and at the midpoint of the
     * last two, then strokes the path, switching the stroke's own paint from FILL to STROKE. A
     * single point gets a dot, and the path is drawn while the style is still FILL.
     */
    private static void drawPath(Canvas canvas, BrushPath brushpath)
    {
        ArrayList arraylist = brushpath.getPoints();
        Paint paint = brushpath.getPaint();
        if(arraylist.size() > 1)
        {
            PointF pointf = (PointF)arraylist.get(0);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            canvas.drawCircle(pointf.x, pointf.y, paint.getStrokeWidth() / 2.0F, paint);
            PointF pointf1 = (PointF)arraylist.get(-1 + arraylist.size());
            PointF pointf2 = (PointF)arraylist.get(-2 + arraylist.size());
            canvas.drawCircle((pointf1.x + pointf2.x) / 2.0F, (pointf1.y + pointf2.y) / 2.0F, paint.getStrokeWidth() / 2.0F, paint);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            canvas.drawPath(brushpath, paint);
        } else
        if(arraylist.size() == 1)
        {
            PointF pointf3 = (PointF)arraylist.get(0);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            canvas.drawCircle(pointf3.x, pointf3.y, paint.getStrokeWidth() / 2.0F, paint);
            canvas.drawPath(brushpath, paint);
        }
    }

    @Override
    public final void flip(boolean flag)
    {
        // After the base flip, the left and right corners swap (0↔1, 3↔2) to keep the clockwise
        // order. The center is recomputed as the average of the four corners, and the mesh is
        // rebuilt.
        super.flip(flag);
        float af[] = (float[])mPoints.clone();
        mPoints[0] = af[2];
        mPoints[1] = af[3];
        mPoints[2] = af[0];
        mPoints[3] = af[1];
        mPoints[4] = af[6];
        mPoints[5] = af[7];
        mPoints[6] = af[4];
        mPoints[7] = af[5];
        mPoints[8] = (mPoints[0] + mPoints[2] + mPoints[4] + mPoints[6]) / 4F;
        mPoints[9] = (mPoints[1] + mPoints[3] + mPoints[5] + mPoints[7]) / 4F;
        rebuildMesh();
        BrushPath brushpath;
        // Each stroke, undone ones included, is mirrored horizontally around the new center so it
        // follows the flipped texture.
        for(Iterator iterator = paths.iterator(); iterator.hasNext(); brushpath.getMatrix().postScale(-1F, 1.0F, mPoints[8], mPoints[9]))
            brushpath = (BrushPath)iterator.next();

        BrushPath brushpath1;
        for(Iterator iterator1 = undonePaths.iterator(); iterator1.hasNext(); brushpath1.getMatrix().postScale(-1F, 1.0F, mPoints[8], mPoints[9]))
            brushpath1 = (BrushPath)iterator1.next();

    }

    @Override
    public final void rotate(float f, float f1, float f2)
    {
        // The rotation goes to the item and to every stroke in both lists, so strokes brought back
        // by redo line up with the texture.
        mMatrix.postRotate(f, f1, f2);
        applyMatrix();
        BrushPath brushpath;
        for(Iterator iterator = paths.iterator(); iterator.hasNext(); brushpath.getMatrix().postRotate(f, f1, f2))
            brushpath = (BrushPath)iterator.next();

        BrushPath brushpath1;
        for(Iterator iterator1 = undonePaths.iterator(); iterator1.hasNext(); brushpath1.getMatrix().postRotate(f, f1, f2))
            brushpath1 = (BrushPath)iterator1.next();

    }

    @Override
    public final void scale(float f, float f1, float f2)
    {
        // Only uniform scaling updates mScale, which getBoundsWidth and getBoundsHeight multiply
        // by; scaleXY leaves it unchanged.
        mScale = (double)f * mScale;
        mMatrix.postScale(f, f, f1, f2);
        applyMatrix();
        BrushPath brushpath;
        for(Iterator iterator = paths.iterator(); iterator.hasNext(); brushpath.getMatrix().postScale(f, f, f1, f2))
            brushpath = (BrushPath)iterator.next();

        BrushPath brushpath1;
        for(Iterator iterator1 = undonePaths.iterator(); iterator1.hasNext(); brushpath1.getMatrix().postScale(f, f, f1, f2))
            brushpath1 = (BrushPath)iterator1.next();

    }

    public final void scaleXY(float f, float f1, float f2, float f3)
    {
        mMatrix.postScale(f, f1, f2, f3);
        applyMatrix();
        BrushPath brushpath;
        for(Iterator iterator = paths.iterator(); iterator.hasNext(); brushpath.getMatrix().postScale(f, f1, f2, f3))
            brushpath = (BrushPath)iterator.next();

        BrushPath brushpath1;
        for(Iterator iterator1 = undonePaths.iterator(); iterator1.hasNext(); brushpath1.getMatrix().postScale(f, f1, f2, f3))
            brushpath1 = (BrushPath)iterator1.next();

    }

    @Override
    public final void translate(float f, float f1)
    {
        mMatrix.postTranslate(f, f1);
        applyMatrix();
        BrushPath brushpath;
        for(Iterator iterator = paths.iterator(); iterator.hasNext(); brushpath.getMatrix().postTranslate(f, f1))
            brushpath = (BrushPath)iterator.next();

        BrushPath brushpath1;
        for(Iterator iterator1 = undonePaths.iterator(); iterator1.hasNext(); brushpath1.getMatrix().postTranslate(f, f1))
            brushpath1 = (BrushPath)iterator1.next();

    }

    private void concatMatrix(Matrix matrix)
    {
        // Applies an arbitrary matrix to the item and all strokes; saveState uses it to fold in
        // the inverse adjustment.
        mMatrix.postConcat(matrix);
        applyMatrix();
        BrushPath brushpath;
        for(Iterator iterator = paths.iterator(); iterator.hasNext(); brushpath.getMatrix().postConcat(matrix))
            brushpath = (BrushPath)iterator.next();

        BrushPath brushpath1;
        for(Iterator iterator1 = undonePaths.iterator(); iterator1.hasNext(); brushpath1.getMatrix().postConcat(matrix))
            brushpath1 = (BrushPath)iterator1.next();

    }

    public final void resetFromPoints()
    {
        // Solves the matrix that maps the four original corners onto the current mPoints, which
        // can include perspective. It then records the flip state, so applyMatrix will not swap
        // corners for it, and rebuilds the mesh; the center at 8,9 is not recomputed.
        mMatrix.setPolyToPoly(mOriginalPoints, 0, mPoints, 0, 4);
        mirrored = isFlipped();
        rebuildMesh();
    }

    private void applyMatrix()
    {
        // Maps all five original points, the center included, into screen space.
        mMatrix.mapPoints(mPoints, mOriginalPoints);
        // Swap corners when the mirror state changed, so the corner order stays consistent
        if(mirrored ^ isFlipped())
        {
            float af[] = (float[])mPoints.clone();
            mPoints[0] = af[2];
            mPoints[1] = af[3];
            mPoints[2] = af[0];
            mPoints[3] = af[1];
            mPoints[4] = af[6];
            mPoints[5] = af[7];
            mPoints[6] = af[4];
            mPoints[7] = af[5];
        }
        // The center is reset to the average of the four corners, replacing the mapped center.
        mPoints[8] = (mPoints[0] + mPoints[2] + mPoints[4] + mPoints[6]) / 4F;
        mPoints[9] = (mPoints[1] + mPoints[3] + mPoints[5] + mPoints[7]) / 4F;
        rebuildMesh();
    }

    // Fills the mesh: first the left and right edge vertices of each row, then interpolates the inner ones
    private void rebuildMesh()
    {
        // First pass: the left edge runs from corner 0 to corner 3 and the right edge from corner
        // 1 to corner 2, each split into meshRows steps. j % (meshRows+1) equals j here. Example:
        // row 2 of 5 lies two fifths of the way down.
        int i = 0;
        for(int j = 0; j < meshRows + 1; j++)
        {
            for(int k = 0; k < meshColumns + 1; k++)
                if(i % (meshColumns + 1) == 0)
                {
                    int j1 = j * (meshColumns + 1);
                    meshVerts[j1 * 2] = mPoints[0] + ((mPoints[6] - mPoints[0]) / (float)meshRows) * (float)(j % (meshRows + 1));
                    meshVerts[j1 * 2 + 1] = mPoints[1] + ((mPoints[7] - mPoints[1]) / (float)meshRows) * (float)(j % (meshRows + 1));
                    i++;
                } else
                if(i % (meshColumns + 1) == meshColumns)
                {
                    // Last vertex of row j; for row 1 this is index 1*6+5 = 11, floats 22 and 23.
                    int i1 = (j * (meshColumns + 1) + meshColumns) * 2;
                    meshVerts[i1] = mPoints[2] + ((mPoints[4] - mPoints[2]) / (float)meshRows) * (float)(j % (meshRows + 1));
                    meshVerts[i1 + 1] = mPoints[3] + ((mPoints[5] - mPoints[3]) / (float)meshRows) * (float)(j % (meshRows + 1));
                    i++;
                } else
                {
                    i++;
                }

        }

        // af holds the current row's left x,y and right x,y, which the first pass has filled.
        float af[] = new float[4];
        int l = 0;
        for(int j2 = 0; j2 < meshRows + 1; j2++)
        {
            af[0] = meshVerts[(j2 * (meshColumns + 1)) * 2];
            af[1] = meshVerts[(j2 * (meshColumns + 1)) * 2 + 1];
            af[2] = meshVerts[(j2 * (meshColumns + 1) + meshColumns) * 2];
            af[3] = meshVerts[(j2 * (meshColumns + 1) + meshColumns) * 2 + 1];
            for(int k2 = 0; k2 < meshColumns + 1; k2++)
                if(l % (meshColumns + 1) == 0 || l % (meshColumns + 1) == meshColumns)
                {
                    l++;
                } else
                {
                    // Interior vertices are spaced evenly between the row's edges. Example: column
                    // 3 of 5 lies 60% of the way from left to right.
                    meshVerts[l * 2] = af[0] + ((af[2] - af[0]) / (float)meshColumns) * (float)(k2 % (meshColumns + 1));
                    meshVerts[l * 2 + 1] = af[1] + ((af[3] - af[1]) / (float)meshColumns) * (float)(k2 % (meshColumns + 1));
                    l++;
                }

        }

    }

    // True when the point lies on the same side of all four edges of the item quad
    private boolean isInsideQuad(float f, float f1)
    {
        PointF pointf = new PointF(mPoints[0], mPoints[1]);
        PointF pointf1 = new PointF(mPoints[2], mPoints[3]);
        PointF pointf2 = new PointF(mPoints[4], mPoints[5]);
        PointF pointf3 = new PointF(mPoints[6], mPoints[7]);
        PointF pointf4 = new PointF(f, f1);
        // Each edge is tested as a directed segment between consecutive corners with isOnLeft. The
        // point counts as inside only when all four results are true.
        boolean flag = isOnLeft(pointf, pointf1, pointf4);
        boolean flag1 = isOnLeft(pointf1, pointf2, pointf4);
        boolean flag2 = isOnLeft(pointf2, pointf3, pointf4);
        boolean flag3 = isOnLeft(pointf3, pointf, pointf4);
        return flag && flag1 && flag2 && flag3;
    }

    // Ray-casting point-in-polygon test over the four corners
    @Override
    public final boolean containsPoint(float f, float f1)
    {
        boolean flag = true;
        float af[] = new float[8];
        System.arraycopy(mPoints, 0, af, 0, 8);
        boolean flag1 = false;
        int i = 0;
        // Visits the edges 0→1, 1→2, 2→3 and 3→0, wrapping index 6 back to 0. A point equal to a
        // corner, or lying exactly on a crossing, counts as inside.
        while(i < 7) 
        {
            int j = 2 + i;
            if(j > 6)
                j = 0;
            float f2 = af[i];
            float f3 = af[i + 1];
            float f4 = af[j];
            float f5 = af[j + 1];
            if(f2 == f && f3 == f1 || f4 == f && f5 == f1)
                return flag;
            // An edge counts only if it spans the point's y; horizontal edges never do. Each
            // crossing to the right of the point toggles the result. Example: for the square
            // (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the right edge crosses at
            // x=10, so the point is inside.
            if((f3 < f1 && f5 >= f1) || (f3 >= f1 && f5 < f1))
            {
                float f6 = f2 + ((f1 - f3) * (f4 - f2)) / (f5 - f3);
                if(f6 == f)
                    return flag;
                if(f6 > f)
                    flag1 = !flag1;
            }
            i += 2;
        }
        return flag1;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final void setSelectedIndex(int i)
    {
        selectedIndex = i;
    }

    public final Bitmap getOriginalBitmap()
    {
        // Loads the bitmap from the cache for mUri on each call rather than returning the field.
        return StickerBitmapCache.loadEmojiBitmap(context, mUri);
    }

    public final void setBitmap(Bitmap bitmap1)
    {
        // Replaces the texture without changing bitmapWidth, bitmapHeight, the quad or the mesh.
        bitmap = bitmap1;
    }

    public final float getPivotX()
    {
        return pivotX;
    }

    public final void setPivotX(float f)
    {
        pivotX = f;
    }

    public final float getPivotY()
    {
        return pivotY;
    }

    public final void setPivotY(float f)
    {
        pivotY = f;
    }

    public final float getPivotAngle()
    {
        return pivotAngle;
    }

    public final void setPivotAngle(float f)
    {
        pivotAngle = f;
    }

    public final void setHandlesHidden(boolean flag)
    {
        handlesHidden = flag;
    }

    public final boolean isHandlesHidden()
    {
        return handlesHidden;
    }

    public final boolean isDragging()
    {
        return dragging;
    }

    public final void setDragging(boolean flag)
    {
        dragging = flag;
    }

    public final void setFrozen(boolean flag)
    {
        frozen = flag;
    }

    public final boolean isFrozen()
    {
        return frozen;
    }

    public final boolean isCircleHandles()
    {
        return circleHandles;
    }

    public final void setCircleHandles(boolean flag)
    {
        circleHandles = flag;
    }
}
