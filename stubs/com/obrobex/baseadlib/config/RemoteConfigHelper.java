// Stand-in for the in-house ad SDK's remote config (baseadlib, not available): nothing is fetched, reads give the defaults.
package com.obrobex.baseadlib.config;

import android.content.Context;

public final class RemoteConfigHelper {

    private RemoteConfigHelper() {
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return defaultValue;
    }

    /** The whole fetched config as JSON; null, since none was fetched. */
    public static String getConfig(Context context) {
        return null;
    }
}
