package com.jalralin.collagemaker.e.listener;


/**
 * Adds no members; the view of ImageDoodlePresenter.
 */
public interface FrameView extends BaseMvpView {


}
