/*
 * Keeps at most one interstitial ad object per AdType in a static map and works with
 * InterstitialCallback, which reads and changes the same static listener, pendingAction, map and
 * handler. loadAd builds an entry, and showAd uses it and then removes it so the next loadAd
 * builds a fresh one. A load failure also removes the entry. For AD_TYPE_PHOTO_AFTER_SAVE, a
 * failure queues a delayed message on refreshHandler that loads again; scheduleRefresh,
 * cancelRefresh and release manage that queue.
 */
package com.jalralin.collagemaker.advertisement.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.advertisement.AdSourceBuilder;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.IabManager;

import java.util.HashMap;

public final class InterstitialAdManager {

  public static void setListener(ShowListener listener) {
    InterstitialAdManager.listener = listener;
  }

  static ShowListener listener;

  static Runnable pendingAction;

  static HashMap<AdType, com.obrobex.baseadlib.a.a.b_2> loadedAds = new HashMap<>();

  /**
   * Milliseconds between a failed photo-after-save load and its retry. It is read from remote
   * config once, when the class initializes, with 10000 passed as the default.
   */
  static long refreshInterval = com.obrobex.baseadlib.config.RemoteConfigHelper.getInt(CollageMakerApplication.getAppContext(), "interstitialFailRefreshInterval", 10000);

  static Handler refreshHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Every message reloads only the photo-after-save placement, and only while
      // AppConfig.currentContext is set.
      if (AppConfig.currentContext != null) {
        loadAd(AppConfig.currentContext, AdType.AD_TYPE_PHOTO_AFTER_SAVE);
      }
    }
  };

  public static void loadAd(final Context context, final AdType type) {
    if (!IabManager.getInstance(CollageMakerApplication.getAppContext()).shouldShowAds()) {
      return;
    }

    if (loadedAds == null) {
      loadedAds = new HashMap<>();
    }

    if (type == AdType.AD_TYPE_PHOTO_AFTER_SAVE && !InterstitialControl.isPhotoAdDue(context)) {
      LogUtils.log("InterstitialAdManager", "Does not need to load ad for AD_TYPE_PHOTO_AFTER_SAVE");
      return;
    }

    // An existing entry blocks a rebuild, whether or not it has loaded. The ad is built on
    // AppConfig.currentContext; the context argument is used only for the due check.
    if (AppConfig.currentContext != null && !loadedAds.containsKey(type)) {
      loadedAds.put(type, new com.obrobex.baseadlib.a.a.b_2(AppConfig.currentContext, AdSourceBuilder.addAdsForType(CollageMakerApplication.getAppContext(), new com.obrobex.baseadlib.ads.AdUnitList(new InterstitialCallback(type == AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS, type)), type)));
    }
  }

  public static boolean showAd(AdType type, Context context) {
    if (!IabManager.getInstance(context).shouldShowAds()) {
      return false;
    }

    if (loadedAds == null || !loadedAds.containsKey(type)) {
      return false;
    }

    com.obrobex.baseadlib.a.a.b_2 ad = loadedAds.get(type);
    if (ad == null || !ad.b()) {
      return false;
    }

    pendingAction = null;

    // From here on showAd returns true even when a() is false; in that case the listener gets
    // onAdClosed straight away.
    if (!ad.a()) {
      if (pendingAction != null) {
        pendingAction.run();
        pendingAction = null;
      }
      if (listener != null) {
        listener.onAdClosed(type == AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS);
      }
    }
    // Removed on every path past the checks, so a second showAd for the same type returns false
    // until loadAd runs again.
    loadedAds.remove(type);

    if (type == AdType.AD_TYPE_SPLASH) {
      long lastShowTime = System.currentTimeMillis();
      AppPreferences.getPreferences(context).edit().putLong("SplashADLastShowTime", lastShowTime).apply();
    }
    return true;
  }

  public static void scheduleRefresh() {
    if (!loadedAds.containsKey(AdType.AD_TYPE_PHOTO_AFTER_SAVE)) {
      refreshHandler.sendEmptyMessage(0);
    }
  }

  public static void cancelRefresh() {
    refreshHandler.removeMessages(0);
  }

  public static void release() {
    pendingAction = null;
    listener = null;
    refreshHandler.removeCallbacksAndMessages(null);
    if (loadedAds != null) {
      for (com.obrobex.baseadlib.a.a.b_2 ad : loadedAds.values()) {
        ad.a(AppConfig.currentContext);
      }
      loadedAds.clear();
    }
  }

  public interface ShowListener {
    void onAdClosed(boolean unlockSticker);
    void onAdShown(boolean unlockSticker);
    void onAdFailed(boolean unlockSticker);
  }
}
