/*
 * Base AsyncTask with untyped params, progress and result, plus a factory for fixed-size executors
 * and a no-argument cancel.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask run on a caller's executor; results come back on the main thread.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

    public static ExecutorService createExecutor(int threads) {
        return Executors.newFixedThreadPool(threads);
    }

    public final void cancel() {
        // Passes true, so a background step that is already running is interrupted.
        cancel(true);
    }

}
