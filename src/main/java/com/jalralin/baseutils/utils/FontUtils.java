/*
 * Caches typefaces by their name string under one class-wide lock, so concurrent callers load each
 * font only once.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Loads typefaces by asset font name (from assets/fonts/) or by absolute path of a downloaded
 * font, once each. Returns null when the font cannot be loaded.
 */
public final class FontUtils {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            try {
                if (name.startsWith("/")) {
                    // A missing file yields null without attempting a load.
                    typeface = new File(name).exists() ? Typeface.createFromFile(name) : null;
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
                }
            } catch (Exception e) {
                LogUtils.log("FontUtils", "getTypeface failed: " + name + ", " + e);
                typeface = null;
            }
            // Failures are not cached, so a font that cannot be loaded now is tried again on the
            // next call with that name.
            if (typeface != null) {
                cache.put(name, typeface);
            }
        }
        return typeface;
    }
}
