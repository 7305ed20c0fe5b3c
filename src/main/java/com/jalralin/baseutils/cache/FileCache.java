/*
 * Keeps a process-wide map from path to CachedFile so that repeat requests reuse an entry until it
 * reports expiry, after which CachedFile.create rebuilds it.
 */
package com.jalralin.baseutils.cache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class FileCache {

    private static final FileCache instance = new FileCache();

    /**
     * Entries are only added or overwritten, never removed.
     */
    private HashMap<String, CachedFile> cache = new HashMap<>();

    public static FileCache getInstance() {
        return instance;
    }

    private FileCache() {
    }

    public final CachedFile getFile(String path, long maxSize) {
        CachedFile cachedFile = null;
        if (cache.containsKey(path)) {
            cachedFile = cache.get(path);
            if (cachedFile == null || cachedFile.isExpired()) {
                cachedFile = null;
            }
        }

        if (cachedFile == null) {
            // If create throws IOException, any expired entry stays in the map and null is
            // returned.
            try {
                cachedFile = CachedFile.create(new File(path), maxSize);
                cache.put(path, cachedFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return cachedFile;
    }
}
