/*
 * Holds one picture's zoom and its scroll position as fractions; setting a ratio boxes the float,
 * and nothing clears it back to null again.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * Zoom and scroll position of one picture shown in a GridItemView. The scroll ratios are null
 * until the picture was scrolled (it is then shown centred).
 */
public final class GridImageState {
    private final Object source;
    private float scale = 1.0f;
    private Float scrollXRatio;
    private Float scrollYRatio;

    public GridImageState(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Float getScrollXRatio() {
        return scrollXRatio;
    }

    public void setScrollXRatio(float ratio) {
        scrollXRatio = ratio;
    }

    public Float getScrollYRatio() {
        return scrollYRatio;
    }

    public void setScrollYRatio(float ratio) {
        scrollYRatio = ratio;
    }
}
