/*
 * Shows a splash screen that may wait for a splash interstitial ad before opening MainActivity.
 * onCreate uses preferences and billing state to decide whether to load the ad, and posts a
 * delayed SplashHandler message as a timeout. The ad listener cancels that timeout once an ad
 * loads. The timeout, a failed load or a closed ad each end in startMainActivity, and onDestroy
 * detaches the listener and drops pending messages.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.advertisement.model.AdType;
import com.jalralin.collagemaker.advertisement.model.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
    private final static String TAG = "SplashActivity";
    private SplashHandler handler;

    /**
     * Set in onCreate, then read by both the handler and onDestroy, so they act only when the
     * splash ad was requested.
     */
    private boolean loadFullAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no show time is stored and counts as never shown; the stored interval is in
        // minutes, so the default 10 becomes 10*60*1000 = 600000 ms.
        long lastTime = AppPreferences.getPreferences(this).getLong("SplashADLastShowTime", 0);
        // Only load the splash ad when enabled, ads are allowed, not a first-time new user, and the minimum interval has passed
        loadFullAd = AppPreferences.isAbTestSplashAd(this)
                && IabManager.getInstance(this).shouldShowAds()
                && (!AppPreferences.isNewUser(this) || !AppPreferences.isFirstEnter(this))
                && (lastTime == 0 || System.currentTimeMillis() - lastTime >= AppPreferences.getPreferences(this).getInt("SplashADMinInterval", 10)*60*1000)
        ;
        LogUtils.log(TAG, "onCreate, loadFullAD = " + loadFullAd);

        handler = new SplashHandler(this);
        // With the ad requested, the timeout is SplashMaxLasts ms (default 4000); without it, the
        // splash lasts 500 ms.
        handler.sendEmptyMessageDelayed(0, loadFullAd ? AppPreferences.getPreferences(this).getInt("SplashMaxLasts", 4000) : 500);
        if (loadFullAd) {
            InterstitialAdManager.setListener(adListener);
            AppConfig.currentContext = this;
            InterstitialAdManager.loadAd(this, AdType.AD_TYPE_SPLASH);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAnalyticsHelper.logScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy");
        if (loadFullAd) {
            InterstitialAdManager.setListener(null);
        }
        if (handler != null) {
            // A null token removes every pending message, so the timeout cannot start MainActivity
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep a
     * destroyed activity alive; a cleared reference makes the message do nothing.
     */
    private static final class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;
        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            LogUtils.log(TAG, "HandleMessage Activity=" + activity);
            if (activity != null) {
                if (activity.loadFullAd) {
                    // Set on timeout even if no ad appeared, so startMainActivity detaches the ad
                    // listener and a late load cannot call back.
                    AppConfig.isSplashAdShown = true;
                }
                activity.startMainActivity();
            }
        }
    }

    private InterstitialAdManager.ShowListener adListener = new InterstitialAdManager.ShowListener() {
        @Override
        public final void onAdShown(boolean isAdLoaded) {
            LogUtils.log(TAG, "onFullAdLoaded");
            // Cancels the timeout so it cannot open MainActivity over the ad; the close callback
            // does that instead.
            handler.removeCallbacksAndMessages(null);
            boolean show = InterstitialAdManager.showAd(AdType.AD_TYPE_SPLASH, CollageMakerApplication.getAppContext());
            if (show) {
                FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Splash_AD", "Show");
            } else {
                // No ad to show after all, and the timeout is gone: go on at once.
                startMainActivity();
            }
        }

        @Override
        public final void onAdFailed(boolean isAdLoaded) {
            LogUtils.log(TAG, "onFullAdLoadFailed");
            // A failed load leaves the splash without waiting for the timeout.
            startMainActivity();
        }

        @Override
        public final void onAdClosed(boolean isAdLoaded) {
            LogUtils.log(TAG, "onFullAdClosed");
            startMainActivity();
        }
    };

    public final void startMainActivity() {
        // Detaches only when the shared flag is set, as after a timeout; otherwise onDestroy
        // detaches when loadFullAd is true.
        if (AppConfig.isSplashAdShown) {
            InterstitialAdManager.setListener(null);
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack and leads to onDestroy clearing the
        // handler.
        finish();
    }
}
