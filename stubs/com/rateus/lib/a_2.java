// Stand-in for the in-house rate-us dialog library (not available; names as the app calls them): no dialog, reports "cancelled".
package com.rateus.lib;

import android.app.Activity;

public class a_2 {

    public a_2(String trackingId) {
    }

    /** Shows nothing and tells the listener the dialog was cancelled. */
    public void a(Activity activity, com.rateus.lib.b.a_2 listener) {
        if (listener != null) {
            listener.d();
        }
    }
}
