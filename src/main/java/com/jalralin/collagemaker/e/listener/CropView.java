package com.jalralin.collagemaker.e.listener;

import android.graphics.Rect;


/**
 * View contract for ImageBodyPresenter; getCropRect exposes the current crop bounds.
 */
public interface CropView extends BaseMvpView {

    void updateDisplaySize();

    void onFinished();

    Rect getCropRect();
}
