/*
 * Holds one photo of a collage: it decodes the image from its Uri at a sample size fitted to a
 * target size, then runs it through a crop filter and then a GPU filter into a shared bitmap
 * holder. It draws the result with an optional blurred or solid background and an optional mask
 * shape. Loading (initImage, loadImageSized, reloadImageSized) fills the original size,
 * sampleSize, width/height and the corner points, and updateMatrix then places the bitmap in the
 * view according to positionMode. draw renders the on-screen image from the holder, while renderTo
 * renders the export from filteredBitmap, which only loadBitmaps assigns, and then recycles its
 * bitmaps. The holder and blur bitmaps are swapped under a lock on the class object, which all
 * instances share.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;

import com.jalralin.baseutils.cache.BitmapCache;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MemoryInfo;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.StopWatch;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.filter.NativeBitmap;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CrashFilter;
import com.jalralin.collagemaker.util.ShareUtils;

import java.security.InvalidParameterException;

public class BaseItem extends GraphicsItem {
    /**
     * Set through setBlurEnabled, which also switches the holder's native mode; while true,
     * runFilterPipeline builds blurredBitmap once from the cropped source.
     */
    protected boolean blurEnabled;
    /**
     * When true, draw shows the holder's unfiltered source over blurredBitmap instead of the
     * filtered bitmap over blurBgBitmap.
     */
    protected boolean showAlternate;
    /**
     * Output-size filtered image, assigned only by loadBitmaps and consumed (then recycled) by
     * renderTo, so renderTo needs a prior loadBitmaps call.
     */
    protected Bitmap filteredBitmap;
    protected Bitmap blurredBitmap;
    /**
     * Decoded from AppConstants.maskResIds by setMaskShape; while it is invalid, drawMasked draws
     * nothing at all.
     */
    protected Bitmap maskBitmap;
    /**
     * Solid-colour background used inside a mask when blurLevel is -1; rebuilt by getColorBitmap.
     */
    protected Bitmap colorBitmap;
    /**
     * Pixel size of the current filtered bitmap, the basis of mOriginalPoints, getBounds and
     * fitScale; when it changes, mMatrix is pre-scaled so the on-screen size stays the same.
     */
    protected int height;
    protected int width;
    /**
     * Separate, usually smaller decode of the blur source made by loadBitmaps; renderTo and
     * drawMasked prefer it over filteredBitmap when building the blur.
     */
    protected Bitmap previewBitmap;
    protected Uri originalUri;
    /**
     * -1 means no blur and a plain background colour; 0 and other values choose how loadBitmaps
     * samples the blur source. The constructor replaces this default with the stored preference.
     */
    protected int blurLevel = -1;
    /**
     * Mask width as a fraction of the canvas width in drawMasked, e.g. 0.75 on a 1080 px canvas
     * gives an 810 px wide mask.
     */
    protected float maskScale = 0.75f;
    /**
     * Index into AppConstants.maskResIds; setMaskShape treats values of 0 or less as no mask.
     */
    protected int maskShapeIndex = 0;
    protected boolean maskShapeEnabled = false;
    /**
     * EXIF rotation read by loadImageSized and used only to seed a fresh crop filter's matrix.
     */
    protected int exifDegree = 0;
    /**
     * Ratio of the long to the short side of the loaded bitmap, e.g. 4000x3000 gives about 1.333.
     */
    protected float fullModeScale = 1.0f;
    /**
     * Full-resolution size from the bounds-only decode, before any sampling; sample sizes are
     * computed from it.
     */
    protected int orgImageWidth = 0;
    protected int orgImageHeight = 0;
    /**
     * Any nonzero value makes clipCanvas clip drawing to the view or output rectangle.
     */
    protected int clipMode = 0;
    /**
     * Placement chosen in computeMatrix: 1 (default) centres, 2 covers the view, 3 and 4 pin
     * top-left, 5 and 6 pin bottom-right, 7 keeps a transparent background and trims sub-pixel
     * offsets.
     */
    protected int positionMode = 1;
    /**
     * First stage of runFilterPipeline; setOrgUri swaps in a fresh one when the photo changes.
     */
    protected ISCropFilter cropFilter = new ISCropFilter();
    /**
     * Second stage of runFilterPipeline; refreshFilter does nothing while it is null.
     */
    protected ISGPUFilter gpuFilter = new ISGPUFilter();
    /**
     * Reference matrix for hasMatrixChanged and restoreMatrix.
     */
    protected Matrix initialMatrix = new Matrix();
    // Blur background image's URI
    protected Uri blurBgUri;
    // Rotation of blur background image
    protected int blurBgRotation = 0;
    // Original width of blur background image
    protected int blurBgOrgWidth = 0;
    // Original height of blur background image
    protected int blurBgOrgHeight = 0;
    // Original matrix values
    private float[] matrixValues = new float[9];
    /**
     * inSampleSize of the last decode from file; reused when a bitmap comes from the cache so the
     * stored value still describes it.
     */
    protected int sampleSize = 0;
    /**
     * Holds the cropped source and the filtered bitmap that draw shows; replaced contents are
     * recycled through it under the class lock.
     */
    protected NativeBitmap bitmapHolder = new NativeBitmap();
    /**
     * Blurred background drawn behind the photo when blurLevel is not -1; rebuilt by updateBlurBg
     * and lazily by renderTo and drawMasked.
     */
    protected Bitmap blurBgBitmap;
    /**
     * indicates whether this item has been used (touched)
     */
    protected boolean touched;
    /**
     * indicates whether this item should remain fixed even if 'clear' is
     * clicked
     */
    protected boolean locked;

    /**
     * The blur level comes from the saved preference rather than the field default.
     */
    public BaseItem() {
        super();
        blurLevel = AppPreferences.getImageBgBlurLevel(CollageMakerApplication.getAppContext());
    }

    public final boolean hasBlurBgUri() {
        return blurBgUri != null;
    }

    /**
     * Draws the on-screen preview: picks source or filtered bitmap by showAlternate, then
     * background, then clip, then photo. The background is drawn before clipCanvas so it still
     * covers the whole canvas. Nothing is drawn while the chosen bitmap is invalid, and the masked
     * path handles its own background and returns early.
     */
    @Override
    public void draw(Canvas canvas) {
        synchronized (BaseItem.class) {
            Bitmap bitmap;
            if (showAlternate) {
                bitmap = bitmapHolder.getSourceBitmap();
            } else {
                bitmap = bitmapHolder.getFilteredBitmap();
            }
            if (!BitmapUtils.isBitmapValid(bitmap)) {
                return;
            }

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG
                    | Paint.ANTI_ALIAS_FLAG);

            if (maskShapeEnabled) {
                drawMasked(canvas, bitmap, mMatrix, paint, maskScale);
                return;
            }
            // Mode 7 leaves the background transparent, blur level -1 fills it with the background
            // colour, and otherwise the blur bitmap is stretched over the view when it is valid.
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            } else if (blurLevel == -1) {
                canvas.drawColor(backgroundColor);
            } else {
                Bitmap blurBitmap = null;
                if (showAlternate) {
                    blurBitmap = blurredBitmap;
                } else {
                    blurBitmap = blurBgBitmap;
                }
                if (BitmapUtils.isBitmapValid(blurBitmap)) {
                    drawBlurBitmap(blurBitmap, canvas, paint);
                }
            }

            clipCanvas(canvas, viewWidth, viewHeight);
            try {
                canvas.drawBitmap(bitmap, mMatrix, paint);
            } catch (Exception e) {
                CrashFilter.logAndReport(context, e, "mBitmap=" + bitmap);
            }
        }
    }

    /**
     * Clips to the rectangle from the origin to the given size, but only for a nonzero clipMode
     * outside mode 7.
     */
    protected void clipCanvas(final Canvas canvas, int vWidth, int vHeight) {
        if (clipMode != 0 && positionMode != 7) {
            RectF rect1 = new RectF(0, 0, vWidth, vHeight);
            canvas.clipRect(rect1);
        }
    }

    /**
     * Decodes and filters the photo at output size for export, returning 0 on success, 773 when
     * decoding fails and 262 when filtering gives no valid bitmap. The sample size is fitted to
     * the longer requested side against the stored original size. The holder is recycled first,
     * under the class lock, so draw never uses it half-released.
     */
    @Override
    public int loadBitmaps(int width, int height) {
        synchronized (BaseItem.class) {
            if (bitmapHolder != null) {
                bitmapHolder.recycle();
            }
        }
        int sampleTarget = getSampleTarget(width, height);
        BitmapFactory.Options args = new BitmapFactory.Options();
        int sampleSize = BitmapUtils.calcSampleSize(sampleTarget, sampleTarget, orgImageWidth,
                orgImageHeight);
        args.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapUtils.decodeBitmap(context, originalUri, args, 1);
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            return 773;
        }
        // runFilterPipeline also stores its cropped and filtered results in the holder, so the
        // holder and this field now share the new bitmaps.
        filteredBitmap = runFilterPipeline(bitmap);
        if (!BitmapUtils.isBitmapValid(filteredBitmap)) {
            return 262;
        }
        previewBitmap = null;
        // Blur level 0 samples the blur source for the full output size; other levels cap the side
        // at 320, e.g. a 2048 target gives a 320 px sampling target, since a blurred image needs
        // little detail.
        if (blurLevel != -1) {
            if (blurLevel == 0) {
                args.inSampleSize = BitmapUtils.calcSampleSize(width, height, blurBgOrgWidth,
                        blurBgOrgHeight);
            } else {
                int bmpSide = Math.min(320, sampleTarget);
                args.inSampleSize = BitmapUtils.calcSampleSize(bmpSide, bmpSide, blurBgOrgWidth,
                        blurBgOrgHeight);
            }
            // Without a custom background Uri, previewBitmap is the same object as filteredBitmap
            // rather than a copy.
            if (getBlurBgUri() != null) {
                previewBitmap = BitmapUtils.decodeBitmap(context, getBlurBgUri(), args, 1);
            } else {
                previewBitmap = filteredBitmap;
            }
        }
        return 0;
    }

    /**
     * Renders the export at output size from filteredBitmap, throwing InvalidParameterException
     * when it is invalid, e.g. after an earlier renderTo recycled it. The three bitmaps it uses
     * are recycled at the end, so loadBitmaps must run again before another render.
     */
    @Override
    public void renderTo(final Bitmap output) {

        ReportUtils.appendReportLog("ImageItem/Save");

        Canvas canvas = new Canvas(output);

        if (!BitmapUtils.isBitmapValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }

        int sampleTarget = getSampleTarget(output.getWidth(), output.getHeight());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // preScale maps filteredBitmap pixels into the width x height space that mMatrix expects,
        // and postScale maps view to output space. For example, with width 1080, filteredBitmap
        // 2160, viewWidth 1080 and a 2160 target, this gives 0.5 and then 2. Both axes use
        // viewWidth.
        Matrix m = new Matrix(mMatrix);
        m.preScale(width / (float) filteredBitmap.getWidth(),
                height / (float) filteredBitmap.getHeight());
        m.postScale(sampleTarget / (float) viewWidth, sampleTarget / (float) viewWidth);
        fitMatrixToBounds(m, output.getWidth(), output.getHeight());
        if (maskShapeEnabled) {
            drawMasked(canvas, filteredBitmap, m, paint, maskScale);
        } else {
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            } else if (blurLevel == -1) {
                canvas.drawColor(backgroundColor);
            } else {
                // A square filtered image at blur level 0 with no custom background is used as the
                // background directly, without blurring.
                if (filteredBitmap.getWidth() == filteredBitmap.getHeight() && blurLevel == 0) {
                    if (getBlurBgUri() == null) {
                        blurBgBitmap = filteredBitmap;
                    }
                }
                // Otherwise the blur is built from the smaller preview when there is one, else
                // from the full filtered bitmap.
                if (!BitmapUtils.isBitmapValid(blurBgBitmap)) {
                    if (BitmapUtils.isBitmapValid(previewBitmap)) {
                        blurBgBitmap = createBlurBitmap(previewBitmap);
                    } else {
                        blurBgBitmap = createBlurBitmap(filteredBitmap);
                    }
                }
                if (BitmapUtils.isBitmapValid(blurBgBitmap)) {
                    Rect src = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());

                    RectF dst = new RectF(0, 0, output.getWidth(), output.getHeight());
                    // Applies the background matrix plus the custom background's EXIF rotation
                    // about the view centre, then scales uniformly so the mapped rectangle spans
                    // the canvas width. For example, a mapped width of 540 on a 1080 canvas gives
                    // sX = 2. The translate moves the scaled rectangle's corner to the origin.
                    // Math.abs guards against flipped mappings.
                    Matrix blurBgM = new Matrix(mBgMatrix);
                    if (blurBgRotation != 0 && getBlurBgUri() != null) {
                        blurBgM.postRotate(blurBgRotation, viewWidth / 2f, viewHeight / 2f);
                    }
                    RectF rect = new RectF();
                    blurBgM.mapRect(rect, dst);
                    float sX = (canvas.getWidth()) / Math.abs(rect.left - rect.right);
                    blurBgM.postScale(sX, sX);
                    blurBgM.mapRect(rect, dst);
                    canvas.save();
                    canvas.translate(-rect.left, -rect.top);
                    canvas.concat(blurBgM);
                    canvas.drawBitmap(blurBgBitmap, src, dst, paint);
                    canvas.restore();
                }
            }

            clipCanvas(canvas, output.getWidth(), output.getHeight());

            canvas.drawBitmap(filteredBitmap, m, paint);
        }

        // The bitmaps are recycled while the fields keep their references, and blurBgBitmap may be
        // the same object as filteredBitmap or previewBitmap.
        canvas.save();
        BitmapUtils.recycleBitmap(filteredBitmap);
        BitmapUtils.recycleBitmap(previewBitmap);
        BitmapUtils.recycleBitmap(blurBgBitmap);
    }

    /**
     * Only for mode 7: scales by the longer output side over the longer side of the item bounds
     * and shifts the bounds' top-left corner to the origin. For example, bounds at (20, 40) 1040
     * wide with a 2080 output give scale 2 and a shift of (-40, -80). The height is computed as
     * top minus bottom, hence the absolute values.
     */
    protected final void fitMatrixToBounds(final Matrix m, int drawWidth, int drawHeight) {
        if (positionMode == 7) {
            // Bounds of image
            RectF bounds = getBounds();
            float width = bounds.right - bounds.left;
            float height = bounds.top - bounds.bottom;
            float scale = Math.max(drawWidth, drawHeight) / Math.max(Math.abs(width), Math.abs(height));
            // Location adjustment
            m.postTranslate(-scale * bounds.left, -scale * bounds.top);
        }

    }

    /**
     * Reload bitmap from original Uri (This is used when filter changes)
     */
    public boolean reloadOriginal() {
        // Reloads at view size, rerunning both the crop and GPU filters.
        return reloadImage(originalUri);
    }

    /**
     * Reload bitmap from the target Uri
     */
    protected boolean reloadImage(Uri uri) {

        boolean success = reloadImageSized(uri, viewWidth, viewHeight);

        return success;
    }

    /**
     * Reload a bitmap from target URI of the given size
     */
    protected final boolean reloadImageSized(Uri uri, int width, int height) {
        boolean success = false;
        try {
            ReportUtils.appendReportLog("ImageItem/ReloadImage");
            BitmapFactory.Options args = new BitmapFactory.Options();
            Bitmap temp = null;
            int sampleTarget = getSampleTarget(width, height);
            Bitmap cacheBmp = BitmapCache.getInstance().getBitmap(uri.getPath());
            if (BitmapUtils.isBitmapValid(cacheBmp)) {
                temp = cacheBmp.copy(cacheBmp.getConfig(), true);
                args.inSampleSize = sampleSize;
                LogUtils.info("ImageItem", "Load from cache");
            }

            if (temp == null) {
                args.inJustDecodeBounds = true;
                BitmapUtils.decodeBounds(context, uri, args);
                orgImageHeight = args.outHeight;
                orgImageWidth = args.outWidth;
                blurBgOrgHeight = orgImageHeight;
                blurBgOrgWidth = orgImageWidth;
                // Reference comparison: only the exact originalUri object reuses the sizes just
                // read; any other Uri has its bounds read again, and negative sizes count as
                // failure.
                if (originalUri == uri) {
                    args.inSampleSize = BitmapUtils.calcFitSampleSize(sampleTarget, sampleTarget,
                            orgImageWidth, orgImageHeight);
                } else {
                    args.inJustDecodeBounds = true;
                    BitmapUtils.decodeBounds(context, uri, args);
                    int bmpHeight = args.outHeight;
                    int bmpWidth = args.outWidth;
                    if (bmpWidth < 0 || bmpHeight < 0) {
                        return false;
                    }
                    args.inSampleSize = BitmapUtils.calcFitSampleSize(sampleTarget, sampleTarget,
                            bmpWidth, bmpHeight);
                }

                args.inJustDecodeBounds = false;
                temp = BitmapUtils.decodeBitmap(context, uri, args, 1);
                if (temp != null && BitmapCache.getInstance().isCacheEnabled()) {
                    BitmapCache.getInstance().putBitmap(uri.getPath(),
                            temp.copy(temp.getConfig(), false));
                }
            }

            if (!BitmapUtils.isBitmapValid(temp)) {
                return false;
            }

            // On OutOfMemoryError, frees the bitmap, asks for collection and doubles the sample
            // size, which halves each side, then decodes and filters exactly once more. A second
            // OutOfMemoryError goes to the outer catch.
            try {
                LogUtils.log("ImageItem", "doFilter, uri=" + uri + ",sampleSize=" + args.inSampleSize);
                temp = runFilterPipeline(temp);
                LogUtils.log("ImageItem", "after doFilter, uri=" + uri + ",sampleSize=" + args.inSampleSize);
            } catch (OutOfMemoryError e) {
                LogUtils.log("ImageItem", "OutOfMemoryError in doFilter, uri=" + uri + ",sampleSize=" + args.inSampleSize);
                BitmapUtils.recycleBitmap(temp);
                System.gc();
                System.gc();

                args.inSampleSize *= 2;
                StringBuilder sb = new StringBuilder();
                sb.append("OutOfMemoryError in doFilter, uri=");
                sb.append(uri);
                sb.append(",decrease sampleSize=");
                sb.append(args.inSampleSize);
                sb.append(",then retry doFilter");
                LogUtils.log("ImageItem", sb.toString());
                Bitmap newTemp = BitmapUtils.decodeBitmap(context, uri, args, 1);
                if (!BitmapUtils.isBitmapValid(newTemp)) {
                    return false;
                }
                if (BitmapCache.getInstance().isCacheEnabled()) {
                    BitmapCache.getInstance().putBitmap(uri.getPath(),
                            newTemp.copy(newTemp.getConfig(), false));
                }
                temp = runFilterPipeline(newTemp);

                sb = new StringBuilder();
                sb.append("OutOfMemoryError in doFilter, uri=");
                sb.append(uri);
                sb.append(",after retry doFilter, bmp is null?");
                sb.append(temp == null);
                LogUtils.log("ImageItem", sb.toString());
            }
            if (!BitmapUtils.isBitmapValid(temp)) {
                return false;
            }

            sampleSize = args.inSampleSize;

            // Also rebuilds the blur background from the new filtered bitmap.
            setMainBitmap(temp);

            // Keeps the on-screen size when the bitmap size changes, e.g. an old width of 1000 and
            // a new one of 500 pre-scales mMatrix by 2.
            if (this.width != temp.getWidth()) {
                float multiple = 1.f * this.width / temp.getWidth();
                mMatrix.preScale(multiple, multiple);
            }
            this.width = temp.getWidth();
            this.height = temp.getHeight();

            // Scale that fits the bitmap inside the requested size, e.g. a 500x400 bitmap in
            // 1080x1920 gives min(2.16, 4.8) = 2.16.
            fitScale = Math.min(width * 1.0 / this.width * 1.0,
                    height * 1.0f / this.height * 1.0f);

            success = true;
        } catch (OutOfMemoryError oomE) {
            ReportUtils.appendReportLog("ReInit_OOM");
            LogUtils.w("", "ReInit_OOM" + " MaxMemory:" + MemoryInfo.getMaxMemory() + ",TotalMemory:"
                    + MemoryInfo.getTotalMemory() + ",FreeMemory:" + MemoryInfo.getFreeMemory());
            ShareUtils.reportException(oomE);
        }
        return success;

    }

    /**
     * Puts the shared default bitmap in the holder first so draw has something to show, then loads
     * originalUri at view size. It calls setState(0) only on success and turns exceptions into a
     * false result.
     */
    public boolean initImage() {
        boolean success = false;
        try {
            // Pre-load default bitmap
            Bitmap bitmap = GraphicsManager.getDefaultBitmap();
            bitmapHolder.setSourceBitmap(bitmap);

            // Load from file
            success = loadImage(originalUri);
            if (success) {
                setState(0);
            }
        } catch (Exception e) {
            LogUtils.log("ImageItem", "InitException", e);
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Indicate whether blur background image effect is enabled
     */
    public void setBlurEnabled(boolean enable) {
        // Takes effect at the next runFilterPipeline, which builds blurredBitmap only while this
        // is true.
        blurEnabled = enable;
        bitmapHolder.setUseNative(enable);
    }

    /**
     * Re-apply all filters on current image.
     *
     */
    public final boolean refreshFilter() {
        boolean success = true;
        if (gpuFilter == null) {
            return true;
        }

        // Source bitmap check
        LogUtils.w("ImageItem", "Do filter start" + bitmapHolder);
        if (!bitmapHolder.hasNativeData()) {
            success = reloadOriginal();
        } else {
            Bitmap output = gpuFilter.applyFilter(bitmapHolder.getSourceBitmap());
            bitmapHolder.setFilteredBitmap(output);
            if (this.width != output.getWidth()) {
                float multiple = 1.f * this.width / output.getWidth();
                mMatrix.preScale(multiple, multiple);
            }
            this.width = output.getWidth();
            this.height = output.getHeight();

            // mOriginalPoints holds the four corners, clockwise from top-left, then the center. mPoints receives them
            // mapped through mMatrix.
            mOriginalPoints[0] = 0;
            mOriginalPoints[1] = 0;

            mOriginalPoints[2] = this.width;
            mOriginalPoints[3] = 0;

            mOriginalPoints[4] = this.width;
            mOriginalPoints[5] = this.height;

            mOriginalPoints[6] = 0;
            mOriginalPoints[7] = this.height;

            mOriginalPoints[8] = this.width / 2.0f;
            mOriginalPoints[9] = this.height / 2.0f;

            // Fitted against the view size, e.g. view 1080x1080 and bitmap 2000x1000 gives 0.54.
            fitScale = Math.min(viewWidth * 1.0 / this.width * 1.0, viewHeight * 1.0f / this.height * 1.0f);

            mMatrix.mapPoints(mPoints, mOriginalPoints);
            LogUtils.w("ImageItem", "Do filter end" + bitmapHolder);
        }
        return success;

    }

    /**
     * Runs the crop filter and the GPU filter on the given bitmap.
     */
    private Bitmap runFilterPipeline(Bitmap source) {
        Bitmap bitmap = source;
        if (cropFilter != null) {
            bitmap = cropFilter.cropBitmap(bitmap);
            LogUtils.w("ImageItem", "mCropFilter=" + bitmap);
        }

        if (BitmapUtils.isBitmapValid(bitmap)) {
            bitmapHolder.setSourceBitmap(bitmap);
            bitmap = bitmapHolder.getSourceBitmap();
        }
        if (blurEnabled && !BitmapUtils.isBitmapValid(blurredBitmap)
                && BitmapUtils.isBitmapValid(bitmapHolder.getSourceBitmap())) {
            if (BitmapUtils.isBitmapValid(blurredBitmap)) {
                BitmapUtils.recycleBitmap(blurredBitmap);
            }
            // The custom background is used only while its file still exists on disk; otherwise
            // the cropped source itself is blurred.
            if (getBlurBgUri() == null || !FileUtils.fileExists(getBlurBgUri().getPath())) {
                blurredBitmap = createBlurBitmap(bitmapHolder.getSourceBitmap());
            } else {
                blurredBitmap = loadBlurBg(getBlurBgUri());
            }

        }
        // Gpu filter is not null
        if (gpuFilter != null) {
            if (BitmapUtils.isBitmapValid(bitmap)) {
                if (bitmap.getConfig() == null) {
                    Bitmap copyBitmap = bitmap.copy(
                            bitmap.getConfig() == null ? Bitmap.Config.RGB_565 : bitmap.getConfig(), true);
                    BitmapUtils.recycleBitmap(bitmap);
                    bitmap = copyBitmap;
                }
                
            }
            bitmap = gpuFilter.applyFilter(bitmap);
            LogUtils.w("ImageItem", "mGPUFilter=" + bitmap);
            bitmapHolder.setFilteredBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Load bitmap from main URI
     */
    protected boolean loadImage(final Uri uri) {
        // Loads at the current view size.
        return loadImageSized(uri, viewWidth, viewHeight);
    }

    /**
     * Load an image of the destined size from source uri
     * 
     * @param sourceUri source uri
     * @param width destined width
     * @param height destined height
     */
    protected final boolean loadImageSized(final Uri sourceUri, final int width, final int height) {
        boolean success = false;
        StopWatch.getInstance().start();
        exifDegree = BitmapUtils.getExifDegree(context, sourceUri);
        StopWatch.getInstance().logElapsedTime("get exifDegree");
        BitmapFactory.Options args = new BitmapFactory.Options();
        args.inJustDecodeBounds = true;
        BitmapUtils.decodeBounds(context, sourceUri, args);
        orgImageHeight = args.outHeight;
        orgImageWidth = args.outWidth;
        blurBgOrgHeight = orgImageHeight;
        blurBgOrgWidth = orgImageWidth;
        LogUtils.w("ImageItem", "imageUri=" + sourceUri.toString());
        LogUtils.w("ImageItem", "orgImageHeight=" + orgImageHeight
                + ", orgImageWidth=" + orgImageWidth);
        if (orgImageWidth >= 0 && orgImageHeight >= 0) {
            Bitmap temp = null;
            Bitmap cacheBmp = BitmapCache.getInstance().getBitmap(sourceUri.getPath());
            if (BitmapUtils.isBitmapValid(cacheBmp)) {
                LogUtils.info("ImageItem", "load from cache");
                temp = cacheBmp.copy(cacheBmp.getConfig(), true);
                args.inSampleSize = sampleSize;
            }
            if (temp == null) {
                LogUtils.info("ImageItem", "No bitmap cache find, reload from file");
                int sampleTarget = getSampleTarget(width, height);
                args.inSampleSize = BitmapUtils.calcFitSampleSize(sampleTarget, sampleTarget,
                        orgImageWidth, orgImageHeight);
                args.inJustDecodeBounds = false;
                temp = BitmapUtils.decodeBitmap(context, sourceUri, args, 1);
                sampleSize = args.inSampleSize;
                if (temp != null && BitmapCache.getInstance().isCacheEnabled()) {
                    BitmapCache.getInstance().putBitmap(sourceUri.getPath(),
                            temp.copy(temp.getConfig(), false));
                }

            }
            if (temp == null) {
                return false;
            } else {
                sampleSize = args.inSampleSize;
            }
            if (cropFilter == null) {
                LogUtils.w("ImageItem", "mCropFilter is Null");
            }
            // Seeds the EXIF rotation about the requested-size centre only on a crop filter that
            // is not yet initialized, so a restored or user-set crop is kept.
            if (cropFilter != null && !cropFilter.isInitialized()) {
                int exifDegree = this.exifDegree;
                Matrix m = new Matrix();
                m.postRotate(exifDegree, width / 2.f, height / 2.f);
                cropFilter.setMatrix(m);
            }

            try {
                LogUtils.w("ImageItem", "doFilter, uri=" + sourceUri + ",sampleSize=" + args.inSampleSize);
                temp = runFilterPipeline(temp);
                LogUtils.w("ImageItem", "after doFilter, uri=" + sourceUri + ",sampleSize=" + args.inSampleSize);
            } catch (OutOfMemoryError e) {
                LogUtils.w("ImageItem", "OutOfMemoryError in doFilter, uri=" + sourceUri + ",sampleSize=" + args.inSampleSize);
                BitmapUtils.recycleBitmap(temp);
                System.gc();
                System.gc();

                args.inSampleSize *= 2;
                StringBuilder sb = new StringBuilder();
                sb.append("OutOfMemoryError in doFilter, uri=");
                sb.append(sourceUri);
                sb.append(",decrease sampleSize=");
                sb.append(args.inSampleSize);
                sb.append(",then retry doFilter");
                LogUtils.w("ImageItem", sb.toString());
                Bitmap newTemp = BitmapUtils.decodeBitmap(context, sourceUri, args, 1);
                if (newTemp == null) {
                    LogUtils.w("ImageItem", "again create bitmap failed, bmp == null");
                    return false;
                }
                if (BitmapCache.getInstance().isCacheEnabled()) {
                    BitmapCache.getInstance().putBitmap(sourceUri.getPath(),
                            newTemp.copy(newTemp.getConfig(), false));
                }
                temp = runFilterPipeline(newTemp);

                sb = new StringBuilder();
                sb.append("OutOfMemoryError in doFilter, uri=");
                sb.append(sourceUri);
                sb.append(",after retry doFilter, bmp is null ? ");
                sb.append(temp == null);
                LogUtils.w("ImageItem", sb.toString());
            }
            setMainBitmap(temp);

            // Runs before width and height are updated, so it compares the previous item
            // orientation with the newly loaded bitmap.
            if (needsRotation()) {
                positionMode = 1;
            }
            if (mMatrix == null) {
                LogUtils.w("ImageItem", "matrix=null");
            }
            this.width = temp.getWidth();
            this.height = temp.getHeight();
            // Guarded so a zero side never divides.
            if (this.width > 0 && this.height > 0) {
                fullModeScale = (float) Math.max(this.width, this.height) / Math.min(this.width, this.height);
            }

            mOriginalPoints[0] = 0;
            mOriginalPoints[1] = 0;

            mOriginalPoints[2] = this.width;
            mOriginalPoints[3] = 0;

            mOriginalPoints[4] = this.width;
            mOriginalPoints[5] = this.height;

            mOriginalPoints[6] = 0;
            mOriginalPoints[7] = this.height;

            // Integer division, so odd sizes round down, e.g. 1001 gives 500.
            mOriginalPoints[8] = this.width / 2;
            mOriginalPoints[9] = this.height / 2;

            fitScale = Math.min(width * 1.0 / this.width * 1.0, height * 1.0f / this.height * 1.0f);

            // The corner points are mapped only after updateMatrix has rebuilt mMatrix, so mPoints
            // matches the new placement.
            updateMatrix();
            mMatrix.mapPoints(mPoints, mOriginalPoints);
            success = true;
        } else {
            success = false;
            AppConfig.lastError.set(772);
        }
        return success;
    }

    /**
     * True when the item's stored width/height and the holder's bitmap differ in orientation,
     * landscape against portrait or the reverse. Square shapes, zero sizes and modes 7 and 2 never
     * count.
     */
    protected boolean needsRotation() {
        if (bitmapHolder == null || width == 0 || height == 0
                || positionMode == 7
                || positionMode == 2) {
            return false;
        }
        return !((width <= height || bitmapHolder.getWidth() >= bitmapHolder.getHeight())
                && (width >= height || bitmapHolder.getWidth() <= bitmapHolder.getHeight()));
    }

    /**
     * Reapplies the background colour, which rebuilds the colour bitmap, when there is no blur,
     * and re-decodes the mask for the current index; does nothing without a mask.
     */
    protected void refreshMask() {
        if (maskShapeEnabled) {
            if (blurLevel == -1) {
                setBackgroundColor(backgroundColor);
            }
            setMaskShape(maskShapeIndex);
        }
    }

    public void updateMatrix() {
        computeMatrix(viewWidth, viewHeight, width, height);
    }

    /**
     * Rebuilds mMatrix from scratch: fit scale, then rotation and flips about the bitmap centre
     * with the rotated image moved back to the origin, then uniform scale, centring and the
     * positionMode adjustment. For example, view 1080x1080 and bitmap 2000x1000 give currentScale
     * 0.54, translateX 0 and translateY 270. Nothing happens while bitmapHolder is null.
     */
    public final void computeMatrix(int vWidth, int vHeight, int bWidth, int bHeight) {
        if (bitmapHolder != null) {
            getMatrix().reset();

            currentScale = Math.min((float) vHeight / bHeight, (float) vWidth / bWidth);
            if (angle != 0 || flipHorizontal || flipVertical) {
                int rotatedWidth;
                int rotatedHeight;
                if (isRotated90()) {
                    rotatedWidth = this.getHeight();
                    rotatedHeight = this.getWidth();
                } else {
                    rotatedWidth = this.getWidth();
                    rotatedHeight = this.getHeight();
                }
                mMatrix.postTranslate(-this.getWidth() / 2.0f,
                        -this.getHeight() / 2.0f);
                if (flipHorizontal) {
                    mMatrix.postScale(-1, 1, 0, 0);
                }
                if (flipVertical) {
                    mMatrix.postScale(1, -1, 0, 0);
                }
                mMatrix.postRotate(angle);

                mMatrix.postTranslate(rotatedWidth / 2.0f, rotatedHeight / 2.0f);
            }
            mMatrix.postScale((float) currentScale, (float) currentScale, 0, 0);
            float translateX = (float) (vWidth - bWidth * currentScale) / 2.f;
            float translateY = (float) (vHeight - bHeight * currentScale) / 2.f;

            // In mode 7, offsets under one pixel, negative ones included, are snapped to 0 so the
            // image starts at the edge.
            if (positionMode == 7) {
                if (translateX < 1.0f) {
                    translateX = 0;
                }
                if (translateY < 1.0f) {
                    translateY = 0;
                }

            }
            mMatrix.postTranslate(translateX, translateY);
            RectF rect = new RectF();
            RectF originalRect = new RectF(0, 0, bWidth, bHeight);
            mMatrix.mapRect(rect, originalRect);
            switch (positionMode) {
                // Cover mode scales about the view centre until both sides overshoot the view by 5
                // px, e.g. the 2000x1000 case above gives max(1085/1080, 1085/540) ≈ 2.009.
                case 2: {
                    double fitS = (vWidth + 5) / (bWidth * currentScale);
                    double fitS2 = (vHeight + 5) / (bHeight * currentScale);
                    mMatrix.postScale((float) Math.max(fitS,
                            fitS2), (float) Math.max(fitS, fitS2),
                            vWidth / 2.f, vHeight / 2.f);
                    currentScale *= Math.max(fitS, fitS2);
                    break;
                }

                // rect holds the bounds after centring, so these cases move the image flush to the
                // top-left (3, 4) or bottom-right (5, 6) corner.
                case 3:
                    mMatrix.postTranslate(-rect.left, -rect.top);
                    break;

                case 4:
                    mMatrix.postTranslate(-rect.left, -rect.top);
                    break;

                case 5:
                    mMatrix.postTranslate(vWidth - rect.right, vHeight - rect.bottom);
                    break;
                case 6:
                    mMatrix.postTranslate(vWidth - rect.right, vHeight - rect.bottom);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Matrix.equals compares the nine values, so any pan, zoom or rotation since initialMatrix
     * counts.
     */
    public final boolean hasMatrixChanged() {
        return !initialMatrix.equals(mMatrix);
    }

    public final void restoreMatrix() {
        mMatrix.set(initialMatrix);
    }

    /**
     * Scales about the item center and maps the corners again, so mPoints stays in step with mMatrix.
     */
    public final void scaleMatrix(float scale) {
        mMatrix.postScale(scale, scale,
                getCenterX(), getCenterY());
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    /**
     * Rebuilds blurBgBitmap from the custom background file when it exists, otherwise from the
     * holder's filtered bitmap. When the filtered bitmap is invalid, the old background is kept.
     */
    protected void updateBlurBg() {
        if (BitmapUtils.isBitmapValid(bitmapHolder.getFilteredBitmap())) {
            if (getBlurBgUri() == null || !FileUtils.fileExists(getBlurBgUri().getPath())) {
                blurBgBitmap = createBlurBitmap(bitmapHolder.getFilteredBitmap());
            } else {
                blurBgBitmap = loadBlurBg(getBlurBgUri());
            }
        }
    }

    /**
     * The blur radius is derived from the shared default bitmap, not from the source, and the item
     * angle is truncated to whole degrees.
     */
    protected final Bitmap createBlurBitmap(Bitmap source) {
        float blurRadius = GraphicsManager.getBlurRadius(context, GraphicsManager.getDefaultBitmap());
        return BitmapUtils.rotateAndCropBitmap(source, blurLevel, (int) angle, mBgMatrix, blurRadius);
    }

    /**
     * Axis-aligned box around the mapped width x height rectangle, so a rotated item gets the
     * enclosing box.
     */
    @Override
    public RectF getBounds() {
        RectF bounds = new RectF();
        RectF orginBounds = new RectF(0, 0, width, height);
        mMatrix.mapRect(bounds, orginBounds);
        return bounds;
    }

    /**
     * Release bitmaps
     */
    @Override
    public void releaseBitmaps() {
        synchronized (BaseItem.class) {
            if (bitmapHolder != null) {
                bitmapHolder.recycle();
            }
            boolean isRecycle = BitmapUtils.recycleBitmap(blurBgBitmap);
            LogUtils.w("ImageItem", "mBlurBgBitmap is recycled:" + isRecycle);
            blurBgBitmap = null;
            BitmapUtils.recycleBitmap(blurredBitmap);
            blurredBitmap = null;
        }
    }

    /**
     * @return the positionMode
     */
    public int getPositionMode() {
        return positionMode;
    }

    /**
     * @param positionMode the positionMode to set
     */
    public void setPositionMode(int positionMode) {
        this.positionMode = positionMode;
    }

    /**
     * @return the mFilteredBitmap
     */
    public final Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    /**
     * @return the mOrgBitmap
     */
    public final Bitmap getOrgBitmap() {
        return bitmapHolder.getFilteredBitmap();
    }

    /**
     * @param bitmap the filtered bitmap to set
     */
    private void setMainBitmap(final Bitmap bitmap) {
        synchronized (BaseItem.class) {
            bitmapHolder.setFilteredBitmap(bitmap);
            updateBlurBg();
        }
    }

    /**
     * @return the originalUri
     */
    public final Uri getOrgUri() {
        return originalUri;
    }

    /**
     * @param originalUri the originalUri to set
     */
    public final void setOrgUri(Uri originalUri) {
        // The crop is reset only when replacing one non-null Uri with a different one; the first
        // assignment keeps any crop already set.
        if (this.originalUri != null && !this.originalUri.equals(originalUri)) cropFilter = new ISCropFilter(); // a crop belongs to its photo
        this.originalUri = originalUri;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Acts only on a real change: rebuilds the blur background and colour bitmap, and marks the
     * item changed.
     */
    public void setBlurLevel(int blurLevel) {
        if (blurLevel != this.blurLevel) {
            this.blurLevel = blurLevel;
            updateBlurBg();
            getColorBitmap(backgroundColor);
            setChanged(true);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        getColorBitmap(color);
    }

    /**
     * Indices of 0 or less switch the mask off and still store the index. A positive index must
     * lie within AppConstants.maskResIds; the old mask is recycled first, and OutOfMemoryError
     * leaves the mask null, so masked drawing shows nothing.
     */
    public void setMaskShape(int i) {
        if (i <= 0) {
            maskShapeEnabled = false;
            maskShapeIndex = i;
        } else {
            maskShapeEnabled = true;
            if (BitmapUtils.isBitmapValid(maskBitmap)) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            maskShapeIndex = i;
            int maskRes = AppConstants.maskResIds[maskShapeIndex];
            try {
                maskBitmap = BitmapUtils.decodeResource(context, maskRes);
            } catch (OutOfMemoryError oomE) {
                maskBitmap = null;
            }
        }
    }

    public final int getMaskShapeIndex() {
        return maskShapeIndex;
    }

    public final float getMaskScale() {
        return maskScale;
    }

    public void setMaskScale(float maskScale) {
        this.maskScale = maskScale;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    /**
     * Returns the ratio of the longer side of the image to its shorter side.
     *
     */
    public float getFullModeScale() {
        return fullModeScale;
    }

    public final boolean isMaskShapeEnabled() {
        return maskShapeEnabled;
    }

    public void setMaskShapeEnabled(boolean maskShapeEnabled) {
        this.maskShapeEnabled = maskShapeEnabled;
    }

    /**
     * Sets the <code>touched</code> flag for this item
     */
    public final void markTouched() {
        touched = true;
    }

    /**
     * @return This item's touched flag
     */
    public final boolean isTouched() {
        return touched;
    }

    /**
     * Marks this item locked flag
     */
    public final void markLocked() {
        locked = true;
    }

    /**
     * @return This item's locked flag
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Check whether this image is rotated with 90 or 270 degrees, both mWidth and mHeight should
     * swap.
     */
    protected final boolean isRotated90() {
        boolean swapSides = false;
        if (viewWidth != viewHeight) {
            float rotation = getRotation();
            rotation = Math.round(rotation);
            rotation = rotation % 360;
            if (rotation >= 90 && rotation < 180) {
                swapSides = true;
            } else if (rotation >= 270 && rotation < 360) {
                swapSides = true;
            }
        }
        return swapSides;
    }

    public final int getSampleSize() {
        return sampleSize;
    }

    /**
     * Recomputes placement and re-maps the corner points so mPoints matches mMatrix.
     */
    public void refreshPositionMatrix() {
        updateMatrix();
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    /**
     * Returns the existing colour bitmap unchanged unless a mask is on with blur level -1; only
     * then is it recycled and rebuilt in the given colour.
     */
    public final Bitmap getColorBitmap(int color) {
        if (!maskShapeEnabled || blurLevel != -1) {
            return colorBitmap;
        }
        BitmapUtils.recycleBitmap(colorBitmap);
        colorBitmap = BitmapUtils.createColorBitmap(color);
        return colorBitmap;

    }

    /**
     * Stores settings, sizes, cloned filters and the matrix values in stateBundle. Cloning keeps
     * later filter edits out of the saved state. If cloning fails, the error is only printed and
     * the filters are missing from the bundle, so restoreState keeps its current ones.
     */
    @Override
    public void saveState() {
        super.saveState();

        if (originalUri != null) {
            stateBundle.putString("OrgFileUri", originalUri.toString());
        }
        stateBundle.putInt("Width", (int) width);
        stateBundle.putInt("Height", (int) height);
        stateBundle.putInt("PositionMode", positionMode);
        stateBundle.putInt("BlurLevel", blurLevel);
        stateBundle.putInt("OrgImageWidth", orgImageWidth);
        stateBundle.putInt("OrgImageHeight", orgImageHeight);
        stateBundle.putFloat("MaskScale", maskScale);

        stateBundle.putInt("MaskShapeIndex", maskShapeIndex);
        stateBundle.putBoolean("MaskShapeEnabled", maskShapeEnabled);

        try {
            stateBundle.putParcelable("gpuFilter", (Parcelable) gpuFilter.clone());
            stateBundle.putParcelable("cropFilter", (Parcelable) cropFilter.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        stateBundle.putInt("BlurBgOrgImageWidth", blurBgOrgWidth);
        stateBundle.putInt("BlurBgOrgImageHeight", blurBgOrgHeight);

        getMatrix().getValues(matrixValues);
        stateBundle.putFloatArray("OldMatrixValues", matrixValues);
        stateBundle.putFloat("fullModeScale", fullModeScale);
    }

    /**
     * Reads the values back with defaults for missing keys. setBlurLevel runs before the filters
     * are restored and rebuilds the background from the current holder only when the level
     * actually changes. refreshMask runs after the mask fields are set. The saved matrix goes to
     * setOldMatrix rather than into mMatrix.
     */
    @Override
    public void restoreState() {
        super.restoreState();

        String s1 = stateBundle.getString("OrgFileUri");
        if (s1 != null) {
            originalUri = Uri.parse(s1);
        }
        width = stateBundle.getInt("Width");
        height = stateBundle.getInt("Height");
        positionMode = stateBundle.getInt("PositionMode", 1);
        setBlurLevel(stateBundle.getInt("BlurLevel", -1));
        stateRestored = true;
        orgImageWidth = stateBundle.getInt("OrgImageWidth", 0);
        orgImageHeight = stateBundle.getInt("OrgImageHeight", 0);
        maskScale = stateBundle.getFloat("MaskScale", maskScale);

        maskShapeIndex = stateBundle.getInt("MaskShapeIndex", maskShapeIndex);
        maskShapeEnabled = stateBundle.getBoolean("MaskShapeEnabled",
                maskShapeEnabled);
        fullModeScale = stateBundle.getFloat("fullModeScale", fullModeScale);
        ISGPUFilter temFilter = (ISGPUFilter) stateBundle.getParcelable("gpuFilter");
        if (temFilter != null) {
            gpuFilter = temFilter;
        }

        ISCropFilter temCropFilter = (ISCropFilter) stateBundle.getParcelable("cropFilter");
        if (temCropFilter != null) {
            cropFilter = temCropFilter;
        }

        refreshMask();

        blurBgOrgWidth = stateBundle.getInt("BlurBgOrgImageWidth", 0);
        blurBgOrgHeight = stateBundle.getInt("BlurBgOrgImageHeight", 0);

        matrixValues = stateBundle.getFloatArray("OldMatrixValues");
        if (matrixValues != null) {
            Matrix matrix = new Matrix();
            matrix.setValues(matrixValues);

            setOldMatrix(matrix);
        }
    }

    /**
     * @return the blurBgUri
     */
    public Uri getBlurBgUri() {
        return blurBgUri;
    }

    /**
     * @param blurBgUri the blurBgUri to set
     */
    public void setBlurBgUri(Uri blurBgUri) {
        this.blurBgUri = blurBgUri;
        updateBlurBg();
    }

    /**
     * Load blur background image
     * 
     * @return the blurred background, created from the filtered bitmap if loading failed
     */
    private Bitmap loadBlurBg(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            blurBgRotation = BitmapUtils.getExifDegree(context, uri);
            StopWatch.getInstance().logElapsedTime("get exifDegree");
            BitmapFactory.Options args = new BitmapFactory.Options();
            args.inJustDecodeBounds = true;
            BitmapUtils.decodeBounds(context, uri, args);
            blurBgOrgHeight = args.outHeight;
            blurBgOrgWidth = args.outWidth;
            LogUtils.w("ImageItem", "blurBgOrgImageHeight=" + blurBgOrgHeight
                    + ", blurBgOrgImageWidth=" + blurBgOrgWidth);
            if (Math.min(blurBgOrgHeight, blurBgOrgWidth) >= 0) {
                args.inSampleSize = BitmapUtils.calcSampleSize(viewWidth, viewHeight, blurBgOrgWidth,
                        blurBgOrgHeight);
                args.inJustDecodeBounds = false;
                bitmap = BitmapUtils.decodeBitmap(context, uri, args, 1);
            }
        }
        if (bitmap == null) {
            bitmap = createBlurBitmap(bitmapHolder.getFilteredBitmap());
        } else {
            bitmap = createBlurBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Calculate sample size target for image drawing (initialization, reload, save)
     */
    protected int getSampleTarget(int left, int top) {
        return Math.max(left, top);
    }

    /**
     * Length of the mapped top edge over its unmapped length, e.g. 1000 px shown as 540 gives
     * 0.54; rotation alone leaves it unchanged.
     */
    @Override
    public final float getScaleRatio() {
        final float scaledWidth = DimensionUtils.getDistance(mPoints[0], mPoints[1], mPoints[2], mPoints[3]);
        final float orgWidth = DimensionUtils.getDistance(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[2], mOriginalPoints[3]);
        return scaledWidth / orgWidth;
    }

    /**
     * Ensures a blur background as renderTo does, then picks the colour bitmap (blur -1) or the
     * blur bitmap as background. The mask is drawn centred at its natural size and then scaled
     * about the canvas centre to maskScale of the canvas width, e.g. 1080 x 0.75 / 500 = 1.62.
     * With SRC_IN, the background and then the photo appear only where the mask is opaque. With
     * DST_ATOP, that content is kept and the background fills the area outside the mask.
     */
    private void drawMasked(Canvas canvas, Bitmap bitmap, Matrix matrix, Paint paint, float maskScale) {
        if (maskShapeEnabled && BitmapUtils.isBitmapValid(maskBitmap)) {
            if (bitmap.getWidth() == bitmap.getHeight() && blurLevel == 0 && getBlurBgUri() == null) {
                blurBgBitmap = bitmap;
            }
            if (!BitmapUtils.isBitmapValid(blurBgBitmap)) {
                if (BitmapUtils.isBitmapValid(previewBitmap)) {
                    blurBgBitmap = createBlurBitmap(previewBitmap);
                } else if (BitmapUtils.isBitmapValid(filteredBitmap)) {
                    blurBgBitmap = createBlurBitmap(filteredBitmap);
                }
            }
            Bitmap backgroundBitmap = null;
            if (blurLevel == -1 && BitmapUtils.isBitmapValid(colorBitmap)) {
                backgroundBitmap = colorBitmap;
            } else if (blurLevel != -1) {
                backgroundBitmap = blurBgBitmap;
            }
            Bitmap dstBmp = maskBitmap;
            float s = canvas.getWidth() * maskScale / maskBitmap.getWidth();
            Matrix m2 = new Matrix();
            float canvasC = canvas.getWidth() / 2;
            float canvasRC = canvas.getHeight() / 2;
            m2.postTranslate(canvasC - dstBmp.getWidth() / 2, canvasRC - dstBmp.getHeight() / 2);
            m2.postScale(s, s, canvasC, canvasRC);

            // Draw the mask in the layer
            try {
                canvas.drawBitmap(dstBmp, m2, paint);
            } catch (Exception e) {
                CrashFilter.logAndReport(context, e, "maskBitmap=" + dstBmp);
            }

            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));

            // Draw the background inside the mask
            if (BitmapUtils.isBitmapValid(backgroundBitmap)) {
                drawBlurBitmap(backgroundBitmap, canvas, paint);
            }

            clipCanvas(canvas, viewWidth, viewHeight);
            // Draw the image inside the mask
            try {
                canvas.drawBitmap(bitmap, matrix, paint);
            } catch (Exception e) {
                CrashFilter.logAndReport(context, e, "bitmap=" + bitmap);
            }
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_ATOP));
            if (BitmapUtils.isBitmapValid(backgroundBitmap)) {
                drawBlurBitmap(backgroundBitmap, canvas, paint);
            }

        }
    }

    /**
     * Stretches the whole bitmap onto the view rectangle from the origin without keeping its
     * aspect ratio; draw errors are logged and reported instead of thrown.
     */
    protected void drawBlurBitmap(Bitmap blurBitmap, Canvas canvas, Paint paint) {
        Rect src = new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight());

        float maxSide = Math.max(viewWidth, viewHeight);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        try {
            canvas.drawBitmap(blurBitmap, src, dst, paint);

        } catch (Exception e) {
            CrashFilter.logAndReport(context, e, "blurBitmap=" + blurBitmap);
        }
    }

    public final ISGPUFilter getGpuFilter() {
        return gpuFilter;
    }

    /**
     * The new crop is applied at the next load or reloadOriginal; refreshFilter on native data
     * does not re-crop.
     */
    public void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;
    }

    public final ISCropFilter getCropFilter() {
        return cropFilter;
    }    
}
