// Stand-in for Google Mobile Ads (not available): a granted reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
