/*
 * Routes user actions in the image editor to the shared graphics state and to the editor view.
 * Actions arrive through handleMenuAction, the handle* touch methods and the listener built by
 * createMenuClickListener. Each one reads or changes the items held by the static GraphicsManager
 * and the GraphicsItemManager singleton, then tells the view which fragment to show or remove,
 * which buttons to enable and when to redraw. Methods that touch the inherited item first check
 * isAvailable().
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBodyFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageDoodleFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageHairColorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.RemoveWaterMarkFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooColorFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.event.MenuAction;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.ItemEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.WaterMarkItem;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageEditPresenterImpl extends BasePresenter2<ItemEditView> {
    @Override
    public final boolean apply() {
        return super.apply();
    }

    @Override
    public final String getPresenterName() {
        return "ImageEditPresenterImpl";
    }

    /**
     * The path list is filtered in place, so its size before and after shows what was lost. For
     * example, 3 paths with 1 missing file leaves 2, and the list shown is refreshed. If all 3 are
     * missing, the user goes back to the image picker. If none are missing, nothing happens.
     */
    public final void removeInvalidItems() {
        if (isAvailable()) {
            ArrayList<String> paths = item.getFilePaths();
            int size = paths.size();
            PathUtils.filterExistingImagePaths(paths);
            int remaining = paths.size();
            if (remaining == 0) {
                view.returnToImagePicker();
            } else if (remaining < size) {
                ((ItemEditView) view).showImageList(paths);
            }
        }
    }

    public final void handleMenuAction(BaseActivity baseActivity, MenuAction menuAction) {
        view.hideSwapToast();
        // A null action, a click refused by the shared "sclick:button-click" throttle, or a
        // GraphicsManager that is not ready yields -1, which falls to the default case and does
        // nothing. This means fast repeated taps open at most one tool.
        int type = menuAction != null && RequestThrottle.tryAcquire("sclick:button-click") && GraphicsManager.isReady() ? menuAction.getType() : -1;
        switch (type) {
            case 1:
                view.showFragment(ImageRatioFragment.class, null, false, false);
                return;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_TAG", "LayoutFragment");
                view.showFragment(ImageCollageFragment.class, bundle);
                return;
            case 3:
                view.showFragment(ImageFilterFragment.class, null, false, true);
                return;
            case 4:
                // With a single grid the background tool opens directly; with more grids it opens
                // inside the collage fragment under the "BackgroundFragment" tag.
                if (isAvailable()) {
                    if (item.isSingleGrid()) {
                        view.showFragment(ImageBackgroundFragment.class, null, false, false);
                        return;
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("FRAGMENT_TAG", "BackgroundFragment");
                    view.showFragment(ImageCollageFragment.class, bundle2, false, true);
                    return;
                }
                return;
            case 5:
                view.showFragment(StickerFragment.class, null, true, true);
                return;
            case 6:
                // All fragments are removed before the text tool opens. menuAction cannot be null
                // here, because a null action never reaches this case.
                view.removeFragment(null);
                // The text tool opened with no text selected starts a new text.
                if (GraphicsManager.getSelectedTextItem() == null) {
                    addTextItem();
                }
                view.showFragment(ImageTextFragment.class, menuAction.getArguments(), false, true);
                return;
            case 7:
                view.showFragment(ImageDoodleFragment.class, null, false, true);
                return;
            case 8:
                view.showFragment(ImageFrameFragment.class, null, false, true);
                return;
            case 9:
                view.openCrop();
                return;
            case 10:
                // Gallery mode 6 is used here, while the collage menu's gallery button passes mode
                // 8 and also sets galleryReplaceMode.
                view.showFragment(ImageGalleryFragment.class, new BundleBuilder().putInt("Key.Gallery.Mode", 6).build(), false, true);
                return;
            case 11:
                Bundle bundle3 = new Bundle();
                bundle3.putString("FRAGMENT_TAG", "BorderFragment");
                view.showFragment(ImageCollageFragment.class, bundle3, false, true);
                return;
            case 12:
                view.showFragment(ImageFilterFragment.class, new BundleBuilder().putFlag("Key.Adjust.Mode").build(), false, true);
                return;
            case 13:
                view.showFragment(TattooFragment.class, null, true, true);
                return;
            case 14:
                view.showFragment(ImageBodyFragment.class, null, false, true);
                return;
            case 15:
                view.showFragment(ImageHairColorFragment.class, null, false, true);
                return;
            case 16:
                GridImageItem gridItem = GraphicsManager.getSelectedItem();
                if (gridItem == null) {
                    return;
                }
                // Toggles the selected image between position modes 1 and 7. If fit-background
                // mode is on or the image is already in mode 7, it goes to 1 and the ratio and
                // background controls are shown. Otherwise it goes to 7 and they are hidden. In
                // both cases the scale-type button is given the other of the two values.
                if (GraphicsManager.isFitBackgroundMode() || gridItem.getPositionMode() == 7) {
                    updatePositionMode(UiUtils.getContentRect(context), 1, false);
                    view.updateScaleTypeButton(7);
                    view.setRatioAndBgVisible(true);
                    return;
                }
                updatePositionMode(UiUtils.getContentRect(context), 7, false);
                view.updateScaleTypeButton(1);
                view.setRatioAndBgVisible(false);
                return;
            case 17:
                // The store result comes back to the activity under request code 100.
                baseActivity.startActivityForResult(new Intent(baseActivity, StoreActivity.class), 100);
                return;
            default:
                return;
        }
    }

    /**
     * Reacts to a single tap that moved the focus from previous to current. Either item may be
     * null.
     */
    public final void handleSingleTap(GraphicsItem previous, GraphicsItem current) {
        if (GraphicsManager.isImageItem(current)) {
            // Tapping an image after an effect texture clears the selection instead of enabling
            // the sticker button.
            if (!(previous instanceof EffectTextureItem)) {
                view.setStickerEnabled(true);
            } else {
                GraphicsManager.clearSelection();
            }
        } else {
            view.setTextEnabled(false);
        }
        // Entering a text from a non-text item puts text editing in mode 4.
        if (!GraphicsManager.isTextItem(previous) && GraphicsManager.isTextItem(current)) {
            view.setTextEditMode(4);
        }
        // Leaving a text for a different non-text item ends the edit. The selected text is dropped
        // if GraphicsManager finds it invalid, and editing is finished only when a text was
        // selected.
        if (previous != current && GraphicsManager.isTextItem(previous) && !GraphicsManager.isTextItem(current)) {
            TextItem textItem = GraphicsManager.getSelectedTextItem();
            if (!GraphicsManager.isTextValid(context, textItem)) {
                GraphicsManager.removeItem(textItem);
            }
            if (textItem != null) {
                GraphicsItemManager.getInstance().finishTextEditing();
            }
            view.resetTextEditing();
            view.clearItemViewSelection();
            LogUtils.log("TesterLog-Text", "单击预览界面取消Text编辑");
        }
        GraphicsItem selected = GraphicsManager.getSelectedItem();
        // Tapping a sticker re-marks the selected item as selected when there is one.
        if (GraphicsManager.isStickerItem(current) && selected != null) {
            selected.setSelected(true);
        }
        // An open tattoo picker closes on a tap. It is replaced by the tattoo edit fragment only
        // if a tattoo item exists and that fragment is not already shown.
        if (view.isFragmentVisible(TattooFragment.class)) {
            view.removeFragment(TattooFragment.class);
            if (GraphicsManager.hasTattooItem() && !view.isFragmentVisible(ImageTattooFragment.class)) {
                view.showFragment(ImageTattooFragment.class, null, false, true);
            }
        }
    }

    public final void handleTouchDown(GraphicsItem previous, GraphicsItem current) {
        // Moving from an image to a non-image disables the text button. Moving from a text to
        // another non-null, non-text item only resets text editing.
        if (GraphicsManager.isImageItem(previous) && !GraphicsManager.isImageItem(current)) {
            view.setTextEnabled(false);
        } else if (GraphicsManager.isTextItem(previous) && current != null && !GraphicsManager.isTextItem(current)) {
            view.resetTextEditing();
        }
        if (GraphicsManager.isStickerItem(current)) {
            view.removeFragment(StickerFragment.class);
        }
        // Touching a tattoo while the picker is open swaps the picker for the tattoo edit
        // fragment, the same swap that handleSingleTap makes.
        if (GraphicsManager.isTattooItem(current) && view.isFragmentVisible(TattooFragment.class)) {
            view.removeFragment(TattooFragment.class);
            view.showFragment(ImageTattooFragment.class, null, false, true);
        }
        if (GraphicsManager.isLogoItem(current) && GraphicsManager.canRemoveWaterMark()) {
            view.showFragment(RemoveWaterMarkFragment.class, null, true, true);
        }
    }

    public final void handleDoubleTap(GraphicsItem graphicsItem) {
        if (GraphicsManager.isTextItem(graphicsItem)) {
            view.resetTextEditing();
            view.setTextEditMode(1);
            LogUtils.log("ImageEditPresenterImpl", "对Text双击");
            view.startTextEditing();
        } else if (GraphicsManager.isImageItem(graphicsItem) || view.isFragmentVisible(ImageTattooFragment.class)) {
            LogUtils.log("ImageEditPresenterImpl", "TattooFragment DoubleTap");
            if (graphicsItem instanceof EffectTextureItem) {
                ((EffectTextureItem) graphicsItem).setEditing(false);
            }
            GridImageItem gridItem = GraphicsManager.getSelectedItem();
            // Nothing changes in free mode or without a selected grid image.
            if (gridItem != null && !GraphicsManager.isFreeMode()) {
                boolean tattooVisible = view.isFragmentVisible(ImageTattooFragment.class);
                // The scale type is chosen by the same rule as the btn_inside button, so the two
                // must be changed together. An auto-scaled image gets 1 in background mode and 2
                // otherwise. Any other image gets 1 in position mode 2 and 2 in every other mode.
                if (!tattooVisible) {
                    if (gridItem.isAutoScale()) {
                        if (GraphicsManager.isBackgroundMode()) {
                            gridItem.setScaleType(1);
                        } else {
                            gridItem.setScaleType(2);
                        }
                    } else if (gridItem.getPositionMode() == 2) {
                        gridItem.setScaleType(1);
                    } else {
                        gridItem.setScaleType(2);
                    }
                }
                // Selected tattoo and logo items are deselected so that the grid image alone
                // reacts to the double tap.
                for (GraphicsItem item : GraphicsItemManager.getInstance().items) {
                    if ((GraphicsManager.isTattooItem(item) || GraphicsManager.isLogoItem(item)) && item.isSelected()) {
                        item.deselect();
                    }
                }
                // The matrix is rebuilt after the scale type is set, so the new type takes effect
                // on the next render.
                gridItem.updateMatrix();
                WaterMarkItem waterMarkItem = GraphicsManager.getWaterMarkItem();
                if (waterMarkItem != null && waterMarkItem.isSelected()) {
                    waterMarkItem.resetState();
                }
                // While the tattoo fragment is visible the scale type is left alone, and the
                // image's current scale state is saved as the target zoom instead.
                if (tattooVisible) {
                    AppPreferences.setTargetZoomScale(context, gridItem.getScaleState());
                }
                view.setTextEnabled(true);
                view.requestRender();
            }
        }
    }

    /**
     * Handles a tap on the item that is already selected. Images enable the text button, logos
     * drop the selection, and texts leave edit mode.
     */
    public final void handleSelectedAgain(GraphicsItem graphicsItem) {
        if (GraphicsManager.isImageItem(graphicsItem)) {
            view.setTextEnabled(true);
        } else if (GraphicsManager.isLogoItem(graphicsItem)) {
            GraphicsManager.clearSelection();
        }
        if (GraphicsManager.isTextItem(graphicsItem)) {
            view.resetTextEditing();
            GraphicsItemManager.getInstance().finishTextEditing();
        }
    }

    public final void updateMenuState() {
        // The text button is disabled only when the editor is not in background mode and nothing
        // is selected.
        if (!GraphicsManager.isBackgroundMode() && !GraphicsManager.hasSelection()) {
            view.setTextEnabled(false);
        }
    }

    public final View.OnClickListener createMenuClickListener() {
        // The listener's view parameter hides the presenter's view field, so the presenter's view
        // is reached through ImageEditPresenterImpl.this. Each button acts first and then logs a
        // Click_Editor analytics event.
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int mode = AppConfig.getEditMode();
                if (mode != 0 && mode == 2) {
                    GraphicsManager.isBackgroundMode();
                }
                switch (view.getId()) {
                    case R.id.btn_delete:
                        ImageEditPresenterImpl.this.deleteSelectedImage();
                        ((ItemEditView) ImageEditPresenterImpl.this.view).hideAd();
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/DeleteImage");
                        break;
                    case R.id.btn_flip_h:
                        ImageEditPresenterImpl.this.flipHorizontal();
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/FlipH");
                        break;
                    case R.id.btn_flip_v:
                        ImageEditPresenterImpl.this.flipVertical();
                        ReportUtils.appendReportLog("ImageEdit:Flip");
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Flip");
                        break;
                    case R.id.btn_gallery:
                        Bundle galleryArgs = new BundleBuilder().putInt("Key.Gallery.Mode", 8).build();
                        // The replace flag is set before the gallery fragment opens, so the
                        // gallery starts already marked as replacing an image.
                        AppConfig.galleryReplaceMode = true;
                        ((ItemEditView) ImageEditPresenterImpl.this.view).setTextEnabled(false);
                        ((ItemEditView) ImageEditPresenterImpl.this.view).showFragment(ImageGalleryFragment.class, galleryArgs, false, true);
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Gallery");
                        break;
                    case R.id.btn_inside:
                        // Toggle the selected image between the two scale types
                        int scaleType = 1;
                        GridImageItem gridItem = GraphicsManager.getSelectedItem();
                        if (gridItem != null) {
                            if (!gridItem.isAutoScale()) {
                                if (gridItem.getPositionMode() != 2) {
                                    scaleType = 2;
                                }
                            } else if (!GraphicsManager.isBackgroundMode()) {
                                scaleType = 2;
                            }
                            gridItem.setScaleType(scaleType);
                            gridItem.updateMatrix();
                            ImageEditPresenterImpl.this.view.onScaleTypeChanged(scaleType);
                            ImageEditPresenterImpl.this.view.requestRender();
                        }
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Inside");
                        break;
                    case R.id.btn_menu_crop:
                        ((ItemEditView) ImageEditPresenterImpl.this.view).removeFragment(ImageCollageFragment.class);
                        ((ItemEditView) ImageEditPresenterImpl.this.view).openCrop();
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Crop");
                        break;
                    case R.id.btn_menu_filter:
                        ((ItemEditView) ImageEditPresenterImpl.this.view).setTextEnabled(false);
                        ((ItemEditView) ImageEditPresenterImpl.this.view).removeFragment(null);
                        ((ItemEditView) ImageEditPresenterImpl.this.view).showFragment(ImageFilterFragment.class, null, false, true);
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Filter");
                        break;
                    case R.id.btn_rotate:
                        // The rotate tool opens unless the editor is in background mode and either
                        // free mode is on or the tattoo edit fragment is visible. In that case the
                        // selection is turned 90 degrees directly.
                        if (!GraphicsManager.isBackgroundMode() || (!GraphicsManager.isFreeMode() && !((ItemEditView) ImageEditPresenterImpl.this.view).isFragmentVisible(ImageTattooFragment.class))) {
                            ((ItemEditView) ImageEditPresenterImpl.this.view).setTextEnabled(false);
                            ((ItemEditView) ImageEditPresenterImpl.this.view).showFragment(ImageRotateFragment.class, null, false, true);
                        } else {
                            ImageEditPresenterImpl.this.rotate(90.0f);
                        }
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Rotate90");
                        break;
                    case R.id.btn_swap:
                        ImageEditPresenterImpl.this.swapItems();
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Swap");
                        break;
                    case R.id.collage_menu_mask:
                        ((ItemEditView) ImageEditPresenterImpl.this.view).setTextEnabled(true);
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/CloseCollageMenu");
                        break;
                }
            }
        };
    }

    /**
     * Starts swap mode for the selected image. The view is handed that image, item handles are
     * made visible, and the text button is disabled while swapping.
     */
    public final void swapItems() {
        if (isAvailable()) {
            GridImageItem selectedImage = item.getSelectedItem();
            view.setTextEnabled(false);
            view.setGraphicItem(selectedImage);
            GraphicsManager.setSwapMode(true);
            item.setItemsHandlesHidden(false);
            view.requestRender();
        }
    }

    public final void removeItem(GraphicsItem graphicsItem) {
        // Items that GraphicsManager does not allow to be deleted are left untouched. A removal
        // also clears the selection and any text edit.
        if (GraphicsManager.isDeletable(graphicsItem)) {
            GraphicsManager.removeItem(graphicsItem);
            GraphicsManager.clearSelection();
            view.resetTextEditing();
            view.requestRender();
        }
    }

    public final void mirrorItem(GraphicsItem graphicsItem) {
        // Only stickers and tattoos are mirrored. Each call toggles the flip, so two calls restore
        // the item, and the collage is marked as changed.
        if (isAvailable() && (GraphicsManager.isStickerItem(graphicsItem) || GraphicsManager.isTattooItem(graphicsItem))) {
            graphicsItem.setFlipped(!graphicsItem.isFlipped());
            item.setChanged(true);
            view.requestRender();
        }
    }

    public final void handleEditItem(GraphicsItem graphicsItem) {
        // For a tattoo, an open picker is first swapped for the edit fragment as in
        // handleSingleTap, then the colour fragment is shown on top.
        if (isAvailable() && GraphicsManager.isTattooItem(graphicsItem)) {
            if (view.isFragmentVisible(TattooFragment.class)) {
                view.removeFragment(TattooFragment.class);
                if (GraphicsManager.hasTattooItem() && !view.isFragmentVisible(ImageTattooFragment.class)) {
                    view.showFragment(ImageTattooFragment.class, null, false, true);
                }
            }
            view.showFragment(ImageTattooColorFragment.class, null, false, true);
        }
    }

    /**
     * Reapplies the collage ratio on resume, but only when no attached fragment already supplies
     * its own display rect.
     */
    public final void onActivityResumed(AppCompatActivity appCompatActivity) {
        boolean noDisplayRect;
        List<Fragment> fragments = appCompatActivity.getSupportFragmentManager().getFragments();
        // A null or empty fragment list counts as having no display rect.
        if (fragments != null && fragments.size() != 0) {
            Iterator<Fragment> it = fragments.iterator();
            // Look for an attached fragment that already provides a display rect
            while (true) {
                if (!it.hasNext()) {
                    noDisplayRect = true;
                    break;
                }
                Fragment fragment = it.next();
                if (fragment != null && (fragment instanceof BaseAttachFragment) && ((BaseAttachFragment) fragment).getDisplayRect() != null) {
                    noDisplayRect = false;
                    break;
                }
            }
        } else {
            noDisplayRect = true;
        }
        if (noDisplayRect) {
            GridImageItem gridItem;
            float ratio;
            // gridItem is assigned only after the first two checks pass, and it is used only in
            // that branch. In background free mode with a ratio-locked selection, the image's own
            // ratio is used. Every other case falls back to the general ratio for the current
            // mode.
            if (GraphicsManager.isBackgroundMode() && GraphicsManager.isFreeMode()
                    && GraphicsManager.isRatioLocked(gridItem = GraphicsManager.getSelectedItem())) {
                ratio = GraphicsManager.getImageRatio(gridItem);
            } else {
                ratio = GraphicsManager.getRatio(context, GraphicsManager.isBackgroundMode());
            }
            applyRatio(ratio);
        }
    }

    /**
     * A new text the size of the picture, holding the placeholder until something is typed, added
     * and selected for editing.
     */
    public final void addTextItem() {
        Rect bounds = PhotoGridManager.getBounds();
        TextItem textItem = new TextItem();
        textItem.setLayoutWidth(bounds.width());
        textItem.setLayoutHeight(bounds.height());
        textItem.setText(TextItem.getDefaultText(context));
        textItem.loadFromPreferences();
        GraphicsManager.addItem(textItem);
        // Selecting the new text makes it the one the text tool edits. Case 6 of handleMenuAction
        // calls this only when no text is selected.
        GraphicsItemManager.getInstance().setSelectedItem(textItem);
    }

    public final void showWaterMarkRemoval() {
        // The tap is always logged. The removal fragment opens only when the watermark can be
        // removed and the fragment is not already showing, so repeated taps do not stack it.
        FirebaseAnalyticsHelper.logSelectContent(context, "Click_Editor_Edit", "WaterMark");
        if (GraphicsManager.canRemoveWaterMark() && !view.isFragmentVisible(RemoveWaterMarkFragment.class)) {
            view.showFragment(RemoveWaterMarkFragment.class, null, true, true);
        }
    }
}
