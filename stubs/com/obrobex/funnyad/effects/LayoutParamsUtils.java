// Stand-in for the ad SDK's funnyad.effects LayoutParamsUtils (not available): layout params sized in dp.
package com.obrobex.funnyad.effects;

import android.content.Context;
import android.widget.LinearLayout;

public final class LayoutParamsUtils {

    private LayoutParamsUtils() {
    }

    public static LinearLayout.LayoutParams create(Context context, int widthDp, int heightDp) {
        return FunnyAdLayoutUtils.createLayoutParams(context, widthDp, heightDp);
    }
}
