// Stand-in for the Facebook Audience Network SDK's cache flags (not available; names as the tree calls them).
package com.facebook.ads;

public enum h {
    NONE
}
