package com.jalralin.collagemaker.e.listener;

import android.net.Uri;

import com.jalralin.collagemaker.mvp.edit.GridPresenter;

/**
 * View for GridPresenter; setImageUri hands over the chosen image's Uri.
 */
public interface GridView2 extends BaseMvpView<GridPresenter> {

    void setImageUri(Uri uri);
}
