/*
 * Records each uncaught exception to analytics and the log, then decides whether the process may
 * die. Crashes with a frame in the Google Analytics package set the NoGA preference. Ignorable
 * crashes, and native-library failures during the Conscrypt FIPS check, are only reported.
 * Everything else is reported with both flags true and passed to the handler that was the default
 * when this object was built.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context appContext;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private boolean isReporting = false;
    private boolean isCrashing = false;

    public CrashHandler(Context appCtx) {
        // Keeping the application context rather than the caller's avoids holding an activity for
        // the handler's lifetime.
        appContext = appCtx.getApplicationContext();
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Disable Google Analytics if it caused the crash
        if (!AppPreferences.isNoGa(appContext)) {
            StackTraceElement[] stack = e.getStackTrace();
            boolean flag = false;
            String msg = "";
            if (e.getClass() != null) {
                msg += e.getClass().getName();
            }
            // Stops at the first frame whose class lies in the analytics package; one match is
            // enough to set the flag.
            for (StackTraceElement stl : stack) {
                msg = "" + stl.getClassName();
                if (msg.contains("com.google.android.gms.analytics")) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                AppPreferences.getPreferences(appContext).edit().putBoolean("NoGA", true).apply();
            }
        }
        // Reporting and flushing come before the branch, so every crash leaves a record whether or
        // not it is ignored.
        AnalyticsTracker.reportException(appContext, t.getName(), e, true);
        FirebaseAnalyticsHelper.logSelectContent(appContext, "Error_Crash", e.getMessage());
        LogUtils.flush();
        if (CrashFilter.isIgnorableCrash(e)) {
            CrashReporter.sendErrorLog(appContext, e, false, false);
        } else if (e.getCause() != null && isConscryptFipsError(e.getCause())) {
            CrashReporter.sendErrorLog(appContext, e, false, false);
        } else {
            CrashReporter.sendErrorLog(appContext, e, true, true);
            // Only this branch delegates, so the other two never reach the previous default
            // handler.
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Matches an UnsatisfiedLinkError with a frame in OpenSSLProvider.checkFipsMode; the caller
     * applies it to the cause, not to the top-level throwable.
     */
    private static boolean isConscryptFipsError( Throwable e ) {
        StackTraceElement[] stack = e.getStackTrace();

        String fullException = "";
        if (e.getClass() != null) {
            fullException += e.getClass().getName();
        }
        if (fullException.equals("java.lang.UnsatisfiedLinkError")) {
            for (StackTraceElement stl : stack) {
                String msg = "" + stl.getClassName();
                if (msg.contains("com.android.org.conscrypt.OpenSSLProvider.checkFipsMode")) {
                    return true;
                }
            }
        }
        return false;
    }
}
