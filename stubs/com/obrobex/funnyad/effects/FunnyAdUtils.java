// Stand-in for the ad SDK's funnyad.effects FunnyAdUtils (not available): dp and screen-size helpers.
package com.obrobex.funnyad.effects;

import android.content.Context;

public final class FunnyAdUtils {

    private FunnyAdUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
