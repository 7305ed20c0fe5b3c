/*
 * Concrete BasePresenter2 with no behaviour of its own beyond naming itself for logging.
 */
package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.view.base.ImageEditView;

/**
 * Presenter for panels that need nothing beyond the base behaviour.
 */
public class BasePresenterImpl<V extends ImageEditView> extends BasePresenter2<V> {

    @Override
    public String getPresenterName() {
        return "BasePresenterImpl";
    }
}
