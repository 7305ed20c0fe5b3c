/*
 * An empty final class that only its own code can instantiate.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * Monitor shared by the texture items while they release their bitmaps.
 */
final class ItemLock {
    private ItemLock() {
    }
}
