/*
 * The percentage puts rows of any height on one scale, so the caller can compare them directly.
 */
package com.jalralin.collagemaker.video.visibility;

import android.view.View;

/**
 * A list row that can tell how much of it is on screen and can be made the active (playing) row.
 */
public interface VisibilityTracker {

    /**
     * @return 0..100, the share of the row's height that is visible
     */
    int getVisibilityPercents(View view);

    /**
     * Gets the row view and its list position; what activation does is left to the implementation.
     */
    void setActive(View view, int position);
}
