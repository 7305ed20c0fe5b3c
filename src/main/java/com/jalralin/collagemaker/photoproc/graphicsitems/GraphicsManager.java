package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * The other name callers use for the ItemUtils facade: the same static members, one
 * implementation.
 */
public final class GraphicsManager extends ItemUtils {
    private GraphicsManager() {
    }
}
