/*
 * Thin readers over AppPreferences: the saved-picture count, and a flag that is false when the
 * HideGrain key was never written.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * Counts the user's saved pictures and holds tool visibility that depends on them.
 */
public final class ImageCountUtils {

    /**
     * Number of pictures saved so far.
     */
    public static int getCount(Context context) {
        return AppPreferences.getSavedCount(context);
    }

    /**
     * The grain tool is shown unless the "HideGrain" preference is set.
     */
    public static boolean isGrainHidden(Context context) {
        return AppPreferences.getPreferences(context).getBoolean("HideGrain", false);
    }
}
