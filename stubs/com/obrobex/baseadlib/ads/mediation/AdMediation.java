// Stand-in for the in-house ad mediation SDK (baseadlib, not available): how a network adapter reports back.
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;

public final class AdMediation {

    private AdMediation() {
    }

    public interface MediationListener {
        void onAdLoaded(Activity activity, View view);

        void onAdFailedToLoad(Activity activity, AdError error);

        void onAdClicked(Activity activity);

        void onAdClosed();
    }
}
