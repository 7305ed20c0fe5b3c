/*
 * Keeps the photo list across recreation by writing each item's original URI string into a Bundle
 * and reading the list back, and reads a separate flag that marks a fast collage.
 */
package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves and restores the editor's photo list across recreation.
 */
public final class PhotoStateStore {
    private static final String KEY_FILE_PATHS = "KEY_FILE_PATHS";

    public static void saveFilePaths(Bundle bundle, List<GridImageItem> items) {
        // With a null bundle or list nothing is written, so loadFilePaths later returns null
        // rather than an empty list.
        if (bundle == null || items == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (GridImageItem item : items) {
            // Null items and items without an original URI are skipped, so the saved list can be
            // shorter than the photo list.
            if (item != null && item.getOrgUri() != null) {
                paths.add(item.getOrgUri().toString());
            }
        }
        bundle.putStringArrayList(KEY_FILE_PATHS, paths);
    }

    public static ArrayList<String> loadFilePaths(Bundle bundle) {
        // Null both when there is no bundle and when nothing was saved under the key.
        return bundle != null ? bundle.getStringArrayList(KEY_FILE_PATHS) : null;
    }

    public static boolean isFastCollage(Bundle bundle) {
        // Reads a key this class never writes; a missing key or a null bundle both read as false.
        return bundle != null && bundle.getBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", false);
    }
}
