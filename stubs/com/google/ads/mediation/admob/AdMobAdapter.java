// Stand-in for the Google Mobile Ads AdMob adapter (not available): only its class names the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
