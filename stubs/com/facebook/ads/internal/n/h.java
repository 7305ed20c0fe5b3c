// Stand-in for the Facebook Audience Network SDK's internal media-cache types (not available; names as the tree calls them): int constants 1..3.
package com.facebook.ads.internal.n;

public final class h {

    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;

    private h() {
    }

    /** All values. */
    public static int[] a() {
        return new int[] {a, b, c};
    }
}
