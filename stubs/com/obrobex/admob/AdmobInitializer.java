// Stand-in for the ad SDK's AdMob module entry (not available): AdMob placement sources; there is no AdMob SDK to start.
package com.obrobex.admob;

import android.content.Context;

public final class AdmobInitializer {

    /** Placement sources: network letter and format letter, as in the app's order tokens ("a-n-h"). */
    public static final String INTERSTITIAL = "a-i";
    public static final String NATIVE = "a-n";
    public static final String NATIVE_BANNER = "a-n";
    public static final String BANNER = "a-b";
    public static final String VIDEO = "a-v";

    private AdmobInitializer() {
    }

    public static void init(Context context) {
    }
}
