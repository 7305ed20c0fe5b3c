/*
 * Wraps a Google Mobile Ads interstitial behind the mediation adapter interface. load checks its
 * inputs, initializes the SDK, reads options from the placement extras and picks an ad unit id. It
 * then attaches a listener that relays SDK events to the MediationListener and requests an ad,
 * applying the child-directed and non-personalized flags. show and isLoaded both read the stored
 * InterstitialAd. destroy detaches the listener and drops that instance, so both return false
 * until load runs again.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdPlacement;
import com.obrobex.baseadlib.ads.mediation.AbstractInterstitialAdapter;
import com.obrobex.baseadlib.ads.mediation.AdMediation;
import com.obrobex.baseadlib.config.AdOrderConfig;
import com.obrobex.baseadlib.log.LogUtil;

/**
 * @Description: admob插页广告
 */
public class AdmobInterstitial extends AbstractInterstitialAdapter {
    /**
     * Created by load and set to null by destroy; while null, show and isLoaded return false.
     */
    InterstitialAd interstitialAd;
    AdParams params;
    /**
     * Taken from the "ad_for_child" extra; keeps its value from an earlier load when the placement
     * has no extras.
     */
    boolean childDirected;
    /**
     * Alternate unit ids from the "adx_id" and "old_id" extras, defaulting to an empty string when
     * the key is absent.
     */
    String adxId;
    String oldId;

    @Override
    public final void load(final Activity activity, AdPlacement placement, final AdMediation.MediationListener listener) {

        LogUtil.setup();
        LogUtil.log(activity, "AdmobInterstitial:load");

        // With a null listener nothing can receive a failure, so it throws; any other missing
        // input is reported through onAdFailedToLoad and no ad is requested.
        if (activity == null || placement == null || placement.getAdParams() == null || listener == null) {
            if (listener == null) {//这个为null，别的没有意义
                throw new IllegalArgumentException("AdmobInterstitial:Please check MediationListener is right.");
            } else {
                listener.onAdFailedToLoad(activity, new AdError("AdmobInterstitial:Please check params is right."));
            }
            return;
        }

        AdmobInitializer.init(activity);

        params = placement.getAdParams();

        if (params.getExtras() != null) {
            childDirected = params.getExtras().getBoolean("ad_for_child");
            adxId = params.getExtras().getString("adx_id", "");
            oldId = params.getExtras().getString("old_id", "");
        }

        try {
            // The application context is passed to the ad object, not the activity itself.
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            String unitId = params.getAdId();
            // The adx id wins when non-empty and enabled in AdOrderConfig; otherwise the old id is
            // used under the same test; otherwise getAdId is used. For example, with adxId empty,
            // a non-empty oldId and the old id enabled, unitId becomes oldId.
            if (!TextUtils.isEmpty(adxId) && AdOrderConfig.isAdxEnabled(activity)) {
                unitId = adxId;
            } else if (!TextUtils.isEmpty(oldId) && AdOrderConfig.isOldIdEnabled(activity)) {
                unitId = oldId;
            }
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    if (listener != null) {
                        listener.onAdClosed();
                    }

                    LogUtil.setup();
                    LogUtil.log(activity, "AdmobInterstitial:onAdClosed");
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (listener != null) {
                        // The SDK's integer error code is carried only inside the message text.
                        listener.onAdFailedToLoad(activity, new AdError("AdmobInterstitial:onAdFailedToLoad errorCode:" + errorCode));
                    }

                    LogUtil.setup();
                    LogUtil.log(activity, "AdmobInterstitial:onAdFailedToLoad");
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();

                    LogUtil.setup();
                    LogUtil.log(activity, "AdmobInterstitial:onAdLeftApplication");

                    if (listener != null) {
                        // Leaving the application is reported to the mediation layer as a click.
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();

                    LogUtil.setup();
                    LogUtil.log(activity, "AdmobInterstitial:onAdOpened");
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();

                    if (listener != null) {
                        // No extra data is passed with the loaded event.
                        listener.onAdLoaded(activity, null);
                    }

                    LogUtil.setup();
                    LogUtil.log(activity, "AdmobInterstitial:onAdLoaded");
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            if (childDirected) {
                builder.tagForChildDirectedTreatment(true);
            }
            // Non-personalized consent is sent to the AdMob adapter as an "npa" extra set to "1".
            if (AdOrderConfig.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            }
            interstitialAd.loadAd(builder.build());

        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdFailedToLoad(activity, new AdError("AdmobInterstitial:load exception, please check log"));
            }
            LogUtil.setup();
            LogUtil.log(activity, e);
        }
    }

    @Override
    public final synchronized boolean show() {
        boolean result = false;
        // Returns true only when the SDK reports a loaded ad and show was called; it returns false
        // otherwise without loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public final synchronized void destroy(Activity activity) {
        try {
            if (interstitialAd != null) {
                // The listener is detached first, so SDK callbacks arriving afterwards no longer
                // reach the mediation listener.
                interstitialAd.setAdListener(null);
                interstitialAd = null;
            }
            LogUtil.setup();
            LogUtil.log(activity, "AdmobInterstitial:destroy");
        } catch (Throwable e) {
            LogUtil.setup();
            LogUtil.log(activity, e);
        }
    }

}
