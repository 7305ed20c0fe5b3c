/*
 * Swaps in a test application that loads the graphics natives on the test thread, and replaces a
 * leftover crash handler before the app's own start-up runs.
 */
package com.jalralin.collagemaker.activity;

import android.graphics.Bitmap;

import com.jalralin.collagemaker.util.CrashHandler;

import java.nio.ByteBuffer;

/**
 * The application Robolectric creates for every test in place of the manifest's (it looks for
 * "Test" + its name). Before the app's own start-up it has the graphics natives fill their table of
 * JNI classes here, on the test thread: the native runtime fills it on first use and, while doing
 * so, takes the JNIEnv of whichever thread calls it last, so two worker threads (two photos
 * loading) that come first abort the JVM ("JniConstants: Class not found: java/nio/...Buffer").
 */
public class TestCollageMakerApplication extends CollageMakerApplication {

    @Override
    public void onCreate() {
        // A 1×1 ARGB_8888 bitmap copied into a 4-byte buffer (one pixel of four bytes) is enough
        // to reach the native buffer classes. It has to run before super.onCreate() starts any
        // photo loading.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // The app's CrashHandler forwards to the handler it finds: a new process's own (here the JVM's
        // print), not the CrashHandler of the previous test's application, which the suite's one
        // process still holds.
        if (Thread.getDefaultUncaughtExceptionHandler() == null || Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            // The JVM default handler is replaced only when none is set or a previous test's
            // CrashHandler is still installed.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        super.onCreate();
    }
}
