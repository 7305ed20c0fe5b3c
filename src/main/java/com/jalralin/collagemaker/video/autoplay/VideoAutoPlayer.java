/*
 * Called from the list's scroll handling: onScrollIdle gets an inclusive first-to-last range, and
 * onScrolling gets a first position and a count.
 */
package com.jalralin.collagemaker.video.autoplay;

import com.jalralin.collagemaker.video.helper.AutoPlayHelper;

/**
 * Picks the guide row to play from the list's scroll state.
 */
public interface VideoAutoPlayer {

    void onScrollIdle(AutoPlayHelper helper, int firstVisible, int lastVisible);

    void onScrolling(AutoPlayHelper helper, int firstVisible, int visibleCount, int scrollState);
}
