package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.LayoutPresenter;

/**
 * Adds no members; only binds LayoutPresenter as the presenter type.
 */
public interface LayoutView extends BaseMvpView<LayoutPresenter> {


}
