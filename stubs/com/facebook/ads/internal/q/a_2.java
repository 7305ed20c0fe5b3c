// Stand-in for the Facebook Audience Network SDK's internal error types (not available; names as the tree calls them).
package com.facebook.ads.internal.q;

public enum a_2 {
    NO_FILL(1001, "No Fill"),
    NO_ADAPTER_ON_LOAD(2001, "Internal Error: no adapter on load"),
    LOAD_CALLED_WHILE_SHOWING_INTERSTITIAL(2001, "Internal Error: load called while showing interstitial");

    private final int code;
    private final String message;

    a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
