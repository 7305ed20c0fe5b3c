/*
 * Two fixed pools, created when the class loads and never shut down, so at most three downloads
 * and four background jobs run at once while extra work waits in each pool's queue.
 */
package com.jalralin.baseutils.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared pools: downloads, and other background work (loading, decoding, file jobs).
 */
public final class AppExecutors {
    public static final Executor DOWNLOAD_EXECUTOR = Executors.newFixedThreadPool(3);
    public static final Executor BACKGROUND_EXECUTOR = Executors.newFixedThreadPool(4);

    private AppExecutors() {
    }
}
