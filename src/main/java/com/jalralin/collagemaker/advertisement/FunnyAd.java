/*
 * Holds one ad loader for an activity and the container it fills. attachTo stores the container
 * and builds the loader; the View callback swaps the ad view in only while the container is still
 * set, and release clears both fields, after which such callbacks do nothing.
 */
package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.LogUtils;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdUnitList;

/**
 * The app-wall page's ad: attachTo loads one native ad into the container; with none the page
 * stays empty and back closes it.
 */
public final class FunnyAd {
    private final Activity activity;
    // Where the page was opened from (1: the result page's app-wall card).
    private final int from;
    private com.obrobex.baseadlib.a.a.c_2 loader;
    private FrameLayout container;

    public FunnyAd(Activity activity, int from) {
        this.activity = activity;
        this.from = from;
    }

    public void attachTo(FrameLayout adContainer) {
        container = adContainer;
        loader = new com.obrobex.baseadlib.a.a.c_2(activity, AdSourceBuilder.addDefaultAds(activity,
                new AdUnitList(new com.obrobex.baseadlib.a.b.d() {
                    @Override
                    public void a(View view) {
                        // Null after release, so an ad arriving after the page closed is dropped.
                        if (container == null) {
                            return;
                        }
                        // A view that already has a parent cannot be added again, so it is
                        // detached first.
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        container.removeAllViews();
                        container.addView(view);
                    }

                    @Override
                    public void a(AdError adError) {
                        // A failed load only logs; the container keeps whatever it held, which is
                        // nothing on a first load.
                        LogUtils.log("FunnyAd", "no ad for the app wall (from " + from + "): " + adError);
                    }

                    @Override
                    public void a(Context context) {
                        LogUtils.log("FunnyAd", "ad clicked (from " + from + ")");
                    }
                })));
    }

    /**
     * Releases the ad; it may run twice (back key, then onDestroy). Always lets the page close.
     */
    public boolean release() {
        // Each field is nulled after use, so a second call skips both blocks and only returns
        // true.
        if (loader != null) {
            loader.a(activity);
            loader = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        return true;
    }
}
