/*
 * Callback for the movement since the previous event: drag offsets, pinch scale factors, and
 * rotation in degrees about a pivot.
 */
package com.jalralin.collagemaker.photoproc.gestures;

import android.view.MotionEvent;

/**
 * Receives the movements GestureDetector2 works out from the touch stream.
 */
public interface GestureListener {
    void onDrag(MotionEvent event, float dx, float dy);

    void onPinch(float scaleX, float scaleY);

    void onRotate(MotionEvent event, float degrees, float pivotX, float pivotY);
}
