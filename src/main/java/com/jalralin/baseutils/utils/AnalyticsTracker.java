/*
 * Sends Google Analytics exception and event hits through a lazily created singleton that caches
 * one Tracker per tracking-ID string. The public static methods pick a tracking-ID field. The
 * private send helpers then check the static provider, build the hit, and get or create the
 * tracker through getTracker. Nothing is sent until provider is assigned and its isEnabled returns
 * true. dispatchEnabled must be set before a tracker is first created for it to change the
 * dispatch period, and failures while building or sending are caught and printed.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public final class AnalyticsTracker {
    private static AnalyticsTracker instance = null;
    /**
     * Keyed by tracking-ID string, so fields that hold equal strings share one Tracker; only the
     * synchronized getTracker reads or writes it.
     */
    HashMap<String, com.google.android.gms.analytics.Tracker> trackers = new HashMap<>();
    /**
     * Supplies the on/off switch and the version string; while it is null, every hit is dropped.
     */
    public static AnalyticsTracker.AnalyticsProvider provider = null;
    /**
     * Read only when a tracker is first created, so turning it on later does not affect trackers
     * already cached.
     */
    public static boolean dispatchEnabled = false;
    /**
     * These fields are public and mutable; getTracker compares against their current values, so
     * reassigning one changes both routing and the dispatch period a new tracker gets.
     */
    public static String trackingIdGeneral = "UA-00000000-1";
    public static String trackingIdEditor = "UA-00000000-1";
    public static String trackingIdExport = "UA-00000000-1";
    public static String trackingIdStore = "UA-00000000-1";
    public static String trackingIdEvent = "UA-00000000-1";
    public static String trackingIdPurchase = "UA-00000000-1";
    public static String trackingIdError = "UA-00000000-1";
    public static String trackingIdTiming = "UA-00000000-1";
    public static String trackingIdException = "UA-00000000-1";
    public static String trackingIdCrash = "UA-00000000-1";
    public static String trackingIdSocial = "UA-00000000-1";
    public static String trackingIdFallback = "UA-00000000-2";

    private AnalyticsTracker() {
    }

    private static boolean isEnabled() {
        return provider != null && provider.isEnabled();
    }

    private static boolean isAnalyticsReady() {
        return provider != null && provider.isEnabled();
    }

    private static String getVersion() {
        return provider != null ? provider.getVersion() : "";
    }

    private static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 5;
    }

    /**
     * Uses trackingIdError while the provider reports enabled and trackingIdException otherwise;
     * sendExceptionHit repeats the readiness check before anything is sent.
     */
    public static void reportException(Context context, String tag, Throwable throwable) {
        if(isEnabled()) {
            sendExceptionHit(trackingIdError, context, tag, throwable);
        } else {
            sendExceptionHit(trackingIdException, context, tag, throwable);
        }

    }

    /**
     * Chooses the tracking ID the same way as reportException and passes Long.MAX_VALUE, so the
     * event carries no numeric value.
     */
    public static void sendEvent(Context context, String category, String event, String currentPath) {
        if(isEnabled()) {
            sendEventHit(trackingIdError, context, category, event, currentPath, Long.valueOf(9223372036854775807L));
        } else {
            sendEventHit(trackingIdException, context, category, event, currentPath, Long.valueOf(9223372036854775807L));
        }

    }

    /**
     * Always targets trackingIdEvent, whatever the provider state, though sendEventHit still
     * checks readiness.
     */
    public static void sendPriorityEvent(Context context, String category, String event, String currentPath) {
        sendEventHit(trackingIdEvent, context, category, event, currentPath, Long.valueOf(9223372036854775807L));
    }

    private static void sendExceptionHit(String trackingId, Context context, String tag, Throwable throwable) {
        // Hits go out only when the provider is set and reports enabled.
        if(isAnalyticsReady()) {
            AnalyticsTracker instance = getInstance();
            if(instance != null && isSupported()) {
                try {
                    // The parser turns the tag and throwable into the description text; the hit is
                    // always marked non-fatal.
                    com.google.android.gms.analytics.StandardExceptionParser e1 = new com.google.android.gms.analytics.StandardExceptionParser(context, null);
                    e1.getDescription(tag, throwable);
                    com.google.android.gms.analytics.HitBuilders.ExceptionBuilder builder = new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder();
                    builder.setDescription(e1.getDescription(tag, throwable));
                    builder.setFatal(false);
                    instance.getTracker(context, trackingId).send(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private static void sendEventHit(String trackingId, Context context, String category, String event, String currentPath, Long value) {
        if(isAnalyticsReady()) {
            // Logs under the tracking ID as category/event/path, e.g. category ui, event click and
            // path home give ui/click/home.
            LogUtils.log(trackingId, category + "/" + event + "/" + currentPath);

            AnalyticsTracker instance = getInstance();
            if(instance != null && isSupported()) {
                try {
                    com.google.android.gms.analytics.HitBuilders.EventBuilder e1 = new com.google.android.gms.analytics.HitBuilders.EventBuilder(category, event);
                    e1.setLabel(currentPath);
                    // Long.MAX_VALUE means no value was given
                    if(value.longValue() != 9223372036854775807L) {
                        e1.setValue(value.longValue());
                    }

                    // The version dimension is set only when the provider gives a non-empty
                    // string.
                    if(!TextUtils.isEmpty(getVersion())) {
                        // Custom dimension index 1 carries the version string.
                        e1.setCustomDimension(1, getVersion());
                    }

                    instance.getTracker(context, trackingId).send(e1.build());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates each tracker at most once per ID and caches it; synchronized so two threads asking
     * for the same new ID cannot both create and store one.
     */
    private synchronized com.google.android.gms.analytics.Tracker getTracker(Context context, String trackingId) {
        Integer dispatchIntervalSeconds;
        if(!this.trackers.containsKey(trackingId)) {
            com.google.android.gms.analytics.Tracker e1 = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).newTracker(trackingId);
            if(dispatchEnabled) {
                dispatchIntervalSeconds = null;
                // The first matching field wins, so while these fields hold equal strings,
                // trackingIdException's 1 second applies; an ID matching none of the five leaves
                // the period unchanged.
                if(trackingId.equals(trackingIdException)) {
                    dispatchIntervalSeconds = Integer.valueOf(1);
                } else if(trackingId.equals(trackingIdEvent)) {
                    dispatchIntervalSeconds = Integer.valueOf(5);
                } else if(trackingId.equals(trackingIdPurchase)) {
                    dispatchIntervalSeconds = Integer.valueOf(10);
                } else if(trackingId.equals(trackingIdError)) {
                    dispatchIntervalSeconds = Integer.valueOf(10);
                } else if(trackingId.equals(trackingIdTiming)) {
                    dispatchIntervalSeconds = Integer.valueOf(3);
                }

                if(dispatchIntervalSeconds != null) {
                    // The period is set on the shared GoogleAnalytics instance, not on the
                    // tracker, so the most recently created tracker's interval applies to all
                    // hits.
                    com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).setLocalDispatchPeriod(dispatchIntervalSeconds.intValue());
                }
            }

            this.trackers.put(trackingId, e1);
        }

        return this.trackers.get(trackingId);
    }

    /**
     * Creates the singleton on the first hit that passes the readiness check; the instance holds
     * only the tracker cache.
     */
    private static AnalyticsTracker getInstance() {
        if(instance == null) {
            instance = new AnalyticsTracker();
        }

        return instance;
    }

    /**
     * isEnabled gates all sending, and a null or empty getVersion leaves dimension 1 unset.
     */
    public interface AnalyticsProvider {
        boolean isEnabled();

        String getVersion();
    }
}
