// Stand-in for the Facebook Audience Network SDK's internal video start reasons (not available; names as the tree calls them): int constants 1..3.
package com.facebook.ads.internal.view.e.a;

public final class a_2 {

    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;

    private a_2() {
    }
}
