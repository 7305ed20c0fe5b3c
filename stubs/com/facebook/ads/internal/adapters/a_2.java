// Stand-in for the Facebook Audience Network SDK's loaded ad adapter (not available; names as the tree calls them).
package com.facebook.ads.internal.adapters;

public abstract class a_2 {
}
