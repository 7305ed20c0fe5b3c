/*
 * Drives the doodle tool by fetching the shared doodle item from GraphicsManager on every call and
 * reading or changing it. Applying turns doodle mode on in the shared GraphicsItemManager, and
 * disableDoodleMode turns it off. The instance methods ask the view to redraw afterwards; the two
 * static setters do not, and they return false when no doodle item exists.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.FrameView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

public final class ImageDoodlePresenter extends BasePresenter2<FrameView> {
    /**
     * Returns whether the doodle item has a primary index, where -1 means none. With no doodle
     * item it returns false, and the view is asked to redraw in both cases.
     */
    public final boolean hasPrimaryIndex() {
        DoodleItem item = GraphicsManager.getDoodleItem();
        boolean hasIndex = false;
        if (item != null) {
            hasIndex = item.getPrimaryIndex() != -1;
        }
        view.requestRender();
        return hasIndex;
    }

    public final boolean hasSecondaryIndex() {
        DoodleItem item = GraphicsManager.getDoodleItem();
        boolean hasIndex = false;
        if (item != null) {
            hasIndex = item.getSecondaryIndex() != -1;
        }
        view.requestRender();
        return hasIndex;
    }

    public static boolean setDoodleSize(float size) {
        DoodleItem item = GraphicsManager.getDoodleItem();
        if (item != null) {
            item.setSize(size);
            return true;
        }
        return false;
    }

    public static boolean setDoodleEnabled(boolean enabled) {
        DoodleItem item = GraphicsManager.getDoodleItem();
        if (item != null) {
            item.setEnabled(enabled);
            return true;
        }
        return false;
    }

    public final void resetDoodle() {
        DoodleItem item = GraphicsManager.getDoodleItem();
        if (item != null) {
            item.reset();
        }
        view.requestRender();
    }

    public final void disableDoodleMode() {
        GraphicsItemManager.getInstance().setDoodleMode(false);
        view.requestRender();
    }

    @Override
    public final boolean apply() {
        // Doodle mode is switched on and a redraw requested before the base apply runs, and the
        // base result is returned unchanged.
        GraphicsItemManager.getInstance().setDoodleMode(true);
        view.requestRender();
        return super.apply();
    }

    @Override
    public final String getPresenterName() {
        return "ImageDoodlePresenter";
    }
}
