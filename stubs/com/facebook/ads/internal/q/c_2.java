// Stand-in for the Facebook Audience Network SDK's internal load error (not available; names as the tree calls them).
package com.facebook.ads.internal.q;

public class c_2 {

    private final a_2 type;
    private final String message;

    public c_2(a_2 type, String message) {
        this.type = type;
        this.message = message;
    }

    /** The error type. */
    public a_2 a() {
        return type;
    }

    /** The detail message, or null. */
    public String b() {
        return message;
    }
}
