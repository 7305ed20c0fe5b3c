package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.ShapePresenter;

/**
 * Adds no members; only binds ShapePresenter as the presenter type.
 */
public interface ShapeView extends BaseMvpView<ShapePresenter> {

}
