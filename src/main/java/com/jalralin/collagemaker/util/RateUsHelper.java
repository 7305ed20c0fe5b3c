/*
 * Shows a rate-us dialog tied to the analytics tracking id and handles its four callbacks. Each
 * callback logs a "Rate" event. Callbacks a, b and c also mark the app as rated, b and c then open
 * the error report fragment, and d only logs the cancel.
 */
package com.jalralin.collagemaker.util;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;

public final class RateUsHelper {

    public static void showRateDialog(final BaseActivity activity) {
        com.rateus.lib.a_2 rateUs = new com.rateus.lib.a_2(AnalyticsTracker.getTrackingId());

        rateUs.a(activity, new com.rateus.lib.b.a_2() {
            @Override
            public void a() {
                // The rated flag is set before the event is logged, in this callback and in b and
                // c.
                AppPreferences.setRated(activity);
                AnalyticsTracker.trackEventAfterInit(activity, "Rate", "rateUs", "");
            }

            @Override
            public void b() {
                AppPreferences.setRated(activity);
                AnalyticsTracker.trackEventAfterInit(activity, "Rate", "haveSendFeedback", "");
                FragmentFactory.showErrorReportFragment(activity, "");
            }

            @Override
            public void c() {
                AppPreferences.setRated(activity);
                AnalyticsTracker.trackEventAfterInit(activity, "Rate", "manualFeedback", "");
                FragmentFactory.showErrorReportFragment(activity, "");
            }

            @Override
            public void d() {
                // Unlike the other three callbacks, this one leaves the rated flag unset.
                AnalyticsTracker.trackEventAfterInit(activity, "Rate", "cancelDialog", "");
            }
        });
    }
}
