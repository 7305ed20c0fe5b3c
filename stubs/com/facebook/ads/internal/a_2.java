// Stand-in for the Facebook Audience Network SDK's internal ad controller (not available; names as the tree calls them): every load reports "no fill".
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.h;
import com.facebook.ads.internal.adapters.f;
import com.facebook.ads.internal.q.b_2;
import com.facebook.ads.internal.q.c_2;
import com.facebook.ads.internal.q.g;

import java.util.EnumSet;

public class a_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private f listener;

    public a_2(Context context, String placementId, com.facebook.ads.internal.q.h template, b_2 placementType,
               g adSize, com.facebook.ads.internal.q.f format, boolean fullScreen) {
    }

    public a_2(Context context, String placementId, com.facebook.ads.internal.q.h template, b_2 placementType,
               g adSize, com.facebook.ads.internal.q.f format, boolean fullScreen, EnumSet<h> cacheFlags) {
    }

    /** Sets who hears the load result and the ad's events. */
    public void a(f listener) {
        this.listener = listener;
    }

    /**
     * Loads (with a bid payload, or none when null). No ad network is here, so the listener hears
     * "no fill" later on the main looper, unless the controller is destroyed first.
     */
    public void a(String bidPayload) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new c_2(com.facebook.ads.internal.q.a_2.NO_FILL, null));
                }
            }
        });
    }

    /** Rewarded-video server-side reward flag; nothing is loaded, so nothing to apply it to. */
    public void a(boolean flag) {
    }

    /** Prepares showing; nothing is ever loaded. */
    public void a() {
    }

    /** Shows the ad; nothing is ever loaded. */
    public void c() {
    }

    /** Destroys the controller: no callback follows. */
    public void b(boolean flag) {
        listener = null;
    }

    /** Destroys the controller: no callback follows. */
    public void d() {
        listener = null;
    }
}
