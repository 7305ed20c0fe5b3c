// Stand-in for the ad mediation SDK's native-ad listener (baseadlib, not available; names as the app calls them).
package com.obrobex.baseadlib.a.b;

import android.view.View;

import com.obrobex.baseadlib.ads.AdUnitList;

public interface d extends AdUnitList.Listener {

    /** Loaded, with the ad's view. */
    void a(View view);
}
