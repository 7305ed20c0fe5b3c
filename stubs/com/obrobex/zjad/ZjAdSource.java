// Stand-in for the ad SDK's house-ad module entry (not available): house-ad placement sources.
package com.obrobex.zjad;

public final class ZjAdSource {

    /** House ads are the "s" (self) token of the app's ad orders. */
    public static final String NATIVE = "s";
    public static final String NATIVE_BANNER = "s";

    private ZjAdSource() {
    }
}
