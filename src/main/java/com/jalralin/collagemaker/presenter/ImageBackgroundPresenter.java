/*
 * Presenter for the collage background panel, which applies a blur level, a solid colour, a white
 * fill, a gradient or a pattern image to the shared grid container and saves each choice to
 * AppPreferences. startBackgroundEdit must run first. It records the stored background id and
 * active type, takes the item's state snapshot, and keeps the pending package name and type that
 * the setters use. The setters write that package name to preferences once and then clear it.
 * finishBackgroundEdit restores the snapshot when its flag is true, and in background mode with
 * the alternate display it shows the panel again.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.background.GradientBackground;
import com.jalralin.collagemaker.model.background.PatternHandler;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.ImagePickerView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.layout.DrawableUtils;

public final class ImageBackgroundPresenter
    extends BasePresenter2<ImagePickerView> {

    /**
     * The background item's source as it was when the edit started. finishBackgroundEdit compares
     * against it to decide whether the background must be rebuilt.
     */
    private GridImageItem graphicItem;

    /**
     * The package chosen in startBackgroundEdit. The first setter that saves it to preferences
     * sets it back to null, so later setters skip that save.
     */
    private String packageName;
    /**
     * Background id read from preferences at start and written back on restore, but only when it
     * is not null.
     */
    private String backgroundId;

    /**
     * wasPackageFlagEnabled is refreshed only when the start type is 1. Otherwise it keeps the
     * value from an earlier edit, which is false at first.
     */
    private boolean wasFlagEnabled, wasPackageFlagEnabled;

    private int previousActiveType;
    /**
     * The type passed to startBackgroundEdit. setBackgroundImage stores it as the active type,
     * while every other setter stores -1.
     */
    private int backgroundType;

    /**
     * Only levels from -1 to 4 are accepted. For example, 5 or -2 returns with nothing changed.
     */
    public void setBlurLevel(int position) {
        if (position < -1 || position > 4 || !isAvailable()) {
            return;
        }
        if (packageName != null) {
            AppPreferences.setBackgroundId(context, packageName,
                GraphicsManager.isBackgroundMode());
            AppPreferences.setBackgroundActiveType(context, -1,
                GraphicsManager.isBackgroundMode());
            packageName = null;
        }
        // packageName is always null at this point, so the item's background package name is
        // cleared.
        item.setBackgroundPackageName(packageName);
        item.setBackgroundActiveType(-1);
        item.setBackgroundLockForCloud(false);

        item.setBlurLevel(position);
        // The item is rebuilt after the level is set, so the new blur is used when the view
        // renders.
        item.initBackgroundItem();
        view.requestRender();
    }

    public void setBackgroundColor(int color) {
        LogUtils.log("TesterLog-Background", "选取背景色");

        if (isAvailable()) {
            // Position mode 7 is switched to 1, and the selected cell's matrix is recomputed
            // before the colour is applied.
            if (item.getPositionMode() == 7) {
                item.setPositionMode(1);
                item.getSelectedItem().updateMatrix();
            }
            GraphicsManager.setShowBackground(true);
            item.setBackgroundColor(color);
            item.setBackgroundPackageName(packageName);
            item.setBackgroundActiveType(-1);
            item.setBackgroundLockForCloud(false);
            item.setBackgroundMode(1);
            AppPreferences.setImageBgColor(context, color,
                    GraphicsManager.isBackgroundMode());
            // The pending package is saved together with active type -1 and then dropped, so a
            // second colour pick does not save it again.
            if (packageName != null) {
                AppPreferences.setBackgroundId(context, packageName,
                    GraphicsManager.isBackgroundMode());
                AppPreferences.setBackgroundActiveType(context, -1,
                    GraphicsManager.isBackgroundMode());
                packageName = null;
            }
            view.requestRender();
        }
    }

    /**
     * The pattern URI is set before initBackgroundItem so the rebuild uses it. The active type and
     * cloud lock come from the values that startBackgroundEdit recorded.
     */
    public void setBackgroundImage(int position, Uri uri) {
        item.setBackgroundMode(position);
        item.setBackgroundPatternUri(uri);
        item.initBackgroundItem();
        GraphicsManager.setShowBackground(true);
        item.setBackgroundPackageName(packageName);
        item.setBackgroundActiveType(backgroundType);
        item.setBackgroundLockForCloud(wasPackageFlagEnabled);
        view.setSelectedTab(2);
        if (packageName != null) {
            AppPreferences.setBackgroundId(context, packageName,
                GraphicsManager.isBackgroundMode());
            AppPreferences.setBackgroundActiveType(context, backgroundType,
                GraphicsManager.isBackgroundMode());
            packageName = null;
        }
    }

    public void setGradientBackground(int color) {
        // The int is used both as the gradient lookup key and as the stored gradient position. An
        // unknown key returns before anything changes.
        GradientBackground model = PatternHandler.getGradient(color);
        if (model == null) {
            LogUtils.log("ImageBackgroundPresenter",
                "processSelectedDrawable failed: model == null");
            return;
        }
        item.setBackgroundPackageName(packageName);
        item.setBackgroundActiveType(-1);
        item.setBackgroundLockForCloud(false);
        Drawable drawable = DrawableUtils.createDrawable(
            model.getStartColor(), model.getEndColor());
        if (drawable == null) {
            LogUtils.log("ImageBackgroundPresenter",
                "processSelectedDrawable failed: drawable == null");
            return;
        }
        // Preferences are written only after both the model and the drawable exist. They point the
        // background id at the fixed gradient id.
        AppPreferences.setPatternGradientPosition(context, color);
        AppPreferences.setBackgroundId(context,
            "G1",
            GraphicsManager.isBackgroundMode());
        AppPreferences.setBackgroundActiveType(context, -1,
            GraphicsManager.isBackgroundMode());

        BackgroundItem backgroundItem =
            GraphicsManager.getBackgroundItem();
        // With no background item the preferences stay updated but nothing is drawn. The tab is
        // still switched.
        if (backgroundItem != null) {
            GraphicsManager.setBackgroundMode(8);
            backgroundItem.setBackgroundDrawable(drawable);
            backgroundItem.setGradientPosition(color);
            backgroundItem.refreshBackground();
            GraphicsManager.setShowBackground(true);
        }
        view.setSelectedTab(2);
    }

    public void setWhiteBackground() {
        if (item.getPositionMode() == 7) {
            item.setPositionMode(1);
            item.getSelectedItem().updateMatrix();
        }
        GraphicsManager.setShowBackground(true);
        // -1 is the ARGB int for opaque white. Unlike the colour setter, this method leaves
        // packageName pending.
        item.setBackgroundColor(-1);
        item.setBackgroundMode(4);
        item.setBackgroundPackageName(packageName);
        item.setBackgroundActiveType(-1);
        item.setBackgroundLockForCloud(false);
        AppPreferences.setImageBgColor(context, -1,
            GraphicsManager.isBackgroundMode());
        AppPreferences.setBackgroundId(context, "White",
            GraphicsManager.isBackgroundMode());
        AppPreferences.setBackgroundActiveType(context, -1,
            GraphicsManager.isBackgroundMode());
        view.requestRender();
    }

    public boolean startBackgroundEdit(String packageName, int type) {
        // Returns false without touching any state when the presenter is unavailable. Otherwise it
        // must run before the setters so that their pending values exist.
        if (!isAvailable() || view == null) {
            return false;
        }
        this.backgroundId = AppPreferences.getBackgroundId(context,
            GraphicsManager.isBackgroundMode());
        this.packageName = packageName;
        this.previousActiveType = AppPreferences.getBackgroundActiveType(context,
            GraphicsManager.isBackgroundMode());
        this.backgroundType = type;
        // Flags are read only for type 1. wasFlagEnabled keeps its previous value for any other
        // type.
        if (previousActiveType == 1) {
            wasFlagEnabled = AppPreferences.isFlagEnabled(
                context, backgroundId);
        }
        if (backgroundType == 1) {
            wasPackageFlagEnabled = AppPreferences.isFlagEnabled(
                context, this.packageName);
        }

        // This snapshot is what restoreState brings back in finishBackgroundEdit.
        item.saveState();

        graphicItem = item.getBackgroundItem().getSource();
        // In background mode with the alternate display, position mode 1 and background mode 2 are
        // forced, and saving is disabled until finishBackgroundEdit re-enables it.
        if (GraphicsManager.isBackgroundMode() && GraphicsManager.isShowAlternate()) {
            AppPreferences.setImagePositionMode(context, 1);
            item.setPositionMode(1);
            item.setBackgroundMode(2);
            view.hidePanel();
            view.setSaveEnabled(false);
        }
        return true;
    }

    public boolean finishBackgroundEdit(boolean isSave) {
        if (!isAvailable() || view == null) {
            return false;
        }
        if (isSave) {
            // Cancel: the background recorded by startBackgroundEdit comes back
            item.restoreState();
            GraphicsManager.clearSelection();
            // The background is rebuilt only when the restored source differs from the one
            // captured at start. This avoids a needless reinit.
            if (item.getBackgroundItem().getSource() != graphicItem) {
                item.initBackgroundItem();
            }

            // The snapshot's id and active type go back first. The writes after this take the
            // remaining values, and the package name for the id, from the restored item.
            if (backgroundId != null) {
                AppPreferences.setBackgroundId(context, backgroundId,
                        GraphicsManager.isBackgroundMode());
                AppPreferences.setBackgroundActiveType(context, previousActiveType,
                        GraphicsManager.isBackgroundMode());
            }

            AppPreferences.setBackgroundMode(context,
                item.getBackgroundMode(), item.isMaskShapeEnabled());
            AppPreferences.setBackgroundId(context, item.getBackgroundItem().getPackageName(),
                GraphicsManager.isBackgroundMode());
            AppPreferences.setImageBgColor(context, item.getBackgroundColor(),
                GraphicsManager.isBackgroundMode());
            AppPreferences.setMaskShapeScale(context,
                item.getMaskScale());
            AppPreferences.setPatternGradientPosition(context, item.getBackgroundItem().getGradientPosition());
        }
        // Runs whether or not the state was restored. It reverses what startBackgroundEdit hid and
        // stores position mode 7.
        if (GraphicsManager.isBackgroundMode() && GraphicsManager.isShowAlternate()) {
            view.showPanel();
            view.setSaveEnabled(true);
            AppPreferences.setImagePositionMode(context, 7);
        }
        return true;
    }

    @Override
    public String getPresenterName() {
        return "ImageBackgroundPresenter";
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    public void applyBlurBackground(GraphicsItem selectedItem) {
        // Only grid containers whose background is editable are handled. Any other selection
        // returns with no render.
        if (GraphicsManager.isGridContainer(selectedItem)
                && GraphicsManager.isBackgroundEditable((GridContainerItem) selectedItem)) {
            GridContainerItem gridContainerItem = (GridContainerItem) selectedItem;
            gridContainerItem.setBackgroundPackageName(packageName);
            gridContainerItem.setBackgroundActiveType(-1);
            gridContainerItem.setBackgroundLockForCloud(false);
            LogUtils.log("TesterLog-Blur BG", "在模糊背景界面上，点击格子切换图片做自定义背景");

            GridImageItem currentItem = gridContainerItem.getSelectedItem();
            // The thumbnail URI is sent only when a cell is selected and has an original URI. The
            // render happens in either case.
            if (currentItem != null && currentItem.getOrgUri() != null) {
                LogUtils.log("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
                view.setImageUri(currentItem.getOrgUri());
            }
            view.requestRender();
        }
    }
}
