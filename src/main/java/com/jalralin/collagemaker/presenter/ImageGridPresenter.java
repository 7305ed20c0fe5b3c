/*
 * Presenter for the image grid screen that gives its name and leaves back handling to
 * BasePresenter2.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.e.listener.BaseMvpView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;

public final class ImageGridPresenter
    extends BasePresenter2<BaseMvpView> {

    @Override
    public String getPresenterName() {
        return "ImageGridPresenter";
    }

    /**
     * Passes straight through, so the base result decides whether back is consumed.
     */
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

}
