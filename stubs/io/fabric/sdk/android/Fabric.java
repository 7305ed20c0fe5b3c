// Stand-in for the Fabric SDK entry point (not available): starts no kit.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * Ignores the kits, unlike Fabric, which starts them.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
