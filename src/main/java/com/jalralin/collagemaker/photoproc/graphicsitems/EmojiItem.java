/*
 * Places a sticker bitmap in the view and draws it. loadSticker fetches the bitmap by URI from
 * StickerBitmapCache, picks a scale and position into mMatrix, and lays out mOriginalPoints as a
 * padded box. It then maps that box into mPoints. draw and renderTo fetch the bitmap again by mUri
 * on each call, so loadSticker (or restoreState plus a later load) must set mUri first. Only the
 * URI goes into the state bundle.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.collagemaker.photoproc.layout.StickerBitmapCache;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.BitmapUtils;

public class EmojiItem extends ItemBase {
    private float imageWidth;
    private float imageHeight;
    private Paint paint;

    public EmojiItem() {
        // Flags 3 combine Paint's anti-alias and bitmap-filter flags.
        paint = new Paint(3);
        paint.setColor(-8165889);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns false and leaves the matrix and points untouched when the bitmap can't be loaded. A
     * baseWidthReserve of zero means a default chosen from the URI.
     */
    public final boolean loadSticker(Uri uri, float baseWidthReserve) {
        boolean success = true;
        mUri = uri;
        final Bitmap bitmap = StickerBitmapCache.loadEmojiBitmap(context, this.mUri);
        if (BitmapUtils.isBitmapValid(bitmap)) {
            String uriString = mUri.toString();
            // Default share of the base width taken by the sticker's longer side
            if (baseWidthReserve == 0.0F) {
                baseWidthReserve = 0.13F;
                if (uriString.contains("right_top_corner_mark")) {
                    baseWidthReserve = 0.43F;
                } else if (uriString.contains("sticker_")) {
                    baseWidthReserve = 0.35F;
                }
            }
            // The longer bitmap side is scaled to that share of the view width. For example, view
            // width 1000, share 0.35 and a 200x100 bitmap give mScale = 1000*0.35/200 = 1.75.
            mScale = viewWidth * baseWidthReserve / Math.max(bitmap.getWidth(), bitmap.getHeight());
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // Padding becomes bitmap pixels, so that once mMatrix scales by mScale it again equals
            // its view-space size.
            padding /= mScale;
            mMatrix.reset();
            if (uriString.contains("right_top_corner_mark")) {
                // The bitmap is shifted so its right edge sits at viewWidth, then scaled about
                // (viewWidth, 0). This pins its top-right corner to the view's top-right corner.
                this.mMatrix.postTranslate(this.viewWidth - this.imageWidth, 0.0F);
                this.mMatrix.postScale((float) this.mScale, (float) this.mScale, this.viewWidth, 0.0F);
            } else {
                // The horizontal offset comes from DimensionUtils.nextInt of the gap between view
                // width and scaled width. The vertical shift puts the sticker's centre at a
                // quarter of the view height.
                final int n = (int) Math.abs(this.viewWidth - this.imageWidth * this.mScale);
                baseWidthReserve = DimensionUtils.nextInt(n);
                this.mMatrix.postScale((float) this.mScale, (float) this.mScale);
                this.mMatrix.postTranslate(baseWidthReserve, (float) (this.viewHeight / 4 - this.imageHeight * this.mScale / 2.0));
            }
            // The old box's width and height are read before the points are overwritten; zero
            // means no earlier box.
            final float n2 = this.mOriginalPoints[2] - this.mOriginalPoints[0];
            final float n3 = this.mOriginalPoints[5] - this.mOriginalPoints[1];
            // The box grows by padding plus border on every side. A width of 200 with padding 5
            // and border 2 gives n4 = 214, spanning -7 to 207.
            final float n4 = this.imageWidth + (this.padding + this.borderWidth) * 2;
            final float n5 = this.imageHeight + (this.padding + this.borderWidth) * 2;
            // Indices 0 to 7 hold the corners clockwise from top-left, and 8 and 9 hold the
            // centre.
            this.mOriginalPoints[0] = -(this.padding + this.borderWidth);
            this.mOriginalPoints[1] = -(this.padding + this.borderWidth);
            this.mOriginalPoints[2] = this.mOriginalPoints[0] + n4;
            this.mOriginalPoints[3] = -(this.padding + this.borderWidth);
            this.mOriginalPoints[4] = this.mOriginalPoints[0] + n4;
            this.mOriginalPoints[5] = this.mOriginalPoints[1] + n5;
            this.mOriginalPoints[6] = -(this.padding + this.borderWidth);
            this.mOriginalPoints[7] = this.mOriginalPoints[1] + n5;
            this.mOriginalPoints[8] = this.mOriginalPoints[0] + n4 / 2.0f;
            this.mOriginalPoints[9] = this.mOriginalPoints[1] + n5 / 2.0f;
            // When an earlier box existed, the shift of half the size difference puts the new
            // box's centre where the old centre was in local space.
            if (n2 != 0.0f && n3 != 0.0f) {
                this.mMatrix.preTranslate((n2 - n4) / 2.0f, (n3 - n5) / 2.0f);
            }
            // mPoints holds the view-space corners and centre; getBounds measures from these.
            this.mMatrix.mapPoints(this.mPoints, this.mOriginalPoints);
        } else {
            LogUtils.w("EmojiItem", "Load Emoji Failed!");
            AnalyticsTracker.trackEventDefault(context, "EmojiItem", "LoadEmoji", "Failed");
            success = false;
        }
        return success;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        Matrix matrix = new Matrix(mMatrix);
        // Flipping mirrors around the box centre in bitmap space, before mMatrix places it.
        matrix.preScale(flipHorizontal ? -1.0F : 1.0F, !flipVertical ? 1.0F : -1.0F, mOriginalPoints[8], mOriginalPoints[9]);
        canvas.concat(matrix);
        canvas.setDrawFilter(mDrawFilter);
        Bitmap bitmap = StickerBitmapCache.loadEmojiBitmap(context, mUri);
        if (BitmapUtils.isBitmapValid(bitmap)) {
            // Style and stroke width stay set on the shared paint, and drawBorder then uses them.
            // The width is divided by mScale so it keeps its view size after scaling.
            if (showBorder) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) (borderWidth / mScale));
            }
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        }
        canvas.restore();
    }

    @Override
    public final void drawBorder(Canvas canvas) {
        if (showBorder) {
            canvas.save();
            canvas.concat(mMatrix);
            canvas.setDrawFilter(mDrawFilter);
            // The corner radius is divided by mScale for the same reason as the stroke width.
            canvas.drawRoundRect(new RectF(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[4], mOriginalPoints[5]), (float) (cornerRadius / mScale), (float) (cornerRadius / mScale), paint);
            canvas.restore();
        }
    }

    @Override
    public final void renderTo(Bitmap bitmap) {
        ReportUtils.appendReportLog("EmojiItem/Save");
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix(mMatrix);
        matrix.preScale(flipHorizontal ? -1.0F : 1.0F, !flipVertical ? 1.0F : -1.0F, mOriginalPoints[8], mOriginalPoints[9]);
        // The view mapping is rescaled from the origin to the output size. A 2000-pixel-wide
        // bitmap over a 1000-wide view doubles every coordinate. No border is drawn here.
        float ratio = (float) bitmap.getWidth() / viewWidth;
        matrix.postScale(ratio, ratio, 0.0F, 0.0F);
        canvas.save();
        canvas.setMatrix(matrix);
        canvas.setDrawFilter(mDrawFilter);
        Bitmap stickerBitmap = StickerBitmapCache.loadEmojiBitmap(context, mUri);
        if (BitmapUtils.isBitmapValid(stickerBitmap)) {
            canvas.drawBitmap(stickerBitmap, 0.0F, 0.0F, paint);
        }
        canvas.restore();
    }

    @Override
    public final RectF getBounds() {
        // Width is the horizontal span of the top edge (points 0 to 2) and height the vertical
        // span of the right edge (points 3 to 5), centred on the item centre.
        float centerX = getCenterX();
        float centerY = getCenterY();
        float width = Math.abs(mPoints[2] - mPoints[0]);
        float height = Math.abs(mPoints[5] - mPoints[3]);
        return new RectF(centerX - width / 2.0F, centerY - height / 2.0F, centerX + width / 2.0F, centerY + height / 2.0F);
    }

    @Override
    public final void releaseBitmaps() {
        synchronized (EmojiItem.class) {
        }
    }

    @Override
    public final void saveState() {
        super.saveState();
        if (mUri != null) {
            stateBundle.putString("StickerPath", mUri.toString());
        }
    }

    @Override
    public final void restoreState() {
        super.restoreState();
        // An absent or empty entry keeps the current mUri.
        String stickerPath = stateBundle.getString("StickerPath");
        if (!TextUtils.isEmpty(stickerPath)) {
            mUri = Uri.parse(stickerPath);
        }
    }
}
