/*
 * Keeps one Bitmap object that serves as both the source image and the filtered image. In native
 * mode, pixel copies of each state are held in native memory through GPUImageNativeLibrary ids,
 * and each getter first overwrites the shared bitmap's pixels from the matching copy. Outside
 * native mode, both getters simply return the last bitmap that was set. In native mode
 * setSourceBitmap must run before setFilteredBitmap, because it records the size the filtered
 * bitmap has to match. Every native call is serialized on the class lock, and -1 marks an id with
 * no copy.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.util.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class NativeBitmap {

    /**
     * Copies are made only while this is true, so it has to be set before setSourceBitmap.
     */
    private boolean useNative = false;
    /**
     * Id of the native copy of the source pixels, or -1 when there is none.
     */
    private int nativeSourceId = -1;
    private int nativeFilteredId = -1;

    public final void setUseNative(boolean useNative) {
        this.useNative = useNative;
    }

    /**
     * Written only in setFilteredBitmap, where it is used for the size check.
     */
    private Point bitmapSize;
    /**
     * Size of the source recorded in native mode; any filtered bitmap must match it.
     */
    private Point filteredSize;

    public final boolean hasNativeData() {
        return nativeSourceId != -1;
    }

    private Bitmap bitmap;

    public final Bitmap getSourceBitmap() {
        // Restore the pixels of the shared bitmap from the native copy
        if (useNative)
            synchronized (NativeBitmap.class) {
                // The copy length is the bitmap's current byte count, so the bitmap must still
                // have the size and config it had when copied; for example, 100x100 ARGB_8888 is
                // 40000 bytes.
                if (nativeSourceId != -1 && bitmap != null)
                    GPUImageNativeLibrary.replaceBitmapData(bitmap,
                            nativeSourceId,
                            bitmap.getByteCount());
            }
        return bitmap;
    }

    public final Bitmap getFilteredBitmap() {
        // With no filtered copy yet, the bitmap comes back with whatever pixels it last held.
        if (useNative)
            synchronized (NativeBitmap.class) {
                if (nativeFilteredId != -1 && bitmap != null)
                    GPUImageNativeLibrary.replaceBitmapData(bitmap,
                            nativeFilteredId,
                            bitmap.getByteCount());
            }
        return bitmap;
    }

    public final Bitmap getBitmap(boolean sourceOrFiltered) {
        // true selects the source state and false the filtered state.
        return sourceOrFiltered ? getSourceBitmap() : getFilteredBitmap();
    }

    public final void setSourceBitmap(final Bitmap bitmap) {
        // The previous bitmap is recycled unless the same object is passed again, so callers must
        // not keep using it.
        if (this.bitmap != bitmap) {
            BitmapUtils.recycleBitmap(this.bitmap);
        }

        Bitmap newBitmap = bitmap;

        if (useNative) {
            // Native copies require ARGB_8888 pixel data
            if (newBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                // For example, an RGB_565 input is redrawn into a new ARGB_8888 bitmap and the
                // caller's bitmap is then recycled.
                newBitmap = Bitmap.createBitmap(newBitmap.getWidth(),
                        newBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(newBitmap);
                bitmapCanvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                bitmap.recycle();
            }
            
            filteredSize = new Point(newBitmap.getWidth(), 
                    newBitmap.getHeight());

            synchronized (NativeBitmap.class) {
                // The old native copies are freed before their ids are overwritten.
                if (nativeSourceId != -1)
                    GPUImageNativeLibrary.releaseBitmapData(nativeSourceId);
                if (nativeFilteredId != -1) {
                    GPUImageNativeLibrary.releaseBitmapData(nativeFilteredId);
                    // The filtered id is reset to -1 so that getFilteredBitmap cannot restore a
                    // result made from the previous source.
                    nativeFilteredId = -1;
                }
                nativeSourceId = GPUImageNativeLibrary.copyBitmapData(newBitmap,
                        newBitmap.getByteCount());
            }
        }

        // Outside native mode the argument is stored as is, with no conversion and no copy.
        this.bitmap = newBitmap;
    }

    public final void setFilteredBitmap(final Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            BitmapUtils.recycleBitmap(this.bitmap);
        }
        
        this.bitmap = bitmap;
        
        if (useNative) {
            // A 1024x768 source needs a 1024x768 filtered bitmap; in native mode this also throws
            // if no source was set.
            bitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
            if (filteredSize == null || filteredSize.x != bitmapSize.x
                    || filteredSize.y != bitmapSize.y) {
                throw new IllegalStateException(
                        "mFilteredSize is not right");
            }
            
            synchronized (NativeBitmap.class) {
                if (nativeFilteredId != -1)
                    GPUImageNativeLibrary.releaseBitmapData(nativeFilteredId);
                nativeFilteredId = GPUImageNativeLibrary.copyBitmapData(bitmap,
                        bitmap.getByteCount());
            }
        }
    }
    
    /**
     * Frees both native copies and recycles the bitmap; a second call finds nothing left to free.
     */
    public final void recycle() {
        LogUtils.log("NativeBitmap", "recycle");
        
        synchronized (NativeBitmap.class) {
            if (nativeSourceId != -1) {
                GPUImageNativeLibrary.releaseBitmapData(nativeSourceId);
                nativeSourceId = -1;
            }
            if (nativeFilteredId != -1) {
                GPUImageNativeLibrary.releaseBitmapData(nativeFilteredId);
                nativeFilteredId = -1;
            }
        }
        
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    
    public final int getWidth() {
        // Requires a bitmap to be set; after recycle this throws.
        return bitmap.getWidth();
    }
    
    public final int getHeight() {
        return bitmap.getHeight();
    }
}
