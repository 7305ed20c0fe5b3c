// Stand-in for the Facebook Audience Network SDK's internal placement types (not available; names as the tree calls them).
package com.facebook.ads.internal.q;

public enum b_2 {
    INTERSTITIAL,
    REWARDED_VIDEO
}
