/*
 * Records the length a file has when create is called; isExpired compares the file's current state
 * with that record, so a rewrite that keeps the same length still counts as current.
 */
package com.jalralin.baseutils.cache;

import java.io.File;
import java.io.IOException;

/**
 * A file known to FileCache, with the length it had when cached. It expires once the file is gone
 * or its length changed. maxSize is not used.
 */
public final class CachedFile {
    private final File file;
    private final long length;

    private CachedFile(File file) {
        this.file = file;
        this.length = file.length();
    }

    public static CachedFile create(File file, long maxSize) throws IOException {
        // Directories and missing paths are rejected with IOException, so every CachedFile starts
        // from an existing regular file.
        if (!file.isFile()) {
            throw new IOException("not a file: " + file);
        }
        return new CachedFile(file);
    }

    public boolean isExpired() {
        return !file.exists() || file.length() != length;
    }
}
