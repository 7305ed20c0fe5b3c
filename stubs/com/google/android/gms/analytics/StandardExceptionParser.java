// Stand-in for the Google Analytics StandardExceptionParser (not available).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /** The exception's class and message, with the thread name, e.g. "IOException: closed {main}". */
    public String getDescription(String threadName, Throwable t) {
        // Unlike the real parser, it ignores the root cause and stack frames.
        String text = t == null ? "" : t.getClass().getSimpleName()
                + (t.getMessage() == null ? "" : ": " + t.getMessage());
        return threadName == null ? text : text + " {" + threadName + "}";
    }
}
