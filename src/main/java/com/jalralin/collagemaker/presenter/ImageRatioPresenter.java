/*
 * Fits the selected picture to a newly chosen canvas ratio and lays it out again. On cancel it
 * restores the opening ratio and position mode through GraphicsManager and the base presenter.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Rect;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.e.listener.StoreView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

/**
 * Presenter of the ratio panel: fits the picture to the chosen canvas ratio and puts the previous
 * ratio back on cancel.
 */
public final class ImageRatioPresenter extends BasePresenter2<StoreView> {

    /**
     * Lays the pictures out again for the current ratio.
     */
    public void refreshLayout() {
        if (isAvailable()) {
            // The background item is rebuilt before the render request, so it follows the new
            // ratio.
            item.initBackgroundItem();
            view.requestRender();
        }
    }

    /**
     * Shows the picture in rect, already fitted to the ratio the panel has just set. A picture in
     * its original-ratio mode (7) goes back to fit mode, as the canvas no longer follows it.
     */
    public void applyRatioRect(Rect rect) {
        if (!isAvailable()) {
            return;
        }
        if (item.getPositionMode() == 7) {
            applyPositionMode(1);
            // Fit mode is also stored in the preferences, so it holds beyond this panel.
            AppPreferences.setImagePositionMode(context, 1);
        }
        adjustDisplay(rect);
        view.requestRender();
    }

    /**
     * Restores the ratio and position mode the panel was opened with.
     */
    public void restoreRatio(int positionMode, float ratio, Rect maxDisplaySize) {
        // The ratio is set first under the current position mode; then the opening position mode
        // is put back for the given maximum display size.
        GraphicsManager.setRatio(context, ratio, GraphicsManager.getPositionMode());
        updatePositionMode(maxDisplaySize, positionMode, false);
    }

    @Override
    public String getPresenterName() {
        return "ImageRatioPresenter";
    }
}
