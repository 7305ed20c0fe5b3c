/*
 * Callback that VideoLoader fires after each switch to a new guide video. An empty default lets
 * implementers skip it.
 */
package com.jalralin.collagemaker.video.loader;

import com.jalralin.collagemaker.video.meta.GuideVideoInfo;

/**
 * Told when VideoLoader switches to another guide video. Every member is optional.
 */
public interface VideoLoaderListener {

    default void onPlayerItemChanged(GuideVideoInfo info) {
    }
}
