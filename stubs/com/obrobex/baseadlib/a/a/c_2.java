// Stand-in for the ad mediation SDK's native-ad loader (baseadlib, not available; names as the app calls them): never loads.
package com.obrobex.baseadlib.a.a;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdUnitList;

public class c_2 {

    private final AdUnitList adUnitList;

    /** Starts loading: with no ad network present, the list's listener hears one failure. */
    public c_2(Activity activity, AdUnitList adUnitList) {
        this.adUnitList = adUnitList;
        adUnitList.reportNoFill();
    }

    /** Releases the loader. */
    public void a(Activity activity) {
        adUnitList.cancel();
    }
}
