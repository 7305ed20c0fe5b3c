// Stand-in for the Facebook Audience Network SDK's Ad (not available; names as the tree's com/facebook/ads files call them).
package com.facebook.ads;

public interface Ad {

    /** Destroys the ad. */
    void a();
}
