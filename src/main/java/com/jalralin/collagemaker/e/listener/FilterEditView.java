package com.jalralin.collagemaker.e.listener;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter;
import jp.co.cyberagent.android.gpuimage.settings.c_2;

public interface FilterEditView extends BaseMvpView<ImageFilterPresenter> {

    /**
     * Receives the cached bitmap, filter name and type, the c_2 property and a foreground bitmap.
     */
    void applyFilter(final BitmapCache2 cacheBitmap, final String shortName, final int typeFilter, final c_2 property, final Bitmap mForegroundBitmap);

    void onFilterReady();

    void onFinished();
}
