/*
 * Runs hair color editing on the selected grid image. The constructor saves the image's state and
 * its layout and mask settings. onCreate straightens the image, adds a HairItem sized to the crop
 * rect if none exists, and selects it; the color, shape, effect and clear calls then act on that
 * HairItem. applyAndSave either drops unchanged edits through cancelEditing or saves the result
 * through ItemOperator, which reports back via onSaveStart and onFinishSavedPhotoGrid.
 * onBackPressed restores the saved mask or position mode and the image's state.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageHairColorFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.ItemView2;
import com.jalralin.collagemaker.util.ImageUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.HairItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemOperator;
import com.jalralin.baseutils.utils.LogUtils;
import com.jyuj.sacdf.R;

public final class ImageHairColorPresenter
    extends BasePresenter2<ItemView2> implements ItemOperator.ItemTouchListener, ItemOperator.ItemSelectListener {
    /**
     * Backs up the selected item and stores the layout and mask settings, so onBackPressed can
     * restore them. Nothing is stored without a collage container.
     */
    public ImageHairColorPresenter() {
        if (isAvailable()) {
            GridImageItem graphicItem = GraphicsManager.getSelectedItem();
            if (graphicItem != null) {
                graphicItem.saveState();
            }
        }

        if (!isAvailable()) {
            return;
        }
        // Read back in onBackPressed: the mask shape is restored when its saved index is non-zero,
        // and the position mode otherwise.
        AppPreferences.setPositionModeBeforeTattoo(context, GraphicsManager.getPositionMode());
        AppPreferences.setMaskShapeIndex(context, item.getMaskShapeIndex());
        AppPreferences.setMaskShapeScale(context, item.getMaskScale());
    }

    @Override
    public boolean onCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        // onBackPressed turns this flag off again.
        GraphicsManager.setHairEditing(true);
        view.setItemViewEnabled(true);
        GridImageItem item = GraphicsManager.getSelectedItem();
        if (item != null) {
            // Clears rotation, sets the vertical offset to the negated translateY from
            // item.getSelectedItem(), hides border and controls, then recomputes bounds after
            // these changes.
            item.setRotation(0.0f);
            item.setTranslateY(-this.item.getSelectedItem().getTranslateY());
            item.setShowBorder(false);
            item.setShowControls(false);
            item.updateBounds();
        }

        // The crop rect gives the HairItem's layout size. When it is null, no hair item is created
        // or selected, but the view is still rendered and the toolbar shown.
        Rect maskRect = getCropRect(view.onFinished(),
            1, false, true);
        if (maskRect != null) {
            int maskWidth = maskRect.width();
            int maskHeight = maskRect.height();

            HairItem hairItem = GraphicsManager.getHairColorItem();
            // An existing HairItem keeps its earlier size and edits, so a second onCreate does not
            // reset them.
            if (hairItem == null) {
                hairItem = new HairItem();

                hairItem.setLayoutWidth(maskWidth);
                hairItem.setLayoutHeight(maskHeight);
                hairItem.init();

                GraphicsItemManager.getInstance().addItem(hairItem);
                hairItem.refresh();
            }

            // Leaves the hair item as the only selected item.
            GraphicsItemManager.getInstance().deselectAll();
            GraphicsItemManager.getInstance().setSelectedItem(hairItem);
        }
        view.requestRender();
        view.showToolbar();
        view.setSelectedTab(1);
        return true;
    }

    /**
     * True when a hair item exists and its color is anything other than -1. Each call also selects
     * tab 1.
     */
    public boolean isHairColorSet() {
        HairItem mHairColorItem = GraphicsManager.getHairColorItem();
        boolean ok
            = mHairColorItem != null && mHairColorItem.getColor() != -1;
        view.setSelectedTab(1);
        return ok;
    }

    /**
     * Same check as isHairColorSet, applied to the shape value.
     */
    public boolean isHairShapeSet() {
        HairItem mHairColorItem = GraphicsManager.getHairColorItem();
        boolean ok = mHairColorItem != null && mHairColorItem.getShape() != -1;
        view.setSelectedTab(1);
        return ok;
    }

    /**
     * With no hair item, it returns false and leaves the tab unchanged.
     */
    public boolean applyColor(int color) {
        boolean ok = false;

        HairItem mHairColorItem = GraphicsManager.getHairColorItem();
        if (mHairColorItem != null) {
            mHairColorItem.setColor(color);
            ok = true;

            view.setSelectedTab(1);
        }
        return ok;
    }

    /**
     * Returns false on both paths. A missing or unmodified hair item sends the call to
     * cancelEditing. Otherwise every hair item in the manager is refreshed, hair items are
     * cleared, the selected image's bounds are updated, and the image is saved to the tattoo temp
     * path, with this presenter passed as both ItemOperator.save listeners.
     */
    public boolean applyAndSave() {
        HairItem hairItem = GraphicsManager.getHairColorItem();
        boolean isHairItemAltered = !GraphicsManager.isHairItem(hairItem)
            || !((HairItem) hairItem).isModified();
        if (isHairItemAltered) {
            return cancelEditing();
        }

        for (GraphicsItem item : GraphicsItemManager.getInstance().items) {
            if (GraphicsManager.isHairItem(item)) {
                ((HairItem) item).refresh();
            }
        }

        view.setTouchLocked(false);
        GraphicsManager.clearHairItems();
        GraphicsManager.getSelectedItem().updateBounds();
        view.setTextEnabled(false);
        view.requestRender();

        ItemOperator operator = ItemOperator.getInstance(context);
        operator.setSavePath(ImageUtils.getTattooTempPath(context));
        operator.save(this, this);

        return false;
    }

    /**
     * Discards hair changes, removes hair items and closes the hair color fragment; always returns
     * false.
     */
    public boolean cancelEditing() {
        GraphicsManager.discardHairChanges();
        GraphicsManager.clearHairItems();
        view.requestRender();
        view.removeFragment(ImageHairColorFragment.class);
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Without a collage container, exit succeeds without restoring anything.
        if (!isAvailable()) {
            return true;
        }

        // Resets the edit UI first, then reapplies the layout from the values the constructor
        // stored.
        super.onBackPressed();
        view.setItemViewEnabled(false);
        view.setSaveEnabled(true);
        GraphicsManager.setHairEditing(false);

        view.hideSaveDialog();

        int positionMode = AppPreferences.getPositionModeBeforeTattoo(context);
        Rect contentRect = UiUtils.getContentRect(context);
        int maskShapeIndex = AppPreferences.getMaskShapeIndex(context);
        float maskShapeScale = AppPreferences.getMaskShapeScale(context);
        // For example, a saved index of 3 with scale 1.2 calls updateMaskShape(contentRect, 3,
        // 1.2f), while an index of 0 calls updatePositionMode with the saved mode.
        if (maskShapeIndex != 0) {
            updateMaskShape(contentRect, maskShapeIndex, maskShapeScale);
        } else {
            updatePositionMode(contentRect, positionMode, false);
        }

        GraphicsManager.clearHairItems();
        GridImageItem graphicItem = GraphicsManager.getSelectedItem();
        if (graphicItem != null) {
            // Restores what the constructor's saveState call saved.
            graphicItem.restoreState();
        }

        AppPreferences.setTargetZoomScale(context, 0.1f);

        view.showBottomBar();
        view.requestRender();
        return true;
    }

    @Override
    public String getPresenterName() {
        return "ImageHairColorPresenter";
    }

    /**
     * Saved files get this fixed name prefix and go to the folder read from AppPreferences.
     */
    @Override
    public String getFilePrefix() {
        return "BodyEditor_";
    }

    @Override
    public String getSaveFolder() {
        return AppPreferences.getSavePath(context);
    }

    /**
     * Only a share-only save changes the UI here; a normal save leaves it unchanged until
     * onFinishSavedPhotoGrid runs.
     */
    @Override
    public void onSaveStart(boolean shareOnly) {
        if (shareOnly) {
            view.refresh();
            view.hideTopBar();
            view.showSaveDialog();
            view.showToolbar();
            view.setTouchLocked(false);
        }
    }

    /**
     * A result of 0 counts as success: the selection is cleared and the fragment closed. Any other
     * value resets the view and shows a long save-failed toast. Both paths show the top bar, hide
     * the ad and lock touch.
     */
    @Override
    public void onFinishSavedPhotoGrid(int result) {
        LogUtils.log("ImageHairColorPresenter", "onFinishSavedPhotoGrid result = " + result);
        view.showTopBar();
        view.hideAd();
        view.setTouchLocked(true);
        if (result == 0) {
            GraphicsManager.clearSelection();
            view.removeFragment(ImageHairColorFragment.class);
        } else {
            view.reset();
            Toast.makeText(context, R.string.save_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no hair item nothing changes, but tab 1 is selected either way.
     */
    public void setHairEffect(boolean isChecked) {
        HairItem mHairColorItem = GraphicsManager.getHairColorItem();
        if (mHairColorItem != null) {
            mHairColorItem.setEffectEnabled(isChecked);
        }
        view.setSelectedTab(1);
    }

    /**
     * Clears the hair item if there is one; tab 1 is selected either way.
     */
    public void clearHairColor() {
        HairItem mHairColorItem = GraphicsManager.getHairColorItem();
        if (mHairColorItem != null) {
            mHairColorItem.clear();
        }
        view.setSelectedTab(1);
    }

}
