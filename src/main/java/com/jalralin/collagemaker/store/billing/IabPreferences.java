/*
 * Stores in-app billing flags in the private preferences file "iab"; setSubscribed writes the
 * "SubscribePro" flag.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.Context;
import android.content.SharedPreferences;

public final class IabPreferences {
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("iab", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            preferences = context.getSharedPreferences("iab", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        getPreferences(context).edit().putBoolean("SubscribePro", subscribed).apply();
    }
}
