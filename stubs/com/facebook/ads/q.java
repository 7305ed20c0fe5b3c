// Stand-in for the Facebook Audience Network SDK's extended rewarded-video listener (not available; names as the tree calls them).
package com.facebook.ads;

public interface q extends RewardedVideoAdListener {
}
