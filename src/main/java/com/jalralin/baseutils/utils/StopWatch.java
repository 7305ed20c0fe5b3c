/*
 * Times code sections with one shared, lazily created instance: start records a start time, and
 * each logElapsedTime call logs the seconds since the previous start or log and then restarts the
 * timer.
 */
package com.jalralin.baseutils.utils;

import android.util.Log;

public final class StopWatch {
    public static StopWatch instance;
    public long startTime;
    public long endTime;
    public boolean running = false;

    public static StopWatch getInstance() {
        if (instance == null) {
            instance = new StopWatch();
        }
        return instance;
    }

    public final void start() {
        running = true;
        startTime = System.currentTimeMillis();
    }

    public static void logElapsedTime(String place) {
        StopWatch.getInstance().running = false;
        StopWatch.getInstance().endTime = System.currentTimeMillis();

        // The elapsed milliseconds are logged as float seconds, so 1500 ms prints place:1.5.
        Log.e("", place + ":" + (StopWatch.getInstance().endTime - StopWatch.getInstance().startTime) / 1000f);
        StopWatch.getInstance().start();
    }
}
