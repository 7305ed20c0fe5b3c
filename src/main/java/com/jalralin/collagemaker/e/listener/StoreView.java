package com.jalralin.collagemaker.e.listener;


/**
 * Adds no members; the view of ImageRatioPresenter.
 */
public interface StoreView extends BaseMvpView {

}
