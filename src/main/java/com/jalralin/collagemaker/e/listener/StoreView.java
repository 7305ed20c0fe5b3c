package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.StorePresenter;

/**
 * Adds no members; only binds StorePresenter as the presenter type.
 */
public interface StoreView extends BaseMvpView<StorePresenter> {

}
