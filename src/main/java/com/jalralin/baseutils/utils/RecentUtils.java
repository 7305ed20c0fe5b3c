/*
 * Asks the media scanner to index one file path.
 */
package com.jalralin.baseutils.utils;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

/**
 * Makes a newly written picture (e.g. a camera shot) known to the media store, so it shows up in
 * the recent gallery lists.
 */
public final class RecentUtils {
    public static void addRecentFolder(Activity activity, String filePath) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // With null MIME types the scanner infers the type from the file, and with a null callback
        // nothing reports when scanning ends.
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{filePath}, null, null);
    }
}
