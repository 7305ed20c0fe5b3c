package com.jalralin.collagemaker.e.listener;


/**
 * View for ImageGalleryPresenter; setText is its only declared member.
 */
public interface TextEditView extends BaseMvpView {

    void setText(String text);
}
