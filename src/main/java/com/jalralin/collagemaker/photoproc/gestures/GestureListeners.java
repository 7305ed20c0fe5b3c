/*
 * Holds the adapter type for taps, flings and long presses that GestureFactory passes to Android's
 * GestureDetector.
 */
package com.jalralin.collagemaker.photoproc.gestures;

import android.view.GestureDetector;

public final class GestureListeners {
    private GestureListeners() {
    }

    /**
     * Taps, flings and long presses; all ignored unless overridden.
     */
    public static class GestureListenerAdapter extends GestureDetector.SimpleOnGestureListener {
    }
}
