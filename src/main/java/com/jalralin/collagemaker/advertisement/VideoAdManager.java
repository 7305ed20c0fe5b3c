/*
 * Holds one rewarded video ad behind a lazily created singleton and relays its callbacks to one
 * AdStateListener. loadAd builds the ad from AdSourceBuilder's video units with an anonymous
 * callback. isAdLoaded and isRewardedAdReady also require IabManager to allow ads, and
 * onPause/onResume pass the lifecycle on to the ad.
 */
package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.content.Context;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.billing.IabManager;

public final class VideoAdManager {

  private com.obrobex.baseadlib.a.a.d rewardedAd;

  private static VideoAdManager sInstance;

  /**
   * Starts at 0, resetWatchState sets 1 and the b() callback sets 2. Nothing in loadAd clears the
   * 2, so resetWatchState must run before a new view for c() to report onWatchResult(false) again.
   */
  private int watchState;

  public static VideoAdManager getInstance() {
    if (sInstance == null) {
      sInstance = new VideoAdManager();
    }
    return sInstance;
  }

  private AdStateListener listener;
  public void setListener(AdStateListener listener) {
    this.listener = listener;
  }

  public int getWatchState() {
    return watchState;
  }

  public void resetWatchState() {
    watchState = 1;
  }

  public void loadAd(Activity activity) {
    if (activity == null) {
      return;
    }

    try {
      // The previous ad is passed to a(activity) before the field is replaced. If building the new
      // one throws, the catch leaves the field on that previous object.
      if (rewardedAd != null) {
        rewardedAd.a(activity);
      }

      rewardedAd = new com.obrobex.baseadlib.a.a.d(activity, AdSourceBuilder.addVideoAds(activity, new com.obrobex.baseadlib.ads.AdUnitList(new com.obrobex.baseadlib.a.b.e() {
        @Override
        public void a(Context context) {
        }

        @Override
        public void a() {
          if (rewardedAd.a() && listener != null) {
            listener.onAdReady();
          }
        }

        @Override
        public void b() {
          watchState = 2;
          if (listener != null) {
            listener.onWatchResult(true);
          }
        }

        @Override
        public void c() {
          LogUtils.log("VideoAdManager", "onAdClosed mWatchState = "+ watchState);
          if (listener != null && watchState != 2) {
            listener.onWatchResult(false);
          }
        }

        @Override
        public void a(com.obrobex.baseadlib.ads.AdError adError) {
          if (listener != null) {
            listener.onAdShown();
          }
        }
      })));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public boolean isRewardedAdReady(){
    return isAdLoaded() && rewardedAd.b();
  }

  public boolean isAdLoaded(){
    // False before the first successful loadAd, so the short-circuit in isRewardedAdReady never
    // calls b() on a null field.
    return IabManager.getInstance(CollageMakerApplication.getAppContext()).shouldShowAds() && rewardedAd != null && rewardedAd.a();
  }

  public void onPause(Activity activity) {
    if (rewardedAd != null) {
      rewardedAd.a((Context) activity);
    }
  }

  public void onResume(Activity activity) {
    if (rewardedAd != null) {
      rewardedAd.b(activity);
    }
  }

  public interface AdStateListener{
    void onAdReady();
    void onWatchResult(boolean watchThrough);
    void onAdShown();
  }
}
