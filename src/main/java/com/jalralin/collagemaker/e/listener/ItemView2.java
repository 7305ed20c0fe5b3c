package com.jalralin.collagemaker.e.listener;

import android.graphics.Rect;

import com.jalralin.collagemaker.mvp.edit.ItemPresenter;

/**
 * Unlike CropView, onFinished here returns a Rect rather than void.
 */
public interface ItemView2 extends BaseMvpView<ItemPresenter> {

    void reset();


    void refresh();

    Rect onFinished();

}
