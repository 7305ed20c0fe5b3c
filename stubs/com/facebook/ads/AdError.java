// Stand-in for the Facebook Audience Network SDK's AdError (not available; names as the tree calls them).
package com.facebook.ads;

import com.facebook.ads.internal.q.c_2;

public class AdError {

    /** Internal error (code 2001). */
    public static final AdError e = new AdError(2001, "Internal Error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The public error for an internal one. */
    public static AdError a(c_2 error) {
        return new AdError(error.a().a(), error.b() != null ? error.b() : error.a().b());
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
