/*
 * Sends named events to Firebase Analytics, logging each one locally first. logScreen and
 * logSelectContent become a select_content event with content_type and item_id, for example type
 * "Screen" plus the screen name. logEvent uses the enum constant's name with no parameters. All
 * calls pass through one private method that drops the event when the context is null or a set
 * gate reports analytics disabled.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppEvents;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseAnalyticsHelper {

    public interface AnalyticsGate {
        boolean isEnabled();
    }

    private static AnalyticsGate analyticsGate;

    public static void logScreen( Context ctx, String screenName ) {
        logSelectContent(ctx, "Screen", screenName);
    }

    public static void logSelectContent( Context ctx, String type, String id ) {
        LogUtils.log("FbAnalyticsUtils", type +"/"+id);
        // A null or empty type is logged locally but never sent.
        if (!TextUtils.isEmpty(type)) {
            String[] names = {"content_type", "item_id"};
            String[] values = {type, id};
            logEventWithParams(ctx, "select_content", names, values);
        }
    }

    public static void logEvent( Context ctx, AppEvents.AppEvent event ) {
        LogUtils.log("FbAnalyticsUtils", event.name());
        logEventWithParams(ctx, event.name(), null, null);
    }

    /**
     * Names and values pair by index. Values that are neither String nor Long are left out. If
     * values run short, the caught exception keeps the parameters added so far, and the event is
     * still sent.
     */
    private static void logEventWithParams( Context ctx, String event, String[] paramNames, Object[] paramValues ) {
        if ( ctx != null && ( analyticsGate == null || analyticsGate.isEnabled() ) ) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            if (paramNames != null && paramValues != null) {
                // Log params
                try {
                    for (int i = 0; i < paramNames.length; i++) {
                        if (paramValues[i] instanceof String) {
                            params.putString(paramNames[i], (String) paramValues[i]);
                        } else if (paramValues[i] instanceof Long) {
                            params.putLong(paramNames[i], (long) paramValues[i]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            firebaseAnalytics.logEvent(event, params);
        }
    }
}
