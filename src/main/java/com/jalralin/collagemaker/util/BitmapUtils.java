/*
 * Static helpers that turn uris, paths and resources into bitmaps, read EXIF orientation and build
 * blurred, cropped backgrounds. The sized decoders first read only the header through
 * decodeBounds, pick inSampleSize with calcSampleSize or calcFitSampleSize, then decode with
 * decodeBitmap, which retries once at half size after running out of memory. When the header
 * cannot be read, they fall back to drawing a drawable resource. Failures end in null or 0 rather
 * than exceptions, and no state is kept between calls.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConstants;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Bitmap decoding (file, content and android.resource uris), sample sizes, EXIF rotation and the
 * blurred background, all in plain Java. Decoders return null on failure, out of memory included.
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Recycles a valid bitmap; returns whether it did.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        if (isBitmapValid(bitmap)) {
            bitmap.recycle();
            return true;
        }
        return false;
    }

    /**
     * Largest power of two that keeps both sides at least the requested size; 1 for unknown
     * sizes.
     */
    public static int calcSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0 || width <= 0 || height <= 0) {
            return sampleSize;
        }
        // Doubling stops before either side would drop below the request. For 4000x3000 at
        // 1000x1000, it tries 2 (2000x1500, kept) and then 4 (1000x750, too small), so the result
        // is 2.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Smallest power of two that brings both sides within the requested size, e.g. 4000x3000
     * into 2048x2048 gives 2.
     */
    public static int calcFitSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        // Integer division decides whether the picture fits: a 1000x800 picture for 2048x2048
        // never enters the loop and keeps 1. Sizes of zero or less also give 1, because neither
        // test can hold.
        while (width / sampleSize > reqWidth || height / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        // A uri without a scheme is taken as a plain file path and opened directly; every other
        // uri goes to the content resolver.
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.toString());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * Decodes through the content resolver (file, content and android.resource uris).
     */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            // Throwable is caught, so running out of memory and a failed open both end in null
            // after a log line.
            return decodeOrThrow(context, uri, options);
        } catch (Throwable e) {
            LogUtils.log(TAG, "decodeUri " + uri + " failed: " + e);
            return null;
        }
    }

    /**
     * Reads only the bounds into options; outWidth and outHeight stay -1 when the header cannot be
     * read.
     */
    public static void decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        options.outHeight = -1;
        decodeUri(context, uri, options);
    }

    /**
     * Decodes with options.inSampleSize multiplied by factor. Running out of memory doubles the
     * sample size once more; options keeps the sample size finally used.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options, int factor) {
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, options.inSampleSize) * Math.max(1, factor);
        // There are two attempts only. Starting at 4, an out-of-memory error retries at 8; a
        // second one leaves inSampleSize at 16 and returns null. Any other exception ends at once,
        // and a null from the decoder is returned as it is.
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                return decodeOrThrow(context, uri, options);
            } catch (OutOfMemoryError e) {
                LogUtils.log(TAG, "decodeBitmap OOM at sampleSize " + options.inSampleSize);
                options.inSampleSize *= 2;
            } catch (Exception e) {
                LogUtils.log(TAG, "decodeBitmap " + uri + " failed: " + e);
                return null;
            }
        }
        return null;
    }

    private static Bitmap decodeOrThrow(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = open(context, uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Decodes at least reqWidth x reqHeight (largest power-of-two reduction above it).
     */
    public static Bitmap decodeBitmap(Context context, int reqWidth, int reqHeight, Uri uri, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        decodeBounds(context, uri, options);
        // No readable size means the uri is not a decodable image, for example a vector drawable
        // named by an android.resource uri, so it is drawn instead.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return decodeDrawable(context, uri);
        }
        options.inSampleSize = calcSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight);
        options.inPreferredConfig = config;
        return decodeBitmap(context, uri, options, 1);
    }

    /**
     * Decodes so that the bitmap fits within maxWidth x maxHeight.
     */
    public static Bitmap decodeScaledBitmap(Context context, int maxWidth, int maxHeight, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        decodeBounds(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return decodeDrawable(context, uri);
        }
        options.inSampleSize = calcFitSampleSize(maxWidth, maxHeight, options.outWidth, options.outHeight);
        return decodeBitmap(context, uri, options, 1);
    }

    /**
     * Non-bitmap resources (vector or shape drawables) named by an android.resource uri are drawn.
     */
    private static Bitmap decodeDrawable(Context context, Uri uri) {
        if (context == null || uri == null || !"android.resource".equals(uri.getScheme())) {
            return null;
        }
        // The last path segment is looked up as a drawable name in the app's own package;
        // getIdentifier gives 0 when no such drawable exists, which ends in null.
        String name = uri.getLastPathSegment();
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId != 0 ? decodeResource(context.getResources(), resId) : null;
    }

    public static Bitmap decodeBitmapFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            // The string is parsed as a uri and turned into a file path by PathUtils.getUriPath
            // before decoding; any throwable, out of memory included, gives null.
            return BitmapFactory.decodeFile(PathUtils.getUriPath(Uri.parse(path)));
        } catch (Throwable e) {
            LogUtils.log(TAG, "decodeBitmapFile " + path + " failed: " + e);
            return null;
        }
    }

    /**
     * Decodes a drawable resource; drawables that are not bitmaps are drawn at their intrinsic
     * size (256 px when they have none).
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        if (res == null || resId == 0) {
            return null;
        }
        try {
            // BitmapFactory gives null for resources that are not bitmaps, such as vector or shape
            // drawables, and those take the drawing path below.
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            if (bitmap != null) {
                return bitmap;
            }
            Drawable drawable = res.getDrawable(resId, null);
            // A shape with no intrinsic size reports -1 and is drawn into a 256x256 bitmap.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 256;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 256;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable e) {
            LogUtils.log(TAG, "decodeResource " + resId + " failed: " + e);
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return context != null ? decodeResource(context.getResources(), resId) : null;
    }

    /**
     * Bitmap of frame frameId (AppConstants.resourceIds); null for 0 (no frame) or an unknown id.
     */
    public static Bitmap loadFrameBitmap(int frameId) {
        if (frameId <= 0 || frameId >= AppConstants.resourceIds.length) {
            return null;
        }
        return decodeResource(CollageMakerApplication.getAppContext(), AppConstants.resourceIds[frameId]);
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (Throwable e) {
            LogUtils.log(TAG, "createBitmap " + width + "x" + height + " failed: " + e);
            return null;
        }
    }

    /**
     * A small bitmap of one colour, to be stretched as a background.
     */
    public static Bitmap createColorBitmap(int color) {
        Bitmap bitmap = createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            bitmap.eraseColor(color);
        }
        return bitmap;
    }

    private static int toDegrees(int orientation) {
        // Only the three pure rotations map to degrees. Normal, flipped and transposed
        // orientations all give 0, so mirroring is never reported.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Clockwise rotation stored in the EXIF data of a file path; 0 when there is none.
     */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(PathUtils.getUriPath(Uri.parse(path)));
            return toDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Throwable e) {
            return 0;
        }
    }

    public static int getExifDegree(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        // File uris and absolute paths are read through their path. Other uris need the
        // InputStream constructor, which the platform ExifInterface has only from API 24 (N), so
        // older devices report 0.
        if (PathUtils.isFileOrAbsolutePath(uri.toString())) {
            return getExifRotation(uri.toString());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            return toDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Throwable e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A rotated copy; the bitmap itself for 0 degrees, null on failure.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (!isBitmapValid(bitmap)) {
            return null;
        }
        // Multiples of 360, negative ones included, return the same object rather than a copy, so
        // the caller must not recycle both the input and the result in that case.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Throwable e) {
            LogUtils.log(TAG, "rotateBitmap failed: " + e);
            return null;
        }
    }

    /**
     * The blurred background of an image: src reduced (longest side 320 px, 1024 px when not
     * blurred), turned and flipped as the matrix says (its scale and translation are left out;
     * angle is the rotation the matrix already holds), centre-cropped to the width/height ratio
     * (none when ratio &lt;= 0), then blurred more for each blur level (0 = not blurred).
     */
    public static Bitmap rotateAndCropBitmap(Bitmap src, int blurLevel, int angle, Matrix matrix, float ratio) {
        if (!isBitmapValid(src)) {
            return null;
        }
        try {
            // A 4000x3000 source at blur level 1 has maxSide 320, so scale is 0.08 and the reduced
            // picture is 320x240. Smaller sources are never enlarged, because scale is capped at
            // 1.
            int maxSide = blurLevel > 0 ? 320 : 1024;
            float scale = Math.min(1f, (float) maxSide / Math.max(src.getWidth(), src.getHeight()));
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            if (matrix != null) {
                float[] v = new float[9];
                matrix.getValues(v);
                // The determinant of the 2x2 part is the product of the axis scales, and dividing
                // by its square root removes a uniform scale. A 90-degree turn scaled by 2 holds
                // 0, -2, 2, 0, so det is 4, norm is 2 and turn becomes a pure 90-degree rotation.
                // The zeros drop translation, and a determinant of 0 adds no turn.
                float det = Math.abs(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y]);
                if (det > 0) {
                    float norm = (float) Math.sqrt(det);
                    Matrix turn = new Matrix();
                    turn.setValues(new float[]{v[Matrix.MSCALE_X] / norm, v[Matrix.MSKEW_X] / norm, 0,
                            v[Matrix.MSKEW_Y] / norm, v[Matrix.MSCALE_Y] / norm, 0, 0, 0, 1});
                    m.postConcat(turn);
                }
            }
            // createBitmap may hand back src itself when nothing changes it, which is why the
            // later steps compare against src before copying or recycling.
            Bitmap turned = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            Bitmap cropped = turned;
            if (ratio > 0) {
                int width = turned.getWidth();
                int height = turned.getHeight();
                int cropWidth = width;
                // ratio is width over height. The 240x320 result of the example turned 90 degrees,
                // with ratio 1, gives cropHeight 240, which fits, so a 240x240 square is cut from
                // offset (0, 40).
                int cropHeight = Math.round(width / ratio);
                if (cropHeight > height) {
                    cropHeight = height;
                    cropWidth = Math.round(height * ratio);
                }
                cropWidth = Math.max(1, Math.min(width, cropWidth));
                cropHeight = Math.max(1, Math.min(height, cropHeight));
                if (cropWidth != width || cropHeight != height) {
                    cropped = Bitmap.createBitmap(turned, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
                }
            }
            // The result is always mutable and never src, because blur writes into it; a read-only
            // or shared bitmap is copied first.
            Bitmap result = cropped.isMutable() && cropped != src ? cropped : cropped.copy(Bitmap.Config.ARGB_8888, true);
            // Intermediate bitmaps made here are recycled; src and the returned bitmap are left to
            // the caller.
            if (turned != src && turned != cropped && turned != result) {
                turned.recycle();
            }
            if (cropped != src && cropped != result) {
                cropped.recycle();
            }
            if (blurLevel > 0) {
                // The radius grows by 3 per level: level 1 blurs with 5 and level 3 with 11.
                blur(result, 2 + blurLevel * 3);
            }
            return result;
        } catch (Throwable e) {
            LogUtils.log(TAG, "transformBitmap failed: " + e);
            return null;
        }
    }

    /**
     * Blurs a mutable bitmap in place: three box blur passes of the radius in each direction,
     * which comes close to a gaussian blur.
     */
    public static void blur(Bitmap bitmap, int radius) {
        if (!isBitmapValid(bitmap) || radius < 1) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two full-size int arrays are needed, since each direction reads one array and writes the
        // other; for 320x240 that is 76800 ints each.
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass goes from pixels to buffer across rows and back to pixels down columns, so
        // after every pass the current result sits in pixels again for setPixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One box blur pass along rows (horizontal) or columns, edges clamped.
     */
    static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // The window always holds window pixels, because positions off either end repeat the edge
        // pixel through clamp.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[index(line, clamp(k, length), width, horizontal)];
                // Alpha uses the unsigned shift so that an alpha of 255 stays positive; each sum
                // stays below window * 256.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates. For one red row of 0, 30, 60 at radius 1, the sums
                // are 30, 90 and 150, giving 10, 30 and 50.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Sliding the window one step drops the pixel at i - radius and adds the one at i
                // + radius + 1, so each step costs the same whatever the radius.
                int pOut = in[index(line, clamp(i - radius, length), width, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Horizontal lines are rows, so i is the column; vertical lines are columns, so i is the
        // row. Both index a row-major array of the given width.
        return horizontal ? line * width + i : i * width + line;
    }
}
