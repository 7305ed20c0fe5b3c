package com.jalralin.baseutils.utils;

import java.util.Random;

/**
 * Geometry and random placement helpers.
 */
public final class DimensionUtils2 {
    private static final Random random = new Random();

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * A random int in [0, bound); 0 when bound is not positive.
     */
    public static int nextInt(int bound) {
        return bound > 0 ? random.nextInt(bound) : 0;
    }

}
