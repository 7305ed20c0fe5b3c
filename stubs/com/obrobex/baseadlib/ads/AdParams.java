// Stand-in for the in-house ad mediation SDK (baseadlib, not available): the id and extras of one placement.
package com.obrobex.baseadlib.ads;

import android.os.Bundle;

public class AdParams {

    private final String adId;
    private final Bundle extras = new Bundle();

    public AdParams(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    /** Never null, so callers may put extras directly. */
    public Bundle getExtras() {
        return extras;
    }
}
