package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.mvp.base.BasePresenter2;

/**
 * Uses the base behaviour unchanged; there is no view contract of its own.
 */
public final class ImageGridPresenter
    extends BasePresenter2<Object> {

    @Override
    public String getPresenterName() {
        return "ImageGridPresenter";
    }

    @Override
    public boolean onExit() {
        return super.onExit();
    }

}
