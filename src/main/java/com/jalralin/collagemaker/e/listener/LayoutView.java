package com.jalralin.collagemaker.e.listener;


/**
 * Adds no members; the view of ImageCollagePresenter.
 */
public interface LayoutView extends BaseMvpView {


}
