// Stand-in for Google Mobile Ads (not available): every load fails with "no fill", nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No request is ever sent, so the id is not kept.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports the failure later on the main looper, to the listener set at that time. */
    public void loadAd(AdRequest request) {
        // This stub has no ad unit id check, while the real loadAd throws IllegalStateException
        // when no id was set.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
