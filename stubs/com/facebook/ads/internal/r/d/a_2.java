// Stand-in for the Facebook Audience Network SDK's internal error reporter (not available; names as the tree calls them): writes to logcat.
package com.facebook.ads.internal.r.d;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.internal.q.d;

public final class a_2 {

    private a_2() {
    }

    public static void a(d error, Context context) {
        Log.w("FacebookAds", error.getMessage());
    }
}
