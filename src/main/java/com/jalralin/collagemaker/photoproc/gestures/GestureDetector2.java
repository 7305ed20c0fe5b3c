/*
 * Touch input sink; returns whether the event was consumed.
 */
package com.jalralin.collagemaker.photoproc.gestures;

import android.view.MotionEvent;

public interface GestureDetector2 {
    boolean onTouchEvent(MotionEvent event);
}
