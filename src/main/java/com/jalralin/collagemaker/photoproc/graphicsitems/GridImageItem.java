/*
 * Shows a picture inside one polygonal cell of a collage and keeps its position, zoom and rotation
 * in step with that cell. updateLayout (new ItemViewInfo) and applyLayout (same ItemViewInfo, new
 * size) both end in applyCell, which copies the cell's rect and path, sets viewWidth/viewHeight
 * and either refits the picture or carries the zoom over to the new fit scale. updateMatrix builds
 * the fitted matrix in the cell's own space and moves it onto the cell. draw and setFilteredBitmap
 * lock on BaseItem.class, so a bitmap swap cannot happen in the middle of a draw. drawOnBitmap
 * renders at output size and then recycles the item's bitmaps, so it belongs at the end of an
 * export.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

/**
 * One cell of a collage: an image item clipped to a polygon of the template. The cell polygon is
 * given in percent of the layout (docWidth x docHeight); mMatrix maps the bitmap into layout
 * coordinates, and viewWidth/viewHeight hold the size of the cell's bounds.
 */
public class GridImageItem extends BaseItem {
    /**
     * Replaced by updateLayout and changed in place by applyLayout; hasCell treats a null shape
     * path as no cell yet.
     */
    protected ItemViewInfo clipRegion = new ItemViewInfo();
    protected Path outlinePath = new Path();
    /**
     * Reused rather than reallocated; getDisplayRect fills it from the cell when it is still
     * empty.
     */
    protected final RectF displayRect = new RectF();
    protected Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int layoutIndex;
    protected int docWidth;
    protected int docHeight;
    protected float borderRatio;
    protected float radiusRatio;
    protected int itemWidth;
    protected int itemHeight;
    protected int loadMode = 1;
    protected boolean layoutChanged;
    protected boolean handlesHidden;
    protected boolean autoScale = true;
    protected boolean transformed;
    protected boolean cropEnabled = true;
    protected boolean rotationEnabled = true;
    protected boolean editing;
    public boolean combined;
    // Zoom relative to the fitted size, and its limits
    protected float scale = 1.0f;
    protected float minScale = 1.0f;
    protected float maxScale = 5.0f;
    protected float clipScale = 1.0f;
    protected boolean clipRectChanged;
    protected int frameIndex;
    protected RectF cropProperty;
    protected float offsetX;
    protected float offsetY;
    protected int bitmapWidth;
    protected int bitmapHeight;
    protected FilterProperty filterProperty;
    // Body-edit tools applied to this picture (analytics on save)
    protected int bodyEditFlags;

    /**
     * prepareDraw sets up the same border paint again, so the two must change together.
     */
    public GridImageItem() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF8365FF);
        borderPaint.setStrokeWidth(4.0f);
    }

    public final int getIndex() {
        return layoutIndex;
    }

    public final void setIndex(int index) {
        layoutIndex = index;
    }

    public final void setItemWidth(int width) {
        itemWidth = width;
    }

    public final void setItemHeight(int height) {
        itemHeight = height;
    }

    public final String getImagePath() {
        return originalUri != null ? originalUri.getPath() : null;
    }

    /**
     * 0 reloads the picture (or fully initialises it when it never loaded), 1 initialises it.
     */
    public final int getLoadMode() {
        return loadMode;
    }

    public final void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    /**
     * True while any of the picture's sizes is zero or negative, that is, before the picture was
     * decoded and measured.
     */
    public final boolean needsFullInit() {
        return width <= 0 || height <= 0 || orgImageWidth <= 0 || orgImageHeight <= 0;
    }

    public final ItemViewInfo getViewInfo() {
        return clipRegion;
    }

    public final Matrix getImageMatrix() {
        return mMatrix;
    }

    /**
     * Lays the cell out on new points (percent of the layout). A new ItemViewInfo is built, so a
     * caller holding the old one (swapItems) keeps the old points. With reset the picture is fitted
     * to the cell again; otherwise only the fit scale follows the new cell size.
     */
    public final void updateLayout(List<PointF> points, float border, float radius, int layoutWidth,
            int layoutHeight, boolean reset) {
        // Only the list is copied; the PointF objects in it are still shared with the caller.
        List<PointF> copy = new ArrayList<>(points);
        ItemViewInfo info = new ItemViewInfo(copy, layoutWidth, layoutHeight, border, radius, 0, 0);
        info.setPoints(copy);
        clipRegion = info;
        borderRatio = border;
        radiusRatio = radius;
        // Runs last, because applyCell reads the clipRegion set just above.
        applyCell(layoutWidth, layoutHeight, reset);
    }

    /**
     * Lays the cell out again for a new layout size, updating the current ItemViewInfo in place
     * with the last border and radius.
     */
    public final void applyLayout(List<PointF> points, float oldWidth, float oldHeight,
            int layoutWidth, int layoutHeight) {
        List<PointF> copy = new ArrayList<>(points);
        clipRegion.updateShape(copy, layoutWidth, layoutHeight, borderRatio, radiusRatio, 0, 0);
        clipRegion.setPoints(copy);
        applyCell(layoutWidth, layoutHeight, false);
    }

    /**
     * Order matters: the doc size and cell rect must be in place before the fit scale is computed
     * from viewWidth and viewHeight.
     */
    private void applyCell(int layoutWidth, int layoutHeight, boolean reset) {
        docWidth = layoutWidth;
        docHeight = layoutHeight;
        RectF cell = clipRegion.getShapeRect();
        displayRect.set(cell);
        // The outline is a separate Path built from the cell's path, so edits to one do not change
        // the other.
        outlinePath = new Path(clipRegion.getShapePath());
        // Rounded and kept at least 1, so a cell 0.4 units wide still gives a size of 1.
        viewWidth = Math.max(1, Math.round(cell.width()));
        viewHeight = Math.max(1, Math.round(cell.height()));
        if (reset) {
            // Before the photo is decoded there is nothing to fit; initImage fits it
            if (width > 0 && height > 0) {
                refreshPositionMatrix();
            }
        } else {
            // Worked example: the old fit is 0.5 and the new fit is 0.25, so scale is doubled
            // here; a following scale(0.25 / 0.5) call halves it again, and the zoom relative to
            // the fit stays the same.
            float fit = computeFitScale();
            // The callers then scale the picture by the fit's change, which keeps the zoom over it
            if (currentScale > 0 && fit > 0) {
                scale *= currentScale / fit;
            }
            // While the picture is still undecoded, computeFitScale returns currentScale, so the
            // ratio above is 1 and scale does not change.
            currentScale = fit;
        }
    }

    public final void prepareLayout() {
        layoutChanged = false;
    }

    public final boolean isLayoutChanged() {
        return layoutChanged;
    }

    public final void setLayoutChanged(boolean layoutChanged) {
        this.layoutChanged = layoutChanged;
    }

    /**
     * Lays the item over the whole rectangle: the percent square 0..100 on a layout of (right -
     * left) by (bottom - top). Only with reset is the given matrix cleared and the picture
     * refitted.
     */
    public final void layoutInBounds(Matrix matrix, int left, int top, int right, int bottom,
            boolean reset) {
        List<PointF> full = Arrays.asList(new PointF(0, 0), new PointF(100, 0),
                new PointF(100, 100), new PointF(0, 100));
        updateLayout(full, 0, 0, right - left, bottom - top, false);
        if (reset) {
            matrix.reset();
            refreshPositionMatrix();
        }
    }

    public final void setDocWidth(int width) {
        docWidth = width;
    }

    public final void setDocHeight(int height) {
        docHeight = height;
    }

    /**
     * The fitted matrix of BaseItem is computed in the cell's own space, then moved to the cell.
     */
    @Override
    public void updateMatrix() {
        // The translation has to come after super.updateMatrix, because the base fit is computed
        // with the cell at the origin.
        super.updateMatrix();
        if (hasCell()) {
            RectF cell = clipRegion.getShapeRect();
            mMatrix.postTranslate(cell.left, cell.top);
        }
        // A freshly fitted picture is at zoom 1. refreshTransformMatrix runs last so that it sees
        // the final matrix.
        scale = 1.0f;
        refreshTransformMatrix();
    }

    /**
     * Fit scale of the bitmap in the cell: the picture covers the cell in position mode 2 and fits
     * inside it otherwise.
     */
    private float computeFitScale() {
        // Until the picture is decoded, the old fit is kept, so callers see no change.
        if (width <= 0 || height <= 0) {
            return currentScale;
        }
        // A picture turned a quarter turn lies across the cell, so its width and height swap.
        float bw = isRotated90() ? height : width;
        float bh = isRotated90() ? width : height;
        // As in computeMatrix, covering overshoots the cell by 5 pixels
        return positionMode == 2 ? Math.max((viewWidth + 5) / bw, (viewHeight + 5) / bh)
                : Math.min(viewWidth / bw, viewHeight / bh);
    }

    private boolean hasCell() {
        return clipRegion.getShapePath() != null;
    }

    public final float getBaseScale() {
        return currentScale;
    }

    /**
     * Scale that keeps a picture covering its cell after the cell changes from before to after.
     */
    public final float computeScale(RectF before, RectF after) {
        // A null or degenerate before rect gives 1, which avoids a division by zero.
        if (before == null || after == null || before.width() <= 0 || before.height() <= 0) {
            return 1.0f;
        }
        // Example: 100x100 growing to 200x150 gives max(2, 1.5) = 2, so both sides stay covered.
        return Math.max(after.width() / before.width(), after.height() / before.height());
    }

    @Override
    public RectF getDisplayRect() {
        if (displayRect.isEmpty() && hasCell()) {
            displayRect.set(clipRegion.getShapeRect());
        }
        return displayRect;
    }

    public RectF getClipRect() {
        return getDisplayRect();
    }

    protected Path getOutlinePath() {
        return outlinePath;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Tests the cell polygon, not its bounding rect, so a tap in the rect's corner outside the
        // polygon misses.
        return clipRegion.containsPoint(new PointF(x, y));
    }

    public final boolean overlaps(GridImageItem other) {
        // Compares bounding rects only; RectF.intersects needs a real overlap, so cells that just
        // share an edge do not count.
        return other != null && RectF.intersects(getDisplayRect(), other.getDisplayRect());
    }

    public final void setHandlesHidden(boolean hidden) {
        handlesHidden = hidden;
    }

    public final void setImagePaint(Paint paint) {
        bitmapPaint = paint;
    }

    public final void setBorderPaint(Paint paint) {
        borderPaint = paint;
    }

    /**
     * Puts back the item's own paints (drawing under a mask shares one paint for all cells).
     */
    public final void prepareDraw() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF8365FF);
        borderPaint.setStrokeWidth(4.0f);
    }

    @Override
    public void draw(Canvas canvas) {
        // The same lock as setFilteredBitmap.
        synchronized (BaseItem.class) {
            // showAlternate shows the unfiltered source instead of the filtered picture.
            Bitmap bitmap = showAlternate ? bitmapHolder.getSourceBitmap()
                    : bitmapHolder.getFilteredBitmap();
            if (!BitmapUtils.isBitmapValid(bitmap)) {
                return;
            }
            canvas.save();
            // In position mode 7 the picture is drawn without the cell clip.
            if (positionMode != 7 && hasCell()) {
                canvas.clipPath(clipRegion.getShapePath());
            }
            canvas.drawBitmap(bitmap, mMatrix, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public void drawBorder(Canvas canvas) {
        // The outline is drawn only for the selected item when borders are on, handles are not
        // hidden and a cell exists.
        if (selected && showBorder && !handlesHidden && hasCell()) {
            canvas.drawPath(clipRegion.getShapePath(), borderPaint);
        }
    }

    @Override
    public void renderTo(Bitmap output) {
        drawOnBitmap(new Canvas(output));
    }

    /**
     * Draws the loaded output-size bitmap into its cell at the canvas size: layout coordinates are
     * scaled by canvas width over layout width. In position mode 7 the canvas has the picture's own
     * shape (ImageUtils.calcScaledSize) and the layout that shape cut to whole pixels, wider or
     * taller by a band the fitted picture leaves: the canvas takes the layout's part the fitted
     * picture lies in, whatever the fingers did to it since. The bitmaps are recycled afterwards,
     * as in BaseItem.renderTo.
     */
    public final void drawOnBitmap(Canvas canvas) {
        // Returning when docWidth is zero or below avoids dividing by zero in the scale below.
        if (!BitmapUtils.isBitmapValid(filteredBitmap) || docWidth <= 0) {
            return;
        }
        // Layout-to-output factor; for example, a 1000-wide layout on a 3000-wide canvas gives 3.
        float s = canvas.getWidth() / (float) docWidth;
        Matrix m = new Matrix(mMatrix);
        // Maps the output bitmap's pixels onto the item's width and height units; for example, a
        // 2000-wide output bitmap for a width of 1000 is scaled by 0.5, so it lands where the
        // preview bitmap did.
        m.preScale(width / (float) filteredBitmap.getWidth(), height / (float) filteredBitmap.getHeight());
        if (positionMode == 7) {
            // Takes the larger ratio so that the canvas is filled in both directions.
            s = Math.max(s, canvas.getHeight() / (float) docHeight);
            RectF bounds = getBounds();
            // Shift in layout units, clamped to 0..(doc size − canvas size / s). Example: doc
            // 1000x1000, canvas 600x900, s = 0.9, so the canvas spans about 666.7 units across;
            // bounds.left 200 gives −200, and bounds.left 400 is held at −333.3.
            m.postTranslate(-Math.max(0, Math.min(bounds.left, docWidth - canvas.getWidth() / s)),
                    -Math.max(0, Math.min(bounds.top, docHeight - canvas.getHeight() / s)));
        }
        // The scale comes after the translation because the shift above is in layout units.
        m.postScale(s, s);
        canvas.save();
        if (positionMode != 7 && hasCell()) {
            // The cell path is taken at canvas size, so it matches the scaled picture.
            canvas.clipPath(clipRegion.getAdjustedShape(canvas.getWidth(), canvas.getHeight()));
        }
        canvas.drawBitmap(filteredBitmap, m, bitmapPaint);
        canvas.restore();
        BitmapUtils.recycleBitmap(filteredBitmap);
        BitmapUtils.recycleBitmap(previewBitmap);
        BitmapUtils.recycleBitmap(blurBgBitmap);
    }

    @Override
    protected void drawBlurBitmap(Bitmap blurBitmap, Canvas canvas, Paint paint) {
        // The base class draws in the cell's own space; the translation places that drawing on the
        // cell, and restore removes it again.
        RectF cell = getDisplayRect();
        canvas.save();
        canvas.translate(cell.left, cell.top);
        super.drawBlurBitmap(blurBitmap, canvas, paint);
        canvas.restore();
    }

    public final FilterProperty getFilterProperty() {
        // A live filter's property takes precedence over the stored one.
        return gpuFilter != null ? gpuFilter.getFilterProperty() : filterProperty;
    }

    public final BitmapFactory.Options getLoadOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sampleSize of zero or below becomes 1, which means full resolution.
        options.inSampleSize = Math.max(1, sampleSize);
        return options;
    }

    public final Bitmap getImageSource() {
        return bitmapHolder.getSourceBitmap();
    }

    /**
     * Replaces the shown picture (body shaping and hair colour draw into it).
     */
    public final void setFilteredBitmap(Bitmap bitmap) {
        // The same lock as draw, so the bitmap is never swapped while draw is using it.
        synchronized (BaseItem.class) {
            bitmapHolder.setFilteredBitmap(bitmap);
        }
    }

    public final Bitmap getThumbnailBitmap() {
        return bitmapHolder.getFilteredBitmap();
    }

    /**
     * Non-zero once the user moved, zoomed, rotated or flipped the picture.
     */
    public final int getTransformValue() {
        // angle % 360 treats 360 or −720 as upright, while 450 leaves 90 and counts as a change.
        return transformed || angle % 360 != 0 || flipHorizontal || flipVertical ? 1 : 0;
    }

    public final float getSourceAngle() {
        return angle;
    }

    public final boolean isFlippedHorizontally() {
        return flipHorizontal;
    }

    public final boolean isFlippedVertically() {
        return flipVertical;
    }

    @Override
    public void scale(float factor, float px, float py) {
        super.scale(factor, px, py);
        // Zoom builds up by multiplication: scale(2) and then scale(1.5) from the fit give 3.
        scale *= factor;
        transformed = true;
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        transformed = true;
    }

    @Override
    public void rotate(float degrees, float px, float py) {
        super.rotate(degrees, px, py);
        transformed = true;
        // Unlike scale and translate, a rotation also refreshes the transform matrix at once.
        refreshTransformMatrix();
    }

    /**
     * Zoom about the cell centre to factor times the fitted size.
     */
    public final void setScale(float factor) {
        // Example: at zoom 2, setScale(3) calls scale(1.5) about the cell centre. minScale and
        // maxScale are not applied here.
        if (factor > 0 && scale > 0) {
            RectF cell = getDisplayRect();
            scale(factor / scale, cell.centerX(), cell.centerY());
        }
    }

    public final float getScale() {
        return scale;
    }

    public final float getMinScale() {
        return minScale;
    }

    public final float getMaxScale() {
        return maxScale;
    }

    /**
     * The picture as loaded: turned upright and cropped (a crop gives it another shape).
     */
    public final int getImageWidth() {
        return width;
    }

    public final int getImageHeight() {
        return height;
    }

    /**
     * Drops the user's move, zoom, rotation and flips and fits the picture to the cell again.
     */
    public final void resetTransform() {
        angle = 0;
        flipHorizontal = false;
        flipVertical = false;
        transformed = false;
        // Unlike applyDefaults, this keeps positionMode and autoScale.
        refreshPositionMatrix();
    }

    /**
     * The matrix restoreMatrix() goes back to.
     */
    public final void saveMatrix() {
        initialMatrix.set(mMatrix);
    }

    /**
     * Maps the corners again after the matrix changed.
     */
    public final void updateBounds() {
        // Call after changing mMatrix directly, so that the mapped corners follow it.
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    public final void postRotate(float degrees) {
        RectF cell = getDisplayRect();
        rotate(degrees, cell.centerX(), cell.centerY());
    }

    public final void setScaleType(int type) {
        // Records that the position mode was chosen by hand; autoScale is saved with the state.
        autoScale = false;
        setPositionMode(type);
    }

    public final boolean isAutoScale() {
        return autoScale;
    }

    public final int getScaleState() {
        return positionMode;
    }

    public final float getClipScale() {
        return clipScale;
    }

    public final boolean isClipRectChanged() {
        return clipRectChanged;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    public final RectF getCropProperty() {
        return cropProperty;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final int getBitmapWidth() {
        return width;
    }

    public final int getBitmapHeight() {
        return height;
    }

    public final void setSpacing(float spacing) {
        borderRatio = spacing;
    }

    public final void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    public final void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * Back to an untouched picture in the default (fit) position.
     */
    public final void applyDefaults() {
        angle = 0;
        flipHorizontal = false;
        flipVertical = false;
        transformed = false;
        autoScale = true;
        positionMode = 1;
        refreshPositionMatrix();
    }

    public final void setBodyEditFlag(int flag, boolean enabled) {
        // OR sets the bits of flag and AND-NOT clears them; for example, flags 16 with 8 set gives
        // 24, and then clearing 16 gives 8. Each isXEnabled method below tests one bit.
        bodyEditFlags = enabled ? bodyEditFlags | flag : bodyEditFlags & ~flag;
    }

    public final boolean isSlimEnabled() {
        return (bodyEditFlags & 16) != 0;
    }

    public final boolean isHeightEnabled() {
        return (bodyEditFlags & 8) != 0;
    }

    public final boolean isFaceEnabled() {
        return (bodyEditFlags & 1) != 0;
    }

    public final boolean isWaistEnabled() {
        return (bodyEditFlags & 128) != 0;
    }

    public final boolean isHipEnabled() {
        return (bodyEditFlags & 2) != 0;
    }

    public final boolean isBreastEnabled() {
        return (bodyEditFlags & 64) != 0;
    }

    public final boolean isManualEnabled() {
        return (bodyEditFlags & 256) != 0;
    }

    @Override
    public void saveState() {
        // Must run after super.saveState, which fills the bundle these keys are added to.
        super.saveState();
        stateBundle.putInt("LayoutIndex", layoutIndex);
        stateBundle.putBoolean("Transformed", transformed);
        stateBundle.putBoolean("AutoScale", autoScale);
    }

    @Override
    public void restoreState() {
        super.restoreState();
        // The current values act as defaults, so a bundle saved without these keys leaves them
        // unchanged.
        layoutIndex = stateBundle.getInt("LayoutIndex", layoutIndex);
        transformed = stateBundle.getBoolean("Transformed", transformed);
        autoScale = stateBundle.getBoolean("AutoScale", autoScale);
    }
}
