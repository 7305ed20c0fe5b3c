// Stand-in for the in-house ad SDK's logger (baseadlib, not available): writes to logcat.
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

public final class LogUtil {

    private static final String TAG = "AdSdk";
    private static final LogUtil INSTANCE = new LogUtil();

    private LogUtil() {
    }

    /** The three SDK versions' names for getting the logger ready; nothing to set up here. */
    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public static void setup() {
    }

    public static void init() {
    }

    public static void log(Context context, String message) {
        Log.d(TAG, message);
    }

    public static void log(Context context, Throwable throwable) {
        Log.w(TAG, throwable);
    }

}
