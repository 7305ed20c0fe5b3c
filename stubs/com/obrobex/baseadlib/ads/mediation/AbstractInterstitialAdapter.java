// Stand-in for the in-house ad mediation SDK (baseadlib, not available): base of a network's interstitial adapter.
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdPlacement;

public abstract class AbstractInterstitialAdapter {

    public abstract void load(Activity activity, AdPlacement placement, AdMediation.MediationListener listener);

    public abstract boolean show();

    public abstract boolean isLoaded();

    public abstract void destroy(Activity activity);
}
