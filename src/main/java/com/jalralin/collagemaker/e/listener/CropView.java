package com.jalralin.collagemaker.e.listener;

import android.graphics.Rect;

import com.jalralin.collagemaker.mvp.edit.CropPresenter;

/**
 * View contract for CropPresenter; getCropRect exposes the current crop bounds.
 */
public interface CropView extends BaseMvpView<CropPresenter> {

    void updateDisplaySize();

    void onFinished();

    Rect getCropRect();
}
