/*
 * Two static checks against Build.VERSION.SDK_INT that gate bitmap reuse features; each answer is
 * fixed for the life of the process.
 */
package com.jalralin.baseutils.compat;

import android.os.Build;

public final class ApiCompat {
    /**
     * BitmapFactory.Options.inBitmap exists from API 11.
     */
    public static boolean canReuseBitmaps() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * From KitKat a reused bitmap may be larger than the one decoded into it.
     */
    public static boolean canReuseLargerBitmaps() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
