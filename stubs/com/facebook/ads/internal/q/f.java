// Stand-in for the Facebook Audience Network SDK's internal ad formats (not available; names as the tree calls them).
package com.facebook.ads.internal.q;

public enum f {
    ADS
}
