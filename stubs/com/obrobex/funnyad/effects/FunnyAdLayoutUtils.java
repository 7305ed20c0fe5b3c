// Stand-in for the ad SDK's funnyad.effects FunnyAdLayoutUtils (not available): layout params sized in dp.
package com.obrobex.funnyad.effects;

import android.content.Context;
import android.widget.LinearLayout;

public final class FunnyAdLayoutUtils {

    private FunnyAdLayoutUtils() {
    }

    public static LinearLayout.LayoutParams createLayoutParams(Context context, int widthDp, int heightDp) {
        return new LinearLayout.LayoutParams(
                FunnyAdUtils.dpToPx(context, widthDp), FunnyAdUtils.dpToPx(context, heightDp));
    }
}
