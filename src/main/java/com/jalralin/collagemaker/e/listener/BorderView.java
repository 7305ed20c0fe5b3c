package com.jalralin.collagemaker.e.listener;


/**
 * View for TattooPresenter; updateDisplaySize matches the same callback on CropView.
 */
public interface BorderView extends BaseMvpView {

    void updateDisplaySize();

}
