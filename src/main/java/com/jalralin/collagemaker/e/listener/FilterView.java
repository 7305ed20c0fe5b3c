package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.FilterPresenter;

/**
 * Declares nothing of its own; only binds FilterPresenter as presenter type.
 */
public interface FilterView extends BaseMvpView<FilterPresenter> {


}
