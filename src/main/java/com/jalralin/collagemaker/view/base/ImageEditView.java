package com.jalralin.collagemaker.view.base;

import com.jalralin.collagemaker.mvp.base.BasePresenter2;

import java.util.ArrayList;

/**
 * Adds the bars, panels, tabs, loading state and enable toggles that image-editing presenters
 * switch while a tool is open.
 */
public interface ImageEditView<P extends BasePresenter2> extends ActivityView<P> {

    void showBottomBar();

    void hideBottomBar();

    void showTopBar();

    void hideTopBar();

    boolean isTouchEnabled();

    void refreshView();

    void showPanel();

    void hidePanel();

    void showLoading();

    void hideLoading();

    void setSelectedTab(int currentTabId);

    void setTabItem(int tabItemId, int currentImageBackgroundMode);

    /**
     * Tool presenters turn save off on entering a tool and back on when leaving it.
     */
    void setSaveEnabled(boolean enabled);

    void showImageList(ArrayList<String> paths);

    void setUndoEnabled(boolean enabled);

    void setPageIndex(int index);

    void setRedoEnabled(boolean enabled);

    void setFilterEnabled(boolean b);

    void setStickerEnabled(boolean b);

    void setTextEnabled(boolean b);

    void setCropEnabled(boolean b);

    void showAd();

    void hideAd();

    void showSaveDialog();

    void hideSaveDialog();

    void showToolbar();

}
