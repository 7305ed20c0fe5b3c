/*
 * Reports storage capacity for the internal data directory, for the external storage directory and
 * for the volume of any path, plus a check against a fixed minimum of free bytes.
 */
package com.jalralin.baseutils.utils;

import android.os.Environment;

import java.io.File;

/**
 * Storage sizes read through java.io.File. Sizes named *Space are in MB, the others in bytes.
 */
public final class StorageUtils {
    /**
     * Saving needs at least this much free space.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    private static long toMb(long bytes) {
        // Truncates, so 10,485,759 bytes gives 9 MB.
        return bytes / 1024 / 1024;
    }

    public static long getTotalInternalSpace() {
        return toMb(Environment.getDataDirectory().getTotalSpace());
    }

    public static long getFreeInternalSpace() {
        return toMb(Environment.getDataDirectory().getUsableSpace());
    }

    public static long getTotalExternalSpace() {
        // Gives 0 unless the external storage state is MEDIA_MOUNTED.
        return isExternalStorageMounted() ? toMb(Environment.getExternalStorageDirectory().getTotalSpace()) : 0;
    }

    public static long getFreeExternalSpace() {
        return isExternalStorageMounted() ? toMb(Environment.getExternalStorageDirectory().getUsableSpace()) : 0;
    }

    /**
     * Usable bytes on the volume holding path; the nearest existing parent is measured when path
     * does not exist yet.
     */
    public static long getAvailableSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Example: for /a/b/c.jpg where only /a exists, /a/b and then /a are tried and /a is
        // measured; a relative path with no existing ancestor ends at null and gives 0.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null ? file.getUsableSpace() : 0;
    }

    public static boolean hasEnoughSpace(String path) {
        // Compares bytes with bytes: 10 MB is 10,485,760 bytes, and a null path always fails
        // because it measures 0.
        return getAvailableSize(path) >= MIN_FREE_BYTES;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
