/*
 * An immutable pair of ints with no checks, so zero or negative sizes are kept as given; toString
 * prints width and height joined by x, e.g. 640x480.
 */
package com.jalralin.baseutils.geometry;

/**
 * A width and height pair, e.g. the pixel size of a store image.
 */
public final class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
