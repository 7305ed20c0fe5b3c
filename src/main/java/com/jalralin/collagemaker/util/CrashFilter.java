/*
 * Sends handled exceptions to analytics, the report log and the crash reporter, and classifies
 * throwables as ignorable. The check uses the exception type, the message and the class names in
 * the stack frames, so the uncaught handler can report such crashes without letting the process
 * die.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.ReportUtils;

public final class CrashFilter {
	public static void logAndReport(Context ctx, Throwable e, String logMsg) {
        AnalyticsTracker.reportException(ctx, logMsg, e, true);
        // A null or empty message still goes to analytics, but only non-empty text is added to the
        // report log.
        if(logMsg != null && !logMsg.equals("")) {
            ReportUtils.appendReportLog(logMsg);
        }
		CrashReporter.sendErrorLog(ctx, e, false, false);
	}

	// For callbacks triggered by background threads - android system components,
	// third-party sdk
	public static boolean isIgnorableCrash( Throwable e ) {
		String fullMsg = "";
		StackTraceElement[] stack = e.getStackTrace();

		String fullException = "";
		if (e.getClass() != null) {
			fullException += e.getClass().getName();
		}

		// Null-pointer errors match by their class or by a message naming that class; prefixing an
		// empty string turns a null message into "null", so contains never throws.
		if ( fullException.equals("java.lang.NullPointerException") || (""+e.getMessage()).contains("java.lang.NullPointerException")  ) {
			for ( StackTraceElement sl : stack ) {
				fullMsg = "" + sl.getClassName();
				if ( fullMsg.contains("zo.a(SourceFile:172)") 
						|| fullMsg.contains("java.util.concurrent.ThreadPoolExecutor.runWorker") 
						|| fullMsg.contains("android.webkit.WebViewClassic")
						|| fullMsg.contains("com.google.android.gms.ads.AdActivity.onCreate")){
					return true;
				}
			}
		}	else if ( fullException.equals("java.lang.SecurityException")) {
			// A SecurityException mentioning READ_GSERVICES is ignorable by its message alone,
			// before any frame is checked.
			if ((""+e.getMessage()).contains("READ_GSERVICES")) {
				return true;
			}
			for ( StackTraceElement sl : stack ) {
				fullMsg = "" + sl.getClassName();
				if ( fullMsg.contains("java.util.concurrent.ThreadPoolExecutor.runWorker") 
						|| fullMsg.contains("aem.a(SourceFile:44)")) {
					return true;
				}
			}
		}

		return false;
	}
}
