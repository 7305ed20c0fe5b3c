// Stand-in for the Facebook Audience Network SDK's ad controller listener (not available; names as the tree calls them): every event is empty by default.
package com.facebook.ads.internal.adapters;

import android.view.View;

import com.facebook.ads.internal.q.c_2;

public abstract class f {

    /** Loaded, with the adapter that holds the ad. */
    public void a(a_2 adapter) {
    }

    /** Loaded, with a view. */
    public void a(View view) {
    }

    /** Failed. */
    public void a(c_2 error) {
    }

    /** Clicked. */
    public void a() {
    }

    /** Impression logged. */
    public void b() {
    }

    /** Interstitial displayed. */
    public void c() {
    }

    /** Interstitial dismissed. */
    public void d() {
    }

    /** Rewarded video completed. */
    public void e() {
    }

    /** Rewarded video closed. */
    public void f() {
    }

    /** Rewarded video server-side reward succeeded. */
    public void g() {
    }

    /** Rewarded video server-side reward failed. */
    public void h() {
    }
}
