// Stand-in for the Facebook Audience Network SDK's internal ad templates (not available; names as the tree calls them).
package com.facebook.ads.internal.q;

public enum h {
    INTERSTITIAL,
    REWARDED_VIDEO
}
