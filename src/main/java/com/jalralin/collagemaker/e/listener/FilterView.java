package com.jalralin.collagemaker.e.listener;


/**
 * Declares nothing of its own; the view of TattooColorPresenter.
 */
public interface FilterView extends BaseMvpView {


}
