// Stand-in for the Facebook Audience Network SDK's rewarded-video data listener (not available; names as the tree calls them).
package com.facebook.ads;

public interface n {
}
