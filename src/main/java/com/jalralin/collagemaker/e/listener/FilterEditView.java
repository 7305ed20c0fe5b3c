package com.jalralin.collagemaker.e.listener;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter;
import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

public interface FilterEditView extends BaseMvpView {

    /**
     * Receives the cached bitmap, filter name and type, the FilterProperty property and a foreground bitmap.
     */
    void applyFilter(final BitmapCache2 cacheBitmap, final String shortName, final int typeFilter, final FilterProperty property, final Bitmap mForegroundBitmap);

    void showEditLayout();

    void updateFilterItemState();

    void refreshFilterList();

    void onFinished();
}
