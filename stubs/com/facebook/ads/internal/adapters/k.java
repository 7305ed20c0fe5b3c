// Stand-in for the Facebook Audience Network SDK's rewarded-video adapter (not available; names as the tree calls them).
package com.facebook.ads.internal.adapters;

import com.facebook.ads.n;

public abstract class k extends a_2 {

    /** Sets the rewarded-video data listener. */
    public abstract void a(n listener);

    /** The video's duration. */
    public abstract int b();
}
