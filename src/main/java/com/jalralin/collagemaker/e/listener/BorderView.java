package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.BorderPresenter;

/**
 * View for BorderPresenter; updateDisplaySize matches the same callback on CropView.
 */
public interface BorderView extends BaseMvpView<BorderPresenter> {

    void updateDisplaySize();

}
