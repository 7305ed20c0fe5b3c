/*
 * Turns panel actions into transforms of the selected grid picture and then asks the view to
 * redraw. zoom and reset change the selected image and refresh two view flags that say whether one
 * more zoom step would stay in range. move goes through the base class's item instead, and release
 * turns off GraphicsManager's swap mode.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.e.listener.ToolView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

/**
 * Presenter of the rotate panel: rotates, zooms and nudges the selected picture. Rotation comes
 * from the base class.
 */
public final class ImageRotatePresenter extends BasePresenter2<ToolView> {

    private static final float ZOOM_IN = 1.05f;
    /**
     * Roughly 1 / ZOOM_IN, so one zoom-out step undoes one zoom-in step: 1.05 * 0.952381 is about
     * 1.0000.
     */
    private static final float ZOOM_OUT = 0.952381f;
    /**
     * The fitted size; zooming out stops there.
     */
    private static final float MIN_ZOOM = 0.999f;

    /**
     * Zooms about the picture's centre while the zoom stays between the fitted size and the
     * picture's maximum, then enables the zoom-in and zoom-out buttons for the next step.
     */
    public void zoom(float factor) {
        GridImageItem image = getSelectedImage();
        if (image == null) {
            return;
        }
        // A step that would leave the range is skipped, not clamped. At scale 1.0 with a maximum
        // of 1.08, factor 1.05 gives 1.05 and applies, and the next step would give 1.1025 and is
        // dropped.
        float scale = image.getScale() * factor;
        if (scale >= MIN_ZOOM && scale <= image.getMaxScale()) {
            image.scale(factor, image.getCenterX(), image.getCenterY());
        }
        updateZoomButtons(image);
        view.requestRender();
    }

    public void move(float dx, float dy) {
        if (isAvailable()) {
            item.translateSelectedItem(dx, dy);
            view.requestRender();
        }
    }

    /**
     * Back to the fitted, unrotated picture.
     */
    public void reset() {
        GridImageItem image = getSelectedImage();
        if (image == null) {
            return;
        }
        image.resetTransform();
        updateZoomButtons(image);
        view.requestRender();
    }

    /**
     * Ends the rotate session, keeping the result.
     */
    public void release() {
        GraphicsManager.setSwapMode(false);
        view.requestRender();
    }

    private void updateZoomButtons(GridImageItem image) {
        // Each flag asks whether one more fixed step from the current scale passes the same bounds
        // that zoom checks, so the flags match what the next zoom call will do.
        view.setSingleMode(image.getScale() * ZOOM_IN <= image.getMaxScale());
        view.setBottomLayoutBackground(image.getScale() * ZOOM_OUT >= MIN_ZOOM);
    }

    @Override
    public String getPresenterName() {
        return "ImageRotatePresenter";
    }
}
