// Stand-in for the Facebook Audience Network SDK's internal template picker (not available; names as the tree calls them).
package com.facebook.ads.internal.q;

import android.util.DisplayMetrics;

public final class i {

    private i() {
    }

    /** The interstitial template for a screen; one template serves every screen here. */
    public static h a(DisplayMetrics displayMetrics) {
        return h.INTERSTITIAL;
    }
}
