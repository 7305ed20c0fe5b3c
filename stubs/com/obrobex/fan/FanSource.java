// Stand-in for the ad SDK's Facebook Audience Network module entry (not available): FAN placement sources.
package com.obrobex.fan;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FanSource {

    /** Placement sources: network letter and format letter, as in the app's order tokens ("f-n-h"). */
    public static final String INTERSTITIAL = "f-i";
    public static final String NATIVE = "f-n";
    public static final String NATIVE_BANNER = "f-n";
    public static final String BANNER = "f-b";
    public static final String VIDEO = "f-v";

    private FanSource() {
    }

    /** FAN serves its ads only through the installed Facebook app. */
    public static boolean isFacebookInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
