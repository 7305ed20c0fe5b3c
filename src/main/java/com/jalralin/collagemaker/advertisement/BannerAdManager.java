/*
 * Lazily created singleton that keeps at most one banner loader and the layout it fills.
 * showBanner first calls hideBanner, so the previous layout is emptied and the previous loader
 * handed the current activity before a new pair is stored; the View callback then checks that its
 * layout is still the current one before inserting the ad.
 */
package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.billing.IabManager;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdUnitList;

/**
 * The editor's banner. showBanner loads one into the given layout, which stays hidden until a
 * banner arrives and after a failure; hideBanner empties the layout and releases the loader.
 */
public final class BannerAdManager {
    /**
     * Created on the first getInstance call; the synchronized method keeps two callers from making
     * two instances.
     */
    private static BannerAdManager instance;
    private com.obrobex.baseadlib.a.a.c_2 loader;
    private ViewGroup bannerLayout;

    private BannerAdManager() {
    }

    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void showBanner(final ViewGroup layout) {
        // No banner once ads are removed, or without an activity to load into.
        Activity activity = AppConfig.currentActivity;
        if (layout == null || activity == null
                || !IabManager.getInstance(CollageMakerApplication.getAppContext()).shouldShowAds()) {
            return;
        }
        hideBanner();
        // Stored before the loader is built so the callback guard below already sees this layout
        // as current.
        bannerLayout = layout;
        loader = new com.obrobex.baseadlib.a.a.c_2(activity, AdSourceBuilder.addBannerAds(activity,
                new AdUnitList(new com.obrobex.baseadlib.a.b.d() {
                    @Override
                    public void a(View view) {
                        // A hideBanner or a newer showBanner since this load cleared or replaced
                        // bannerLayout, so a late ad must not land in a stale layout.
                        if (bannerLayout != layout) {
                            return;
                        }
                        // A view can have only one parent, so it is detached first.
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        layout.removeAllViews();
                        layout.addView(view);
                        layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void a(AdError adError) {
                        LogUtils.log("BannerAdManager", "banner load failed: " + adError);
                        // On failure the layout stays hidden instead of leaving blank space.
                        layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void a(Context context) {
                        LogUtils.log("BannerAdManager", "banner clicked");
                    }
                })));
    }

    public void hideBanner() {
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout.setVisibility(View.GONE);
            // Clearing the field also makes any later View callback from the old loader skip its
            // layout.
            bannerLayout = null;
        }
        if (loader != null) {
            loader.a(AppConfig.currentActivity);
            loader = null;
        }
    }
}
