// Stand-in for the in-house ad mediation SDK (baseadlib, not available): ad order and switches, always the app's defaults.
package com.obrobex.baseadlib.config;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;

public final class AdOrderConfig {

    private AdOrderConfig() {
    }

    /** No remote order exists, so the default order (a JSON array) is returned. */
    public static String getOrder(Context context, String key, String defaultOrder) {
        return defaultOrder;
    }

    public static String getBannerOrder(Context context, String key, String defaultOrder) {
        return defaultOrder;
    }

    public static String getVideoOrder(Context context, String key, String defaultOrder) {
        return defaultOrder;
    }

    public static boolean isAdxEnabled(Context context) {
        return false;
    }

    public static boolean isOldIdEnabled(Context context) {
        return false;
    }

    /** The user was never asked for consent. */
    public static ConsentStatus getConsentStatus(Context context) {
        return ConsentStatus.UNKNOWN;
    }
}
