/*
 * Gives each owner its own bitmap LruCache, with the budget set in megabytes and entries counted
 * in kilobytes; get and put accept null keys, and clear drops every entry.
 */
package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LruCache of bitmaps sized in MB.
 */
public final class BitmapCache2 {
    private final LruCache<String, Bitmap> cache;

    public BitmapCache2(int sizeMb) {
        // The budget is in KB to match sizeOf, and a size of 0 or less is raised to 1 MB, so 5
        // gives 5120 KB and -3 gives 1024 KB.
        cache = new LruCache<String, Bitmap>(Math.max(1, sizeMb) * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public Bitmap get(String key) {
        Bitmap bitmap = key != null ? cache.get(key) : null;
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
