// Stand-in for the ad mediation SDK's interstitial loader (baseadlib, not available; names as the app calls them): never loads.
package com.obrobex.baseadlib.a.a;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdUnitList;

public class b_2 {

    private final AdUnitList adUnitList;

    /** Starts loading: with no ad network present, the list's listener hears one failure. */
    public b_2(Context context, AdUnitList adUnitList) {
        this.adUnitList = adUnitList;
        adUnitList.reportNoFill();
    }

    /** Is an ad loaded. */
    public boolean b() {
        return false;
    }

    /** Shows the ad; false when there is none. */
    public boolean a() {
        return false;
    }

    /** Releases the loader. */
    public void a(Context context) {
        adUnitList.cancel();
    }
}
