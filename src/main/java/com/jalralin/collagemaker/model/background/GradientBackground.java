/*
 * Gradient background built from an orientation and an array of color stops. The start and end
 * colors are the first and last stops, so the array must be non-empty, and a one-stop array
 * returns the same color for both.
 */
package com.jalralin.collagemaker.model.background;

import android.graphics.drawable.GradientDrawable.Orientation;

public final class GradientBackground extends ResourceBackground {
    private int[] colors;
    private Orientation orientation;

    public GradientBackground(Orientation o, int[] c) {
        this.orientation = o;
        this.colors = c;
    }

    public final Orientation getOrientation() {
        return this.orientation;
    }

    public final int[] getColors() {
        return this.colors;
    }

    public final int getStartColor() {
        return this.colors[0];
    }

    public final int getEndColor() {
        return this.colors[this.colors.length - 1];
    }
}
