package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.ToolPresenter;

/**
 * View for ToolPresenter; both setters take boolean flags rather than values.
 */
public interface ToolView extends BaseMvpView<ToolPresenter> {

    void setBottomLayoutBackground(boolean ratioModel);

    void setSingleMode(boolean singleMode);
}
