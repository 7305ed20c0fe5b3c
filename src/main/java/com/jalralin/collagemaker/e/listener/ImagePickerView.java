/*
 * Adds one method, setImageUri, to the BaseMvpView contract.
 */
package com.jalralin.collagemaker.e.listener;

import android.net.Uri;

/**
 * View of the background pickers; setImageUri shows the picture chosen for a custom background.
 */
public interface ImagePickerView extends BaseMvpView {

    void setImageUri(Uri uri);
}
