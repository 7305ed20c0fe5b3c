// Stand-in for the ad mediation SDK's interstitial listener (baseadlib, not available; names as the app calls them).
package com.obrobex.baseadlib.a.b;

import com.obrobex.baseadlib.ads.AdUnitList;

public interface b_2 extends AdUnitList.Listener {

    /** Shown. */
    void a();

    /** Closed. */
    void b();
}
