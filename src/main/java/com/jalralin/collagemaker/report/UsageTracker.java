/*
 * A static timer shared by all callers, so only one span is measured at a time; calling trackStart
 * again restarts it.
 */
package com.jalralin.collagemaker.report;

import android.os.SystemClock;

import com.jalralin.baseutils.utils.LogUtils;

/**
 * Times how long a screen stays in use: start when it starts, stop logs the time since.
 */
public final class UsageTracker {
    private static long startTime = 0;

    public static void trackStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void stop() {
        // Zero marks that no span is running, so a stop without a start, or a second stop, logs
        // nothing.
        if (startTime > 0) {
            LogUtils.log("UsageTracker", "used for " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            startTime = 0;
        }
    }
}
