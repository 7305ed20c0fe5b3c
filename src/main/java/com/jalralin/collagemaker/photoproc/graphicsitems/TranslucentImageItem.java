/*
 * Draws a translucent, blurred copy of a grid image cell. fromGridImageItem copies the source
 * item's transform, bitmaps, clip data and outline into a new item and can move it to the source's
 * clip centre. getClipRect rescales the copied shape rectangle by clipScale once after each
 * change, and draw clips to that rectangle before painting the bitmap at alpha 191 through a blur
 * mask. The copy ignores touches and keeps its path and rectangle in step with translations.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CrashFilter;

public final class TranslucentImageItem extends GridImageItem {

	/**
	 * Starts as the source item's shape rectangle and is rescaled by getClipRect whenever
	 * clipRectChanged is set.
	 */
	private final RectF bounds = new RectF();
	private BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);

	/**
	 * Returns null for null input. If cloning the view info throws, the stack trace is printed,
	 * the fields after it stay unset, and the partly filled item is still returned. Both bitmap
	 * slots get the same getImageSource result.
	 */
	public static TranslucentImageItem fromGridImageItem(GridImageItem gridImageItem) {
		if (gridImageItem == null) {
			LogUtils.info("TranslucentImageItem", "gridImageItem is null, and return");
			return null;
		}

		TranslucentImageItem translucentImageItem = new TranslucentImageItem();
		try {
			translucentImageItem.context = gridImageItem.getContext();
			translucentImageItem.mMatrix = new Matrix(gridImageItem.getMatrix());
			translucentImageItem.scale = gridImageItem.getScale();
			translucentImageItem.angle = gridImageItem.getRotation();
			translucentImageItem.width = gridImageItem.getWidth();
			translucentImageItem.height = gridImageItem.getHeight();
			translucentImageItem.showBorder = gridImageItem.showBorder;
			translucentImageItem.layoutIndex = gridImageItem.getIndex();
			translucentImageItem.mOriginalPoints = DimensionUtils.copyOf(gridImageItem.mOriginalPoints);
			translucentImageItem.mPoints = DimensionUtils.copyOf(gridImageItem.mPoints);
			translucentImageItem.filterProperty = gridImageItem.getFilterProperty();
			translucentImageItem.flipHorizontal = gridImageItem.isFlippedHorizontally();
			translucentImageItem.flipVertical = gridImageItem.isFlippedVertically();
			translucentImageItem.bitmapHolder.setSourceBitmap(gridImageItem.getImageSource());
			translucentImageItem.bitmapHolder.setFilteredBitmap(gridImageItem.getImageSource());
			translucentImageItem.clipScale = gridImageItem.getClipScale();
			translucentImageItem.frameIndex = gridImageItem.getFrameIndex();
			translucentImageItem.clipRectChanged = gridImageItem.isClipRectChanged();
			translucentImageItem.clipRegion = (ItemViewInfo) gridImageItem.getViewInfo().clone();

			translucentImageItem.outlinePath = new Path(gridImageItem.outlinePath);
			translucentImageItem.bounds.set(gridImageItem.clipRegion.getShapeRect());
			translucentImageItem.originalUri = gridImageItem.getOrgUri();
			translucentImageItem.editing = false;

			translucentImageItem.cropProperty = gridImageItem.getCropProperty();
			translucentImageItem.offsetX = gridImageItem.getOffsetX();
			translucentImageItem.offsetY = gridImageItem.getOffsetY();
			translucentImageItem.bitmapWidth = gridImageItem.getBitmapWidth();
			translucentImageItem.bitmapHeight = gridImageItem.getBitmapHeight();
			translucentImageItem.minScale = gridImageItem.getMinScale();
			translucentImageItem.maxScale = gridImageItem.getMaxScale();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// When the source is a grid item with a clip rect, the copy's matrix moves by the gap
		// between that rect's centre and the item's centre. For example, a clip centred at (220,
		// 150) on an item centred at (200, 150) moves the copy 20 px to the right.
		float[] offset = null;
		if (GraphicsManager.isGridImageItem(gridImageItem)) {
			RectF lastEditRectF = gridImageItem.getClipRect();
			if (lastEditRectF != null) {
				offset = new float[] { 
						lastEditRectF.centerX() - gridImageItem.getCenterX(),
						lastEditRectF.centerY() - gridImageItem.getCenterY() };
			}
		}
		if (offset != null) {
			translucentImageItem.getMatrix().postTranslate(offset[0], offset[1]);
		}
		
		return translucentImageItem;
	}

	/**
	 * Runs once per clipRectChanged: it calls scale with clipScale around the bitmap centre and
	 * scales bounds the same way. For example, a 400 x 300 bitmap with clipScale 2 turns bounds
	 * (100, 100, 200, 200) into (0, 50, 200, 250).
	 */
	@Override
	public final RectF getClipRect() {
		if (clipRectChanged) {
			clipRectChanged = false;

			float bitmapWidth = this.bitmapWidth;
			float bitmapHeight = this.bitmapHeight;
			float scale = clipScale;
			float centerX = bitmapWidth / 2.0f;
			float centerY = bitmapHeight / 2.0f;
			RectF bitmapRectF = new RectF();
			RectF clipRectF = bounds;

			Matrix matrix = new Matrix();
			scale(scale, centerX, centerY);
			matrix.postScale(scale, scale, centerX, centerY);
			matrix.mapRect(bitmapRectF, clipRectF);
			bounds.set(bitmapRectF);
		}

		return bounds;
	}

	@Override
	protected final Path getOutlinePath() {
		return outlinePath;
	}

	/**
	 * Always false, so the copy never takes touches.
	 */
	@Override
	public final boolean containsPoint(float x, float y) {
		return false;
	}

	/**
	 * Moves the outline path and clip rectangle together with the item.
	 */
	@Override
	public final void translate(float dx, float dy) {
		super.translate(dx, dy);
		outlinePath.offset(dx, dy);
		bounds.offset(dx, dy);
	}

	/**
	 * Locks on GridImageItem.class, so it cannot run alongside other code holding that lock, and
	 * draws only when the source bitmap is valid. The alpha and blur filter stay set on
	 * bitmapPaint after this call, and drawing errors are reported instead of thrown.
	 */
	@Override
	public final void draw(Canvas canvas) {
		synchronized (GridImageItem.class) {
			if (BitmapUtils.isBitmapValid(bitmapHolder.getSourceBitmap())) {
				if (positionMode == 7) {
					canvas.drawColor(0);
				}

				canvas.save();
				canvas.clipRect(getClipRect());

				try {
					bitmapPaint.setAlpha(191);
					bitmapPaint.setMaskFilter(blurMaskFilter);
					canvas.drawBitmap(bitmapHolder.getSourceBitmap(), mMatrix, bitmapPaint);
				} catch (Exception e) {
					CrashFilter.logAndReport(context, e, "mBitmap=" + bitmapHolder);
				}

				canvas.restore();
			}
		}
	}
}
