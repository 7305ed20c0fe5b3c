package com.jalralin.collagemaker.e.listener;

import android.text.Layout;

import com.jalralin.collagemaker.mvp.edit.TextStylePresenter;

/**
 * View for TextStylePresenter; setAlignment pairs an index with a Layout.Alignment.
 */
public interface TextStyleView extends BaseMvpView<TextStylePresenter> {

    void setSingleMode(boolean singleMode);

    void setAlignment(int index, Layout.Alignment alignment);

}
