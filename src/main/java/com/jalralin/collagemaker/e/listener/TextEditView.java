package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.TextEditPresenter;

/**
 * View for TextEditPresenter; setText is its only declared member.
 */
public interface TextEditView extends BaseMvpView<TextEditPresenter> {

    void setText(String text);
}
