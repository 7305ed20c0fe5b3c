/*
 * Turns the saved camera path string back into a Uri; a null bundle, a missing key or an empty
 * string all give null.
 */
package com.jalralin.collagemaker.appdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The pending camera shot saved by ImageGalleryFragment under "IMAGE_PATH_FROM_CAMERA".
 */
public final class CameraUriHelper {
    public static Uri getCameraUri(Bundle bundle) {
        String uri = bundle != null ? bundle.getString("IMAGE_PATH_FROM_CAMERA") : null;
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }
}
