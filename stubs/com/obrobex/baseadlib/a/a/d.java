// Stand-in for the ad mediation SDK's rewarded-video loader (baseadlib, not available; names as the app calls them): never loads.
package com.obrobex.baseadlib.a.a;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdUnitList;

public class d {

    private final AdUnitList adUnitList;

    /** Starts loading: with no ad network present, the list's listener hears one failure. */
    public d(Activity activity, AdUnitList adUnitList) {
        this.adUnitList = adUnitList;
        adUnitList.reportNoFill();
    }

    /** Is a video loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the video; false when there is none. */
    public boolean b() {
        return false;
    }

    /** Releases the loader. */
    public void a(Activity activity) {
        adUnitList.cancel();
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Activity activity) {
    }
}
