/*
 * Hands activation straight to the row's VisibilityTracker through setActive, passing the view and
 * adapter position unchanged.
 */
package com.jalralin.collagemaker.video.autoplay;

import android.view.View;

import com.jalralin.collagemaker.video.visibility.VisibilityTracker;

/**
 * Makes a guide row the playing one.
 */
public final class PlayerFactory {

    public void activate(VisibilityTracker item, View view, int position) {
        item.setActive(view, position);
    }
}
