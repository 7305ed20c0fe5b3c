/*
 * Builds linear gradient drawables. createDrawable is the two-colour top-to-bottom shortcut over
 * createGradientDrawable, which takes any orientation and colour array.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.graphics.drawable.GradientDrawable;

public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        // The linear type spreads the given colours evenly along the orientation, in the order of
        // the array.
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    /**
     * Top-to-bottom gradient between two colours.
     */
    public static GradientDrawable createDrawable(int startColor, int endColor) {
        return createGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
    }
}
