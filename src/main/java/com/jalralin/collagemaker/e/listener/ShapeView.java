package com.jalralin.collagemaker.e.listener;


/**
 * View for ImageFramePresenter: the apply button and the frame options.
 */
public interface ShapeView extends BaseMvpView {

    void setApplyEnabled(boolean enabled);

    void showFrameOptions();

    void hideFrameOptions();

}
