package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.FramePresenter;

/**
 * Adds no members; only binds FramePresenter as the presenter type.
 */
public interface FrameView extends BaseMvpView<FramePresenter> {


}
