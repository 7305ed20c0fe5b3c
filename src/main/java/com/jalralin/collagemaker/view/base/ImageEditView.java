/*
 * Edit screen operations that presenters call to switch bars, panels, tabs, dialogs and item view
 * behaviour around their changes.
 */
package com.jalralin.collagemaker.view.base;

import com.jalralin.collagemaker.mvp.base.BasePresenter2;

import java.util.ArrayList;

public interface ImageEditView extends ActivityView {

    void showBottomBar();

    void clearItemViewSelection();

    void showTopBar();

    void hideTopBar();

    boolean isProgressShowing();

    /**
     * Presenters call this after each change to the items so the canvas is redrawn.
     */
    void requestRender();

    void showPanel();

    void hidePanel();

    void showLoading();

    void hideLoading();

    /**
     * The presenters here pass tab ids 1 and 2.
     */
    void setSelectedTab(int currentTabId);

    void setPreviewSize(int width, int height);

    void setSaveEnabled(boolean enabled);

    void showImageList(ArrayList<String> paths);

    void setItemViewEnabled(boolean enabled);

    void setPageIndex(int index);

    void setItemViewDraggable(boolean draggable);

    void setItemViewScalable(boolean scalable);

    void setStickerEnabled(boolean b);

    void setTextEnabled(boolean b);

    void setMenuEnabled(boolean enabled);

    void hideSwapToast();

    void hideAd();

    void showSaveDialog();

    void hideSaveDialog();

    void showToolbar();

}
