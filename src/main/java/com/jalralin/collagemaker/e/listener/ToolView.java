package com.jalralin.collagemaker.e.listener;


/**
 * View for ImageRotatePresenter; both setters take boolean flags rather than values.
 */
public interface ToolView extends BaseMvpView {

    void setBottomLayoutBackground(boolean ratioModel);

    void setSingleMode(boolean singleMode);
}
