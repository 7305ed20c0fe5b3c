/*
 * Wraps a rewarded video from the Facebook ads SDK in the VideoMediation contract the ad library
 * uses. load checks its arguments, asks FanSource whether the Facebook client is installed, builds
 * the SDK object and attaches a listener that logs each SDK callback and passes most of them to
 * the MediationListener. It then loads with the payload from the placement's extras, or without
 * one. isLoaded and canShow read the object that load built. destroy detaches the listener and
 * drops the object, so both of those return false until the next load.
 */
package com.obrobex.fan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.o;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdPlacement;
import com.obrobex.baseadlib.ads.mediation.AdMediation;
import com.obrobex.baseadlib.ads.mediation.VideoMediation;
import com.obrobex.baseadlib.log.LogUtil;

public class FanVideoAd extends VideoMediation {

    /**
     * Null until load builds it and null again after destroy; every method that touches it checks
     * for null first.
     */
    o rewardedVideoAd;
    AdParams adConfig;

    /**
     * Only assigned when the placement has extras, so otherwise it keeps whatever an earlier load
     * set.
     */
    String payLoad = null;

    @Override
    public final boolean isLoaded() {
        // True only when the object exists and its e() also returns true.
        return rewardedVideoAd != null && rewardedVideoAd.e();
    }

    @Override
    public final void load(final Activity activity, AdPlacement adPlacement, final AdMediation.MediationListener mediationListener) {
        LogUtil.getInstance();
        LogUtil.log(activity, "FanVideo:load");
        // A null listener throws because there is nobody to report to. Any other missing argument
        // is reported through onAdFailedToLoad and ends the load.
        if (activity == null || adPlacement == null || adPlacement.getAdParams() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("FanVideo:Please check MediationListener is right.");
            }
            mediationListener.onAdFailedToLoad(activity, new AdError("FanVideo:Please check params is right."));
            return;
        }
        // Without the Facebook client nothing is built, and the listener gets onAdFailedToLoad
        // with a fixed message.
        if (FanSource.isFacebookInstalled(activity)) {

            adConfig = adPlacement.getAdParams();

            adConfig = adPlacement.getAdParams();

            if (adConfig.getExtras() != null) {
                payLoad = adConfig.getExtras().getString("key_pay_load");
            }

            try {
                // The SDK object gets the application context; the activity itself is only
                // captured by the listener below for logging and callbacks.
                rewardedVideoAd = new o(activity.getApplicationContext(), adConfig.getAdId());

                // Attached before either load call below, so any callback from that load reaches
                // this listener; impressions are only logged and not forwarded.
                rewardedVideoAd.a(new RewardedVideoAdListener() {
                    @Override
                    public final void onRewardedVideoCompleted() {
                        LogUtil.getInstance();
                        LogUtil.log(activity, "FanVideo:onRewarded");
                        if (mediationListener != null) {
                            mediationListener.onAdClicked(activity);
                        }
                    }

                    @Override
                    public final void onLoggingImpression(final Ad ad) {
                        LogUtil.getInstance();
                        LogUtil.log(activity, "FanVideo:onLoggingImpression");
                    }

                    @Override
                    public final void onRewardedVideoClosed() {
                        LogUtil.getInstance();
                        LogUtil.log(activity, "FanVideo:onRewardedVideoAdClosed");
                        if (mediationListener != null) {
                            mediationListener.onAdClosed();
                        }
                    }

                    @Override
                    public final void onError(final Ad ad, final com.facebook.ads.AdError adError) {
                        LogUtil.getInstance();
                        LogUtil.log(activity, "FanVideo:onError errorCode:" + adError.getErrorCode());
                        if (mediationListener != null) {
                            mediationListener.onAdFailedToLoad(activity, new AdError("FanVideo:onError errorCode:" + adError.getErrorCode()));
                        }
                    }

                    @Override
                    public final void onAdLoaded(final Ad ad) {
                        if (mediationListener != null) {
                            // No ad object is handed on; the second argument is always null.
                            mediationListener.onAdLoaded(activity, null);
                        }
                        LogUtil.getInstance();
                        LogUtil.log(activity, "FanVideo:onAdLoaded");
                    }

                    @Override
                    public final void onAdClicked(final Ad ad) {
                        LogUtil.getInstance();
                        LogUtil.log(activity, "FanVideo:onAdClicked");
                        if (mediationListener != null) {
                            mediationListener.onAdClicked(activity);
                        }
                    }
                });

                // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value
                // both fall through to the plain b() call.
                if (!TextUtils.isEmpty(payLoad)) {
                    // loads the ad from the bidding payload
                    rewardedVideoAd.a(payLoad);
                    LogUtil.getInstance();
                    LogUtil.log(activity, "FanVideo:load with pay load");
                } else {
                    rewardedVideoAd.b();
                }
            } catch (Throwable e) {
                // Any throwable from building or loading is only logged, and the mediation
                // listener hears nothing about it.
                LogUtil.getInstance();
                LogUtil.log(activity, e);
            }
        } else {
            if (mediationListener != null) {
                mediationListener.onAdFailedToLoad(activity, new AdError("FanVideo:Facebook client not install."));
            }
        }
    }

    /**
     * resume and pause are deliberately empty for this network.
     */
    @Override
    public final void resume(Context ctx) {
    }

    @Override
    public final void pause(Context ctx) {
    }

    @Override
    public final void destroy(Activity activity) {
        try {
            if (rewardedVideoAd != null) {
                // The listener is cleared before a() runs and the reference is dropped, so
                // isLoaded and canShow return false afterwards.
                rewardedVideoAd.a((RewardedVideoAdListener) null);
                rewardedVideoAd.a();
                rewardedVideoAd = null;
            }
            LogUtil.getInstance();
            LogUtil.log(activity, "FanVideo:destroy");
        } catch (Throwable e) {
            LogUtil.getInstance();
            LogUtil.log(activity, e);
        }
    }

    @Override
    public final boolean canShow() {
        try {
            // Makes the same check as isLoaded before returning d(); any throwable is printed and
            // reported as not showable.
            if (rewardedVideoAd != null && rewardedVideoAd.e()) {
                return rewardedVideoAd.d();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

}
