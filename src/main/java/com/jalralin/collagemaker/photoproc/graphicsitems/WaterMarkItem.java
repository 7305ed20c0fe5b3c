/*
 * Draws a fixed watermark bitmap as an item in the bottom-right of the view and also draws it into
 * an exported bitmap. loadWaterMark decodes the resource, sizes it to 89.5dp wide and builds
 * mMatrix and the corner points from the inherited view size. draw and renderTo both reuse mMatrix
 * and add any flip around the bitmap centre; renderTo also maps view space onto the output bitmap.
 * releaseBitmaps frees the bitmap, and restoreResources decodes it again without changing its
 * placement.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jyuj.sacdf.R;

public final class WaterMarkItem extends ItemBase {

    private Paint paint;
    private Bitmap watermark;
    private Matrix adjustMatrix = new Matrix();

    /**
     * Turns on anti-aliasing, bitmap filtering and dithering for drawing on any canvas it is set
     * on.
     */
    protected DrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    private float scale = 1.0f;
    private float watermarkWidth, watermarkHeight;

    public WaterMarkItem(){
        super();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    public final boolean loadWaterMark() {
        int resId = R.drawable.watermark;
        // context, viewWidth and viewHeight must be set before this runs, since the placement
        // below is computed from them.
        Resources res = context.getResources();
        watermark = BitmapUtils.decodeResource(res, resId);

        if (!BitmapUtils.isBitmapValid(watermark)) {
            LogUtils.log("WaterMarkItem", "Load Water Mark Failed!");
            return false;
        }

        // Scale that makes the drawn width 89.5dp: a 358 px bitmap, where 89.5dp is 179 px, gives
        // 0.5.
        mScale = (float)DimensionUtils.dpToPx(context, 89.5f) / (float)watermark.getWidth();

        watermarkWidth = watermark.getWidth();
        watermarkHeight = watermark.getHeight();

        mMatrix.reset();

        // Place the watermark in the bottom-right corner, 6dp from the edges
        float tx = (float) (viewWidth - watermarkWidth * mScale - DimensionUtils.dpToPx(context, 6.0f));
        float ty = (float) (viewHeight - watermarkHeight * mScale - DimensionUtils.dpToPx(context, 6.0f));

        // Scaling first and translating second keeps the translation in view pixels, so tx and ty
        // are not scaled.
        mMatrix.postScale((float) mScale, (float) mScale);
        mMatrix.postTranslate(tx, ty);

        // Reads the previous corner points before they are overwritten; indices 0-1, 2-3, 4-5 and
        // 6-7 are the top-left, top-right, bottom-right and bottom-left corners, and 8-9 is the
        // centre.
        float srcWidth = (mOriginalPoints[2] - mOriginalPoints[0]);
        float srcHeight = (mOriginalPoints[5] - mOriginalPoints[1]);
        float dstWidth = watermarkWidth;
        float dstHeight = watermarkHeight;

        mOriginalPoints[0] = 0;
        mOriginalPoints[1] = 0;
        mOriginalPoints[2] = mOriginalPoints[0] + dstWidth;
        mOriginalPoints[3] = 0;
        mOriginalPoints[4] = mOriginalPoints[0] + dstWidth;
        mOriginalPoints[5] = mOriginalPoints[1] + dstHeight;
        mOriginalPoints[6] = 0;
        mOriginalPoints[7] = mOriginalPoints[1] + dstHeight;
        mOriginalPoints[8] = mOriginalPoints[0] + dstWidth / 2.0f;
        mOriginalPoints[9] = mOriginalPoints[1] + dstHeight / 2.0f;

        // When an earlier box existed, shifts by half the size difference in bitmap space so the
        // new bitmap stays centred on it; a zero-size box, as on first load, skips this.
        if (srcWidth != 0 && srcHeight != 0) {
            mMatrix.preTranslate((srcWidth - dstWidth) / 2.0f,
                    (srcHeight - dstHeight) / 2.0f);
        }

        // Refreshes the on-screen corner points that getBounds reads.
        mMatrix.mapPoints(mPoints, mOriginalPoints);

        return true;
    }

    @Override
    public final boolean shouldRedraw(long timestamp) {
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {

        canvas.save();

        Matrix matrix = new Matrix(mMatrix);
        float sx = flipHorizontal ? -1.0f : 1.0f;
        float sy = flipVertical ? -1.0f : 1.0f;
        // preScale flips around the bitmap centre in bitmap coordinates, so the flip happens
        // before placement and the image stays in place.
        matrix.preScale(sx, sy, mOriginalPoints[8], mOriginalPoints[9]);
        canvas.concat(matrix);

        canvas.setDrawFilter(drawFilter);

        if (BitmapUtils.isBitmapValid(watermark)) {
            canvas.drawBitmap(watermark, 0.0f, 0.0f, paint);
        }
        canvas.restore();
    }

    @Override
    public final void renderTo(Bitmap bitmap) {
        ReportUtils.appendReportLog("WaterMarkItem/Save");
        float saveWidth = bitmap.getWidth();
        float saveHeight = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix(mMatrix);
        float sx = flipHorizontal ? -1.0f : 1.0f;
        float sy = flipVertical ? -1.0f : 1.0f;
        matrix.preScale(sx, sy, mOriginalPoints[8], mOriginalPoints[9]);

        // The cast makes the aspect ratio a float division.
        float oriRatio = (float) viewWidth / viewHeight;
        float s = 1.0f;
        float dx = 0.0f;
        float dy = 0.0f;

        // Scale by the longer side of the bitmap and centre the layout's aspect ratio on it
        if (saveWidth > saveHeight) {
            // Example: a 1000x800 view saved to 2000x1200 gives s = 2, the layout becomes 1600
            // tall, and dy = 200 shifts it up so the crop is centred vertically.
            s = saveWidth / viewWidth;
            matrix.postScale(s, s, 0, 0);
            float c = saveWidth / oriRatio;
            dy = (c - saveHeight) / 2.0f;
        } else {
            s = saveHeight / viewHeight;
            matrix.postScale(s, s, 0, 0);
            float c = saveHeight * oriRatio;
            dx = (c - saveWidth) / 2.0f;
        }
        matrix.postTranslate(-dx, -dy);

        final int saveFlags = Canvas.ALL_SAVE_FLAG;
        // Draws on a cleared offscreen layer, which is composited onto the bitmap at
        // restoreToCount.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, saveFlags);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // setMatrix replaces the canvas matrix outright, so matrix must hold the whole mapping.
        canvas.setMatrix(matrix);
        canvas.setDrawFilter(drawFilter);

        if (BitmapUtils.isBitmapValid(watermark)) {
            canvas.drawBitmap(watermark, 0.0f, 0.0f, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public final void releaseBitmaps() {
        if (watermark != null && !watermark.isRecycled()) {
            watermark.recycle();
            // Nulled after recycling so the validity checks in draw and renderTo skip drawing.
            watermark = null;
        }
    }

    @Override
    public final RectF getBounds() {
        // Axis-aligned box centred on the item, with its width taken from the top edge and its
        // height from the right edge of mPoints.
        float centerX = getCenterX(), centerY = getCenterY(),
                textWidth = Math.abs(mPoints[2] - mPoints[0]), textHeight = Math.abs(mPoints[5] - mPoints[3]);
        return new RectF(centerX - (textWidth / 2.0f), centerY - (textHeight / 2.0f),
                centerX + (textWidth / 2.0f), centerY + (textHeight / 2.0f));
    }

    public final float getScale() {
        return scale;
    }

    public final void resetScale() {
        scale = 1.0f;
    }

    @Override
    public final void restoreMatrix() {
        // Undoes adjustMatrix once and then resets it, so repeated calls do nothing; if inversion
        // fails, the new matrix stays identity and mMatrix is unchanged, though the points are
        // still remapped.
        if (adjustMatrix != null && !adjustMatrix.isIdentity() && mMatrix != null) {
            Matrix invertMatrix = new Matrix();
            boolean result = adjustMatrix.invert(invertMatrix);
            LogUtils.log("WaterMarkItem", "mAdjustMatrix.invert result=" + result);
            mMatrix.postConcat(invertMatrix);
            mMatrix.mapPoints(mPoints, mOriginalPoints);
            adjustMatrix.reset();
        }
        super.restoreMatrix();
    }

    @Override
    public final void restoreResources() {
        super.restoreResources();
        // Only the bitmap is reloaded; the mScale and mMatrix set by loadWaterMark are kept.
        watermark = BitmapUtils.decodeResource(getContext().getResources(), R.drawable.watermark);
    }
}
