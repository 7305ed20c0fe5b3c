/*
 * Lazy singleton that asks IabManager, on every call, whether ads should show.
 */
package com.jalralin.collagemaker.config;

import android.content.Context;

import com.jalralin.collagemaker.billing.IabManager;

/**
 * Tells whether ads may be loaded and shown: not once the remove-ads purchase is recorded.
 */
public final class AdSwitch {
    private static AdSwitch instance;
    private final Context context;

    private AdSwitch(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so one instance is made; later calls ignore their context, since the first
     * one's application context is kept.
     */
    public static synchronized AdSwitch getInstance(Context context) {
        if (instance == null) {
            instance = new AdSwitch(context);
        }
        return instance;
    }

    public boolean isAdEnabled() {
        // Not cached, so a purchase recorded later is seen on the next call.
        return IabManager.getInstance(context).shouldShowAds();
    }
}
