// Stand-in for the Facebook Audience Network SDK's internal error report (not available; names as the tree calls them).
package com.facebook.ads.internal.q;

public class d extends Exception {

    public d(a_2 type, String message) {
        super(type.b() + ": " + message);
    }
}
