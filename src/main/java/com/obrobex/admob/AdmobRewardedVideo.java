/*
 * Adapts the Google Mobile Ads rewarded video singleton to the VideoMediation contract. load
 * checks its arguments, picks an ad unit id from the placement's AdParams and extras, requests an
 * ad and forwards SDK callbacks to the MediationListener. The RewardedVideoAd is kept in a field
 * that resume, pause, canShow, isLoaded and destroy all read, so they do nothing or return false
 * before load has set it and after destroy clears it. canShow both checks readiness and shows the
 * ad.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdPlacement;
import com.obrobex.baseadlib.ads.mediation.AdMediation.MediationListener;
import com.obrobex.baseadlib.ads.mediation.VideoMediation;
import com.obrobex.baseadlib.config.AdOrderConfig;
import com.obrobex.baseadlib.log.LogUtil;

public class AdmobRewardedVideo extends VideoMediation {

    /**
     * Set by load from MobileAds.getRewardedVideoAdInstance.
     */
    RewardedVideoAd rewardedVideoAd;
    /**
     * oldId, adxId and childDirected are only assigned when the params carry extras, so without
     * extras they keep whatever an earlier load on this instance set.
     */
    String oldId;
    String adxId;
    boolean childDirected;
    /**
     * Holds the placement's AdParams, not a callback; load reads the ad id and extras from it.
     */
    AdParams listener;

    @Override
    public final void load(final Activity ctx, AdPlacement placement, final MediationListener mediationListener) {
        LogUtil.init();
        LogUtil.log(ctx, "AdmobVideo:load");
        // A missing MediationListener throws because there is nothing to report to; any other
        // missing argument is reported as a load failure, possibly with a null ctx.
        if (ctx == null || placement == null || placement.getAdParams() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("AdmobVideo:Please check MediationListener is right.");
            } else {
                mediationListener.onAdFailedToLoad(ctx, new AdError("AdmobVideo:Please check params is right."));
            }
            return;
        }

        // Runs before the SDK instance is fetched and the request is made.
        AdmobInitializer.init(ctx);
        listener = placement.getAdParams();
        if (listener.getExtras() != null) {
            childDirected = listener.getExtras().getBoolean("ad_for_child");
            // An absent key yields the empty string, which the id choice below treats the same as
            // no id.
            adxId = listener.getExtras().getString("adx_id", "");
            oldId = listener.getExtras().getString("old_id", "");
        }
        try {

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
            // Example: adxId "a" with ADX disabled and oldId "b" with old ids enabled gives "b";
            // with both empty the AdParams id is used unchanged.
            String adId = listener.getAdId();
            // Prefer the ADX id, then the old id, when configured and enabled
            if (!TextUtils.isEmpty(adxId) && AdOrderConfig.isAdxEnabled(ctx)) {
                adId = adxId;
            } else if (!TextUtils.isEmpty(oldId) && AdOrderConfig.isOldIdEnabled(ctx)) {
                adId = oldId;
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            // Only a true extra tags the request; false leaves the builder's default.
            if (childDirected){
                builder.tagForChildDirectedTreatment(true);
            }
            rewardedVideoAd.loadAd(adId,
                    builder.build());

            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener(){

                @Override
                public void onRewardedVideoAdLoaded() {
                    LogUtil.init();
                    LogUtil.log(ctx, "AdmobVideo:onRewardedVideoAdLoaded");
                    if (mediationListener != null) {
                        // No ad object is passed; callers must go through canShow to display the
                        // ad.
                        mediationListener.onAdLoaded(ctx, null);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    LogUtil.init();
                    LogUtil.log(ctx, "AdmobVideo:onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    LogUtil.init();
                    LogUtil.log(ctx, "AdmobVideo:onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    LogUtil.init();
                    LogUtil.log(ctx, "AdmobVideo:onRewardedVideoAdClosed");
                    if (mediationListener != null) {
                        mediationListener.onAdClosed();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    LogUtil.init();
                    LogUtil.log(ctx, "AdmobVideo:onRewarded");
                    if (mediationListener != null) {
                        // The reward is reported through onAdClicked, the same call used when the
                        // ad leaves the application, so the listener receives one event type for
                        // both.
                        mediationListener.onAdClicked(ctx);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    LogUtil.init();
                    LogUtil.log(ctx, "AdmobVideo:onRewardedVideoAdLeftApplication");

                    if (mediationListener != null) {
                        mediationListener.onAdClicked(ctx);
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    LogUtil.init();
                    LogUtil.log(ctx, "AdmobVideo:onRewardedVideoAdFailedToLoad:" + i);
                    if (mediationListener != null) {
                        mediationListener.onAdFailedToLoad(ctx, new AdError("AdmobVideo:onAdFailedToLoad errorCode:" + i));
                    }
                }

                // Completion sends nothing onward; the reward arrives separately through
                // onRewarded.
                @Override
                public void onRewardedVideoCompleted() {

                }
            });

        } catch (Throwable t) {
            // Any Throwable from fetching the instance, requesting or attaching the listener
            // becomes a load failure instead of propagating to the caller.
            if (mediationListener != null) {
                mediationListener.onAdFailedToLoad(ctx, new AdError("AdmobVideo:load exception, please check log"));
            }
            LogUtil.init();
            LogUtil.log(ctx, t);
        }
    }

    /**
     * resume and pause are forwarded only while an ad instance exists.
     */
    @Override
    public final void resume(Context ctx) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(ctx);
        }
    }

    @Override
    public final void pause(Context ctx) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(ctx);
        }
    }

    @Override
    public final synchronized boolean canShow() {
        try {
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final synchronized boolean isLoaded() {
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            return true;
        }
        return false;
    }

    @Override
    public final void destroy(Activity ctx) {
        try {
            if (rewardedVideoAd != null){
                // Detaching the listener first keeps late callbacks from reaching the mediation
                // listener after destroy. Nulling the field then makes canShow and isLoaded return
                // false and resume and pause do nothing.
                rewardedVideoAd.setRewardedVideoAdListener(null);
                rewardedVideoAd.destroy(ctx);
                rewardedVideoAd = null;
            }
            // The destroy is logged even when no ad was ever loaded.
            LogUtil.init();
            LogUtil.log(ctx, "AdmobVideo:destroy");
        } catch (Throwable t) {
            LogUtil.init();
            LogUtil.log(ctx, t);
        }
    }
}
