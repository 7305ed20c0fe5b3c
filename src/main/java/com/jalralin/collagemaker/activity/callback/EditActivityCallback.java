package com.jalralin.collagemaker.activity.callback;

import android.view.View;

/**
 * What the editing canvas (ItemView) asks of the edit screen.
 */
public interface EditActivityCallback {

    /**
     * Redraws the layers of the mask (the edit view contract's name for it).
     *
     * @param mask bit flags: 1 item view, 2 background, 4 doodle, 8 swap overlay
     */
    void setSelectedTab(int mask);

    View getSwapOverlapView();

    boolean isSwapEnabled();

    boolean isScaleEnabled();

    boolean isRotateEnabled();

    boolean isFlipEnabled();

    float getTargetZoomScale();
}
