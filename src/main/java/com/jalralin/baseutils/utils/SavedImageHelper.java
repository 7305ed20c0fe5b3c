/*
 * Requests a media scan of a saved file and reports it as a JPEG.
 */
package com.jalralin.baseutils.utils;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

/**
 * Registers a saved picture with the media store so galleries show it.
 */
public final class SavedImageHelper {
    public static void onImageSaved(Activity activity, String savedPath) {
        // Nothing is scanned for a null activity, an empty path, or a path that
        // FileUtils.fileExists rejects.
        if (activity == null || TextUtils.isEmpty(savedPath) || !FileUtils.fileExists(savedPath)) {
            return;
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{savedPath},
                new String[]{"image/jpeg"}, null);
    }
}
