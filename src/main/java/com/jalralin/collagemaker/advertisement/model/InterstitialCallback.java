/*
 * Receives one interstitial ad's events and forwards them to InterstitialAdManager's static
 * listener, tagged with whether the ad unlocks stickers. a(Context) logs a splash click, and a()
 * reports shown and cancels a pending photo-after-save retry. b() runs the pending action once
 * before reporting closed. a(AdError) reports failure, drops the map entry so loadAd can rebuild
 * it, and for photo-after-save schedules a reload after refreshInterval.
 */
package com.jalralin.collagemaker.advertisement.model;

import android.content.Context;

import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;

final class InterstitialCallback implements com.obrobex.baseadlib.a.b.b_2 {
  final boolean unlockSticker;
  final AdType type;

  InterstitialCallback(boolean unlockSticker, AdType type) {
    this.unlockSticker = unlockSticker;
    this.type = type;
  }

  @Override
  public void a(Context context) {
    if (type == AdType.AD_TYPE_SPLASH) {
      FirebaseAnalyticsHelper.logSelectContent(context, "Splash_AD", "Click");
    }
  }

  @Override
  public void a() {
    if (InterstitialAdManager.listener != null) {
      InterstitialAdManager.listener.onAdShown(unlockSticker);
    }
    if (type == AdType.AD_TYPE_PHOTO_AFTER_SAVE) {
      InterstitialAdManager.refreshHandler.removeMessages(0);
    }
  }

  @Override
  public void b() {
    if (InterstitialAdManager.pendingAction != null) {
      InterstitialAdManager.pendingAction.run();
      // Cleared after running so a later close cannot repeat it.
      InterstitialAdManager.pendingAction = null;
    }
    if (InterstitialAdManager.listener != null) {
      InterstitialAdManager.listener.onAdClosed(unlockSticker);
    }
  }

  @Override
  public void a(com.obrobex.baseadlib.ads.AdError adError) {
    if (InterstitialAdManager.listener != null) {
      InterstitialAdManager.listener.onAdFailed(unlockSticker);
    }
    if (InterstitialAdManager.loadedAds != null) InterstitialAdManager.loadedAds.remove(type);

    if (type == AdType.AD_TYPE_PHOTO_AFTER_SAVE) {
      InterstitialAdManager.refreshHandler.sendEmptyMessageDelayed(0, InterstitialAdManager.refreshInterval);
    }
  }
}
