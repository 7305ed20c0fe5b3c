// Stand-in for the in-house ad mediation SDK (baseadlib, not available): a load failure.
package com.obrobex.baseadlib.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
