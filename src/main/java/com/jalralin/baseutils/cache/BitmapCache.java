/*
 * Keeps one shared LruCache whose budget and entry sizes are both counted in kilobytes, reached
 * only through getInstance, so every caller of getBitmap and putBitmap reads and fills the same
 * map.
 */
package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide cache of decoded source images keyed by uri path, an eighth of the heap in size.
 */
public final class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();
    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // maxMemory is in bytes, so dividing by 1024 gives KB and then by 8 an eighth; a 256 MB
        // heap gives 32768 KB.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // An entry under 1 KB still counts as 1, so no entry is free; a 100x100 ARGB_8888
                // bitmap is 40000 bytes, which counts as 39.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    public boolean isCacheEnabled() {
        return true;
    }

    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        // A bitmap recycled elsewhere is reported as a miss, but it stays in the map until the
        // LruCache evicts it.
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
