/*
 * Presenter for the body reshaping screen, working on the selected cell through ImageBodyHelper.
 * The constructor saves the cell matrix, the position mode and the mask shape settings. onCreate
 * clears the cell's rotation and flips and stops item moving. The tool, undo, redo, strength and
 * compare methods forward to the helper and then render. onSelectImage either saves the result
 * through ItemOperator, whose callbacks close the screen, or turns the tool off. onBackPressed
 * puts back the saved layout and matrix.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBodyFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.CropView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemOperator;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.layout.ImageBodyHelper;
import com.jalralin.collagemaker.util.ImageUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

/**
 * Drives body reshaping through ImageBodyHelper. bodyHelper stays null without an ItemView.
 * onCreate and onBackPressed then skip their work, but the other methods call it directly.
 */
public final class ImageBodyPresenter extends BasePresenter2<CropView>
    implements ItemOperator.ItemTouchListener, ItemOperator.ItemSelectListener {

    /**
     * Comes from the ItemView passed in and is never reassigned.
     */
    private ImageBodyHelper bodyHelper;


    private final String tag = "ImageBodyPresenter";

    public ImageBodyPresenter(ItemView itemView) {
        if (itemView != null) {
            bodyHelper = itemView.getBodyHelper();
        }

        // The matrix saved here is restored in onBackPressed, after onCreate has cleared rotation
        // and flips.
        GridImageItem currentItem =
            GraphicsManager.getSelectedItem();
        if (currentItem != null) {
            // The cell matrix is saved before onCreate changes it.
            currentItem.saveMatrix();
        }

        if (isAvailable()) {
            // These three values are read back in onBackPressed to rebuild the layout.
            AppPreferences.setPositionModeBeforeTattoo(context,
                GraphicsManager.getPositionMode());
            AppPreferences.setMaskShapeIndex(context, item.getMaskShapeIndex());
            AppPreferences.setMaskShapeScale(context, item.getMaskScale());
        }
    }

    @Override
    public boolean onCreate(Intent intent, Bundle savedInstanceState, Bundle nextBundle) {
        if (isAvailable() && bodyHelper != null) {
            super.onCreate(intent, savedInstanceState, nextBundle);
            GraphicsManager.setMoveEnabled(false);
            view.setItemViewEnabled(true);

            // The crop rect is computed before the cell is reset and is handed to the helper last.
            Rect cropRect = getCropRect(view.getCropRect(), 1, false, true);

            GridImageItem currentItem = GraphicsManager.getSelectedItem();
            if (currentItem != null) {
                // The rotation is zeroed and then set against the background item's rotation, with
                // the flips cleared. The matrix is updated once at the end.
                currentItem.setRotation(0.0f);
                currentItem.postRotate(-item.getBackgroundItem().getRotation());
                currentItem.setFlipHorizontal(false);
                currentItem.setFlipVertical(false);
                currentItem.updateMatrix();
            }

            view.showPanel();
            view.showToolbar();
            view.setSaveEnabled(false);
            view.setSelectedTab(1);
            bodyHelper.setCropRect(cropRect);
        }
        // Returns true even when the setup was skipped.
        return true;
    }

    public boolean onSelectImage() {
        // A reshaped image is saved through ItemOperator with this presenter as both listeners.
        // With no change the tool simply closes. Both paths return false.
        if (!bodyHelper.isUnchanged()) {
            view.setTouchLocked(false);
            GraphicsManager.clearSelection();
            GraphicsManager.getSelectedItem().updateMatrix();
            view.setTextEnabled(false);
            view.setSelectedTab(1);
            ItemOperator operator = ItemOperator.getInstance(context);
            operator.setSavePath(ImageUtils.getTattooTempPath(context));
            operator.save(this, this);
        } else {
            backToMainMenu();
        }
        return false;
    }

    public boolean backToMainMenu() {
        // Mode 0 turns the body tool off before the fragment is removed.
        bodyHelper.setMode(0);
        view.requestRender();
        view.removeFragment(ImageBodyFragment.class);
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (isAvailable() && bodyHelper != null) {
            super.onBackPressed();
            bodyHelper.release();
            view.setSaveEnabled(true);
            view.setItemViewDraggable(false);
            view.setItemViewEnabled(false);
            GraphicsManager.setMoveEnabled(true);
            view.hideSaveDialog();
            int position = AppPreferences.getPositionModeBeforeTattoo(context);
            Rect contentRect = UiUtils.getContentRect(context);
            final int shapeIndex =
                    AppPreferences.getMaskShapeIndex(context);
            final float shapeScale =
                    AppPreferences.getMaskShapeScale(context);
            // A stored mask shape index other than 0 takes precedence. Only without one is the
            // position mode from before the screen opened restored.
            if (shapeIndex != 0) {
                updateMaskShape(contentRect, shapeIndex, shapeScale);
            } else {
                updatePositionMode(contentRect, position, false);
            }
            GraphicsManager.refreshAll();
            GridImageItem currentItem =
                GraphicsManager.getSelectedItem();
            if (currentItem != null) {
                // The matrix saved in the constructor is restored after refreshAll, so the
                // rotation and flips cleared in onCreate come back.
                currentItem.restoreMatrix();
            }
            AppPreferences.setTargetZoomScale(context, 0.1f);
            view.showBottomBar();
            view.setSelectedTab(1);
        }
        return true;
    }

    @Override
    public String getPresenterName() {
        return "ImageBodyPresenter";
    }

    /**
     * Switches the body tool (0 off).
     */
    public boolean applyTabIndex(final int mode) {
        boolean b = bodyHelper.setMode(mode);
        view.requestRender();
        return b;
    }

    /**
     * Undoes the last reshaping step.
     */
    public void rotateImage() {
        bodyHelper.undo();
        view.requestRender();
    }

    /**
     * Redoes the last undone reshaping step.
     */
    public void flipImage() {
        bodyHelper.redo();
        view.requestRender();
    }

    /**
     * Hides the reshaping, showing the original.
     */
    public void resetImage() {
        bodyHelper.setEffectVisible(false);
        view.requestRender();
    }

    /**
     * Shows the reshaping again.
     */
    public void mirrorImage() {
        bodyHelper.setEffectVisible(true);
        view.requestRender();
    }

    public void setOpacity(int level) {
        // The level is scaled by a tenth. For example, level 5 gives strength 0.5.
        bodyHelper.setStrength(level * 0.1f, true, false);
    }

    /**
     * The strength level of the current tool.
     */
    public int getOpacity() {
        return bodyHelper.getLevel();
    }

    /**
     * True while nothing has been reshaped.
     */
    public boolean isFlipped() {
        return bodyHelper.isUnchanged();
    }

    @Override
    public String getSaveFolder() {
        return AppPreferences.getSavePath(context);
    }

    @Override
    public String getFilePrefix() {
        return "BodyEditor_";
    }

    /**
     * Reusing one instance lets removeCallbacks cancel exactly the pending show posted by
     * setMoveLocked.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            bodyHelper.setEffectVisible(true);
            view.requestRender();
        }
    };

    // While comparing, the effect is hidden at once and shown again 500 ms after release
    public void setMoveLocked(boolean locked) {
        bodyHelper.setComparing(locked);
        if (!locked) {
            CollageMakerApplication.getMainHandler().postDelayed(resetRunnable, 500);
        } else {
            bodyHelper.setEffectVisible(false);
            CollageMakerApplication.getMainHandler().removeCallbacks(resetRunnable);
        }
    }

    @Override
    public void onSaveStart(boolean success) {
        // A failed start changes nothing in the view.
        if (success) {
            view.updateDisplaySize();
            view.hideTopBar();
            view.showSaveDialog();
            view.showToolbar();
            view.setTouchLocked(false);
        }
    }

    @Override
    public void onFinishSavedPhotoGrid(int result) {
        LogUtils.log(tag, "onFinishSavedPhotoGrid result = " + result);
        view.showTopBar();
        view.hideAd();
        view.setTouchLocked(true);
        // Result 0 keeps the items and closes the screen. Any other value ends the save and shows
        // the failure toast.
        if (result == 0) {
            GraphicsManager.saveItems();
            view.removeFragment(ImageBodyFragment.class);
        } else {
            view.onFinished();
            Toast.makeText(context, R.string.save_failed, Toast.LENGTH_LONG).show();
        }
    }
}
