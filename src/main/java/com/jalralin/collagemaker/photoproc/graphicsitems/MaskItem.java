/*
 * Draws a centred mask shape onto the canvas and then paints a frame bitmap with SRC_OUT, so the
 * frame shows only where the canvas is still transparent. The mask comes from a shape index
 * restored from state, and the frame comes from setFrameId. Both bitmaps are recycled before being
 * replaced and in releaseBitmaps. Those steps and draw share one class-wide lock, so across all
 * instances no bitmap is swapped mid-draw. renderTo draws nothing, and getBounds returns null.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CrashFilter;

public class MaskItem extends GraphicsItem {
    protected Bitmap frameBitmap;
    protected int frameId;
    protected Bitmap maskBitmap;
    protected boolean maskEnabled;
    /**
     * Share of the canvas width the mask's width fills.
     */
    protected float maskScale;
    /**
     * Index into AppConstants.MASK_SHAPE_RES; zero or below turns the mask off on restore.
     */
    private int maskShapeIndex;
    private Paint blurPaint;

    public MaskItem() {
        maskScale = 0.9f;
        maskEnabled = false;
        maskShapeIndex = 0;
        frameId = -1;
        blurPaint = new Paint(3);
        maskEnabled = true;
    }

    @Override
    public final void draw(final Canvas canvas) {
        synchronized (MaskItem.class) {
            if (maskEnabled) {
                final Paint paint = this.blurPaint;
                // The same paint ends each draw with SRC_OUT set, so it is cleared here before the
                // mask is drawn normally.
                paint.setXfermode(null);
                final float scale = this.maskScale;
                if (maskEnabled && BitmapUtils.isBitmapValid(this.maskBitmap)) {
                    if (BitmapUtils.isBitmapValid(this.maskBitmap)) {
                        final Bitmap maskBitmap = this.maskBitmap;
                        // The mask is centred on the canvas and then scaled about the centre. A
                        // 1000-wide canvas, a 500-wide mask and scale 0.9 give a factor of 1.8, so
                        // the mask spans 900 pixels.
                        final float n2 = scale * canvas.getWidth() / this.maskBitmap.getWidth();
                        final Matrix matrix = new Matrix();
                        final int n3 = canvas.getWidth() / 2;
                        final int n4 = canvas.getHeight() / 2;
                        matrix.postTranslate((float) (n3 - maskBitmap.getWidth() / 2), (float) (n4 - maskBitmap.getHeight() / 2));
                        matrix.postScale(n2, n2, (float) n3, (float) n4);
                        try {
                            canvas.drawBitmap(maskBitmap, matrix, paint);
                        } catch (Exception ex) {
                            // A failed draw is reported together with the bitmap description
                            // instead of escaping draw.
                            CrashFilter.logAndReport(context, ex, "maskBitmap=" + maskBitmap);
                        }
                    }
                    // The frame is drawn only outside the mask shape
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                    if (BitmapUtils.isBitmapValid(this.frameBitmap)) {
                        final Bitmap frameBitmap = this.frameBitmap;
                        final Rect rect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
                        // The frame fills a square whose side is the larger view dimension,
                        // transformed by mMatrix.
                        final int n = Math.max(this.viewWidth, this.viewHeight);
                        final RectF rectF = new RectF(0.0f, 0.0f, (float) n, (float) n);
                        final Matrix matrix = new Matrix(this.mMatrix);
                        final RectF rectF2 = new RectF();
                        matrix.mapRect(rectF2, rectF);
                        // The factor makes the transformed square exactly as wide as the canvas.
                        // For example, an 800 square that mMatrix halves to 400 on a 1000-wide
                        // canvas gives 2.5.
                        final float n2 = canvas.getWidth() / Math.abs(rectF2.left - rectF2.right);
                        matrix.postScale(n2, n2);
                        matrix.mapRect(rectF2, rectF);
                        canvas.save();
                        // Shifting by the negated top-left puts the scaled square's corner at the
                        // canvas origin.
                        canvas.translate(rectF2.left * -1.0f, rectF2.top * -1.0f);
                        canvas.concat(matrix);
                        try {
                            canvas.drawBitmap(frameBitmap, rect, rectF, paint);
                        } catch (Exception ex) {
                            CrashFilter.logAndReport(context, ex, "blurBitmap=" + frameBitmap);
                        }
                        canvas.restore();
                    }
                }
            }
        }
    }

    @Override
    public final void setFrameId(final int frameId) {
        super.setFrameId(frameId);
        // The id is stored even when masking is off, but the frame is loaded only while it is on.
        this.frameId = frameId;
        if (maskEnabled) {
            synchronized (MaskItem.class) {
                if (BitmapUtils.isBitmapValid(this.frameBitmap)) {
                    this.frameBitmap.recycle();
                    this.frameBitmap = null;
                }
                this.frameBitmap = BitmapUtils.loadFrameBitmap(frameId);
            }
        }
    }

    @Override
    public final void renderTo(final Bitmap bitmap) {
    }

    @Override
    public final RectF getBounds() {
        return null;
    }

    @Override
    public final void releaseBitmaps() {
        synchronized (MaskItem.class) {
            // Each bitmap is nulled after recycling, so later validity checks in draw skip it.
            if (BitmapUtils.isBitmapValid(this.frameBitmap)) {
                this.frameBitmap.recycle();
                this.frameBitmap = null;
                LogUtils.w("", "mFrameBitmap is recycled:");
            }
            if (BitmapUtils.isBitmapValid(this.maskBitmap)) {
                this.maskBitmap.recycle();
                this.maskBitmap = null;
                LogUtils.w("", "mMaskBitmap is recycled:");
            }
        }
    }

    @Override
    public final void saveState() {
        super.saveState();
        stateBundle.putFloat("MaskScale", maskScale);
        stateBundle.putInt("MaskShapeIndex", maskShapeIndex);
        stateBundle.putBoolean("MaskShapeEnabled", maskEnabled);
    }

    @Override
    public final void restoreState() {
        super.restoreState();
        // Missing keys leave the current values in place.
        maskScale = this.stateBundle.getFloat("MaskScale", maskScale);
        maskShapeIndex = this.stateBundle.getInt("MaskShapeIndex", maskShapeIndex);
        maskEnabled = this.stateBundle.getBoolean("MaskShapeEnabled", maskEnabled);
        // When the mask is enabled after restore, the old mask is recycled first. An index of zero
        // or less then disables it; otherwise the shape resource at that index is decoded.
        if (maskEnabled) {
            final int maskShapeIndex = this.maskShapeIndex;
            synchronized (MaskItem.class) {
                if (BitmapUtils.isBitmapValid(this.maskBitmap)) {
                    this.maskBitmap.recycle();
                    this.maskBitmap = null;
                }
                if (maskShapeIndex <= 0) {
                    maskEnabled = false;
                    this.maskShapeIndex = maskShapeIndex;
                } else {
                    maskEnabled = true;
                    this.maskShapeIndex = maskShapeIndex;
                    this.maskBitmap = BitmapUtils.decodeResource(context, AppConstants.MASK_SHAPE_RES[this.maskShapeIndex]);
                }
            }
        }
    }
}
