/*
 * Sends Google Analytics events, screen views and exception reports through a singleton that is
 * created on first use and caches one Tracker per tracking id. Every public method leads to
 * trackEventWithValue, trackScreenView or reportException. Each of these first returns early when
 * AppPreferences.isNoGa is true, then gets a tracker from the synchronized getTracker and sends
 * one hit. Failures while building or sending a hit are caught and printed, so callers never see
 * an exception from tracking. Screen views can go to three different ids, while events and
 * exceptions always use the id from getTrackingId.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.os.Build;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.StandardExceptionParser;

import java.util.HashMap;

/**
 * Wrapper around the Google Analytics trackers used by the app.
 */
public final class AnalyticsTracker {
    /**
     * Google Analytics configuration values.
     */
    public static String getTrackingId() {
        // trackEventWithValue only sends events for this id, and getTracker sets a 1.0 sample rate
        // on the tracker for the same string.
        return "UA-000000000-1";
    }

    // Default singleton instance.
    private static AnalyticsTracker instance = null;

    // Map of tracker name to analytics tracker.
    HashMap<String, Tracker> trackers =
            new HashMap<>();

    private AnalyticsTracker() {
        super();
    }

    /**
     * All three send paths check this, so nothing is sent on SDK levels below 5.
     */
    private static boolean isApiSupported() {
        int apiLevel = Build.VERSION.SDK_INT;
        return apiLevel >= 5;
    }

    // track event
    public static void trackEvent(Context context,
                                  String category,
                                  String action,
                                  String label) {
        // Long.MAX_VALUE marks "no value": trackEventWithValue skips setValue for it, so these
        // events carry only category, action and label.
        trackEventWithValue(getTrackingId(), context, category, action, label, Long.valueOf(Long.MAX_VALUE));
    }

    public static void trackScreen(Context context, String screenName) {
        // Screen views are not filtered by id, so this id gets its own cached tracker the first
        // time it is used.
        trackScreenView("UA-000000000-2",context,screenName);
    }

    public static void trackScreenAlt(Context context, String screenName) {
        trackScreenView("UA-000000000-3",context,screenName);
    }

    public static void trackScreenDefault(Context context, String screenName) {
        trackScreenView(getTrackingId(),context,screenName);
    }

    public static void reportException(Context context, String thread, Throwable e, boolean fatal) {
        AppPreferences.isNewUser(context);
        // When analytics are off, the method returns before the singleton or any tracker is
        // created.
        if(AppPreferences.isNoGa(context)){
            return;
        }
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker != null && isApiSupported()) {
            // The last catch clause takes Throwable, so Errors raised while reporting are also
            // printed and swallowed rather than thrown back to the caller.
            try {
                StandardExceptionParser _exceptionReporter = new StandardExceptionParser(context, null);
                _exceptionReporter.getDescription(thread, e);

                HitBuilders.ExceptionBuilder builder = new HitBuilders.ExceptionBuilder();
                builder.setDescription(_exceptionReporter.getDescription(thread, e));
                // The fatal flag is passed through unchanged, so the report marks the crash as
                // fatal exactly when the caller says so.
                builder.setFatal(fatal);

                Tracker _tracker =
                        tracker.getTracker(context, getTrackingId());
                _tracker.send(builder.build());
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (ExceptionInInitializerError ex) {
                ex.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void trackEventAfterInit(Context context,
                                           String category,
                                           String action,
                                           String label) {
        AppPreferences.isNewUser(context);
        trackEventWithValue(getTrackingId(), context, category, action, label, Long.valueOf(Long.MAX_VALUE));
    }

    public static void trackEventAfterInitDefault(Context context,
                                           String category,
                                           String action,
                                           String label){
        AppPreferences.isNewUser(context);
        trackEventWithValue(getTrackingId(), context, category, action, label, Long.valueOf(Long.MAX_VALUE));
    }

    public static void trackEventDefault(Context context,
                                         String category,
                                         String action,
                                         String label) {
        trackEventWithValue(getTrackingId(), context, category, action, label, Long.valueOf(Long.MAX_VALUE));
    }

    private static void trackScreenView(String id, Context context, String screenName) {
        if(AppPreferences.isNoGa(context)){
            return;
        }
        LogUtils.log(id,"Screen:"+screenName);
        // When a context is given, its class name is also logged with the screen name, which shows
        // which component sent the view.
        if(context!=null && context.getClass()!=null) {
            LogUtils.log("" + context.getClass().getName(), screenName);
        }
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker != null && isApiSupported()) {
            try {
                Tracker _tracker = tracker.getTracker(context, id);
                // The screen name is set on the cached tracker itself, so it stays on that tracker
                // for later hits until the next screen view replaces it.
                _tracker.set("&cd", screenName);
                _tracker.send(new HitBuilders.ScreenViewBuilder().build());

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (ExceptionInInitializerError ex) {
                ex.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }


    private static void trackEventWithValue(String id, Context context,
                                            String category,
                                            String action,
                                            String label,
                                            Long value) {
        // Events are only sent for this tracking id
        if(!id.equals(getTrackingId())){
            // Every caller in this class passes getTrackingId(), so for calls made here this check
            // always passes.
            return;
        }
        if(AppPreferences.isNoGa(context)){
            return;
        }
        LogUtils.log(id,category+"/"+action+"/"+label);

        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker != null && isApiSupported()) {
            try {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(category,action);
                builder.setLabel(label);
                // Example: trackEvent passes Long.MAX_VALUE, so the built event has no value; any
                // other number, such as 3, would be attached as the event value.
                if (value.longValue() != Long.MAX_VALUE) {
                    builder.setValue(value.longValue());
                }

                Tracker _tracker = tracker.getTracker(context, id);
                _tracker.send(builder.build());

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (ExceptionInInitializerError ex) {
                ex.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // Synchronized getter of the cached tracker for a tracking id.
    private synchronized Tracker getTracker(Context context, String id) {
        // Because the method is synchronized, two threads cannot both create and store a tracker
        // for the same id; after the first call, each id always maps to the same Tracker.
        if (!trackers.containsKey(id)) {
            Tracker _map = GoogleAnalytics.getInstance(context).newTracker(id);
            if(id.equals("UA-000000000-1")) {
                // Only this id gets an explicit sample rate; trackers for the other ids keep the
                // library default.
                _map.setSampleRate(1.0);
            }
            trackers.put(id, _map);
        }
        return trackers.get(id);
    }

    // Getter of the singleton instance.
    private static AnalyticsTracker getInstance() {
        // The instance is created on first use and then kept, so the trackers map and its cached
        // trackers last across calls.
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }
}
