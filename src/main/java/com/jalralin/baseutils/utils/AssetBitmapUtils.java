/*
 * Decodes images from the app's assets through one private helper that opens, decodes and always
 * closes the asset stream, returning null instead of throwing. decodeSampledBitmap makes two
 * passes over the same asset: a bounds-only pass to learn the size, then a real decode at a
 * computed sample size. decodeFromAssets makes a single pass with the caller's options.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes bitmaps stored under assets/. Returns null on any failure, out of memory included.
 */
public final class AssetBitmapUtils {

    private static Bitmap decode(Context context, String assetPath, BitmapFactory.Options options) {
        // Declared outside the try so the finally block can close whatever was opened, however the
        // method exits.
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Throwable e) {
            LogUtils.log("AssetBitmapUtils", "decode " + assetPath + " failed: " + e);
            return null;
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
     * Reads the bounds first, then decodes with the largest power-of-two sample size that keeps
     * both sides at least the requested size.
     */
    public static Bitmap decodeSampledBitmap(Context context, String assetPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this returns no bitmap but fills outWidth and outHeight; a
        // missing or unreadable asset leaves them non-positive.
        decode(context, assetPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: a 1000x800 asset with a 200x200 request doubles the size to 2 (500x400) and
        // then 4 (250x200), and stops because 1000/8 is 125, below 200, so the decode is about
        // 250x200.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(context, assetPath, options);
    }

    /**
     * Decodes with the given options, multiplying their sample size by factor (at least 1).
     */
    public static Bitmap decodeFromAssets(Context context, String assetPath, BitmapFactory.Options options, int factor) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // Changes the caller's options object in place; an unset sample size of 0 counts as 1, so
        // factor 3 gives 3.
        options.inSampleSize = Math.max(1, options.inSampleSize) * Math.max(1, factor);
        return decode(context, assetPath, options);
    }
}
