/*
 * Schedules a runnable for the view's next animation frame. It runs once, so an animation must
 * repost itself for every frame.
 */
package com.jalralin.collagemaker.photoproc.gestures;

import android.view.View;

public final class GestureUtils {
    private GestureUtils() {
    }

    /**
     * Runs the next frame of an animation on the view's next display frame.
     */
    public static void postAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
