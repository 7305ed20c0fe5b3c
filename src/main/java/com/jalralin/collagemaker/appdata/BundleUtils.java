/*
 * Each reader returns the stored boolean for its key, defaulting to false both when the bundle is
 * null and when the key was never written.
 */
package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

/**
 * Reads the saved-state flags written by ImageTextFragment and ImageResultActivity; a null bundle
 * gives false.
 */
public final class BundleUtils {
    public static boolean getEnableRemove(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_ENABLE_REMOVE", false);
    }

    public static boolean hasPopupRate(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_HAS_POPUP_RATE", false);
    }

    public static boolean isShowBtnHomeEnabled(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_ENABLED_SHOW_BTN_HOME", false);
    }
}
