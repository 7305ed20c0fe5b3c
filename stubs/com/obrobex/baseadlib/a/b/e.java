// Stand-in for the ad mediation SDK's rewarded-video listener (baseadlib, not available; names as the app calls them).
package com.obrobex.baseadlib.a.b;

import com.obrobex.baseadlib.ads.AdUnitList;

public interface e extends AdUnitList.Listener {

    /** Loaded. */
    void a();

    /** Rewarded. */
    void b();

    /** Closed. */
    void c();
}
