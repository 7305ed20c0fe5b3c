/*
 * Bitmaps go in through addBitmapToCache, which fills the memory tier and writes a file for the
 * key only if none exists, and come out of getBitmapFromMemCache and getBitmapFromDiskCache, which
 * BitmapWorker calls in load and in its pool task. CacheParams is read once in the constructor for
 * the memory size and whether the memory tier exists, while diskCacheEnabled is checked again on
 * every disk call. clearMemory empties memory alone; clearCache empties both tiers.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.IoUtils;
import com.jalralin.baseutils.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Memory cache of decoded bitmaps (an LruCache sized in KB) plus an optional disk cache that keeps
 * each bitmap encoded in a file named by the md5 of its key.
 */
public final class ImageCache {

    public static final class CacheParams {
        public File diskCacheDir;
        /**
         * In kilobytes; 0 or less makes the constructor use an eighth of the heap.
         */
        public int memCacheSize;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;

        public CacheParams(Context context, String uniqueName) {
            // The directory is a child of the app cache directory, e.g. getCacheDir()/thumbs for
            // uniqueName thumbs.
            this(new File(context.getCacheDir(), uniqueName).getAbsolutePath());
        }

        public CacheParams(String dirPath) {
            diskCacheDir = new File(dirPath);
        }

        /**
         * Sets the memory cache to an eighth of the heap.
         */
        public void applyDefaults() {
            // For a 192 MB heap: 201326592 / 1024 / 8 = 24576 KB.
            memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        }

        /**
         * The gallery lists photos, never videos.
         */
        public static boolean isVideoMode() {
            return false;
        }
    }

    private final CacheParams params;
    /**
     * Null when memoryCacheEnabled is false; getBitmapFromMemCache then always misses and
     * addBitmapToCache writes to disk only.
     */
    private LruCache<String, Bitmap> memoryCache;

    public ImageCache(CacheParams params) {
        this.params = params;
        if (params.memoryCacheEnabled) {
            // Uses the same eighth-of-heap default as applyDefaults, so calling applyDefaults
            // changes the size only for callers that read memCacheSize themselves.
            int size = params.memCacheSize > 0 ? params.memCacheSize : (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            memoryCache = new LruCache<String, Bitmap>(size) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counted in KB to match the budget, with at least 1 per entry.
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };
        }
        if (params.diskCacheEnabled) {
            // Runs on every construction, including each rebuild by BitmapWorker.initialize after
            // closeCache.
            FileUtils.recreateDirectory(params.diskCacheDir.getAbsolutePath());
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        Bitmap bitmap = memoryCache != null ? memoryCache.get(key) : null;
        // A recycled bitmap counts as a miss.
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    private File diskFile(String key) {
        // The same key always maps to the same file, which is how a later load finds its disk hit.
        return new File(params.diskCacheDir, IoUtils.md5Hash(key));
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        if (!params.diskCacheEnabled) {
            return null;
        }
        File file = diskFile(key);
        // A missing file gives null, and so does a file BitmapFactory cannot decode; the caller
        // then decodes from the source.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        if (memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
        if (params.diskCacheEnabled) {
            File file = diskFile(key);
            // An existing file is kept as is, so the first bitmap stored for a key is the one
            // later disk hits return.
            if (!file.exists()) {
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // Bitmaps with alpha go to PNG to keep transparency and opaque ones to
                        // JPEG; the quality of 90 applies to JPEG, since PNG is lossless.
                        bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        // Closed in finally so a compress that throws still releases the file
                        // handle.
                        out.close();
                    }
                } catch (Exception e) {
                    LogUtils.log("ImageCache", "disk cache write failed: " + e);
                    // A failed write deletes the partial file, so getBitmapFromDiskCache cannot
                    // decode a truncated image and the next add tries again because the file no
                    // longer exists.
                    file.delete();
                }
            }
        }
    }

    public void clearMemory() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Empties the memory cache and deletes the disk cache files.
     */
    public void clearCache() {
        clearMemory();
        if (params.diskCacheEnabled) {
            // listFiles gives null when the directory is missing or unreadable; a subdirectory
            // that still holds files is not removed by delete.
            File[] files = params.diskCacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
