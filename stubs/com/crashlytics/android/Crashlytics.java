// Stand-in for the Crashlytics crash-reporting kit (not available): reports nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        // No crash-report backend here: the exception is not sent anywhere.
    }
}
