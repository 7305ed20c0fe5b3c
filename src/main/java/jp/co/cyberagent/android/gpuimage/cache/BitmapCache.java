/*
 * Decodes an image from a path string into a Bitmap and keeps a soft reference to one decoded
 * bitmap, so that a later decode can write into that bitmap's memory instead of allocating new
 * memory. loadBitmap first reads only the image bounds. It then asks findReusableBitmap whether
 * the held bitmap can take an image of that size, and only then decodes the pixels. recycle frees
 * the held bitmap and drops the reference, so the next decode stores a new one.
 */
package jp.co.cyberagent.android.gpuimage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.jalralin.baseutils.compat.ApiCompat;
import com.jalralin.baseutils.utils.PathUtils;

import java.lang.ref.SoftReference;

import com.jalralin.collagemaker.util.BitmapUtils;

public final class BitmapCache {
    /**
     * Holds at most one bitmap. The garbage collector may clear it under memory pressure, so every
     * read checks get() for null.
     */
    private SoftReference<Bitmap> bitmapRef;

    /**
     * Returns null for a null or empty path. Otherwise it returns whatever the second decode
     * gives, which may be null.
     */
    public Bitmap loadBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(getClass().getSimpleName(), "getBitmapFromDisk failed: uri == null");
            return null;
        }
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inSampleSize = 1;
        outOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This first pass only fills outWidth and outHeight without allocating pixels, and
        // findReusableBitmap needs those sizes.
        outOptions.inJustDecodeBounds = true;
        BitmapUtils.decodeUri(context, PathUtils.stringToUri(path), outOptions);
        if (ApiCompat.canReuseBitmaps()) {
            // Android only decodes into an inBitmap that is mutable, so the result must be mutable
            // too.
            outOptions.inMutable = true;
            Bitmap inBitmap = findReusableBitmap(outOptions);
            if (inBitmap != null) {
                outOptions.inBitmap = inBitmap;
            }
        }
        // This must be reset before the real decode, or the second pass would again return no
        // pixels.
        outOptions.inJustDecodeBounds = false;
        Bitmap b = BitmapUtils.decodeUri(context, PathUtils.stringToUri(path), outOptions);
        // The reference is replaced only when empty or cleared. If the decode reused the held
        // bitmap, b is that same object and the reference stays as it is.
        if (b != null && (bitmapRef == null || bitmapRef.get() == null)) {
            bitmapRef = new SoftReference<>(b);
        }
        return b;
    }

    /**
     * Frees the held bitmap's pixels. Any earlier loadBitmap result that is that same object
     * becomes unusable afterwards.
     */
    public void recycle() {
        if (bitmapRef != null && BitmapUtils.isBitmapValid(bitmapRef.get())) {
            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap.isRecycled();
            }
            bitmapRef = null;
        }
    }

    private Bitmap findReusableBitmap(BitmapFactory.Options options) {
        boolean matched;
        if (bitmapRef == null || bitmapRef.get() == null) {
            return null;
        }
        synchronized (bitmapRef) {
            // get() is read again inside the lock because the referent can be cleared between the
            // outer check and this point.
            if (bitmapRef.get() == null || !bitmapRef.get().isMutable()) {
                return null;
            }
            Bitmap reuseBitmap = bitmapRef.get();
            // Without larger-bitmap reuse, only an exact width and height match at inSampleSize 1
            // qualifies.
            if (!ApiCompat.canReuseLargerBitmaps()) {
                // Only a bitmap of exactly the same size can be reused
                if (reuseBitmap.getWidth() == options.outWidth &&
                        reuseBitmap.getHeight() == options.outHeight && options.inSampleSize == 1) {
                    matched = true;
                } else {
                    matched = false;
                }
            } else {
                // This counts pixels, not bytes. Bytes per pixel come from the held bitmap's
                // config, and unlisted configs fall back to 1. For example, 1000x800 at
                // inSampleSize 1 gives 800000 pixels; with an ARGB_8888 held bitmap that needs
                // 3200000 bytes, and it matches only if getAllocationByteCount is at least that.
                int byteCount = (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize);
                Bitmap.Config config = reuseBitmap.getConfig();
                int pixelBytes = 1;
                if (config == Bitmap.Config.ARGB_8888) {
                    pixelBytes = 4;
                } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
                    pixelBytes = 2;
                } else if (config == Bitmap.Config.ALPHA_8) {
                    pixelBytes = 1;
                }
                if (byteCount * pixelBytes <= reuseBitmap.getAllocationByteCount()) {
                    matched = true;
                } else {
                    matched = false;
                }
            }
            if (matched) {
                return bitmapRef.get();
            }
        }
        return null;
    }
}
