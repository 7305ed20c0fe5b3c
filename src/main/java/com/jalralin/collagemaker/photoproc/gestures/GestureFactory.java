/*
 * Compares each touch event with the one before it. The centroid of all pointers drives drag, the
 * distance between the first two pointers drives pinch, and the angle of the line between them
 * drives rotate. Every event is also fed to an Android GestureDetector built on the adapter, so
 * taps and long presses are reported alongside. Deltas are sent only for moves with an unchanged
 * pointer count; every event stores its values as the reference for the next one.
 */
package com.jalralin.collagemaker.photoproc.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Builds a detector that turns the touch stream into drag, pinch and two-finger rotate calls;
 * taps and long presses go to the adapter.
 */
public final class GestureFactory {
    private GestureFactory() {
    }

    public static GestureDetector2 create(Context context, GestureListener listener,
            GestureListeners.GestureListenerAdapter adapter) {
        return new MultiTouchDetector(context, listener, adapter);
    }

    private static final class MultiTouchDetector implements GestureDetector2 {
        private final GestureListener listener;
        private final GestureDetector tapDetector;
        private float lastX;
        private float lastY;
        private float lastSpanX;
        private float lastSpanY;
        private float lastAngle;
        private int lastPointerCount;

        MultiTouchDetector(Context context, GestureListener listener,
                GestureListeners.GestureListenerAdapter adapter) {
            this.listener = listener;
            // Without an adapter no tap detection runs.
            this.tapDetector = adapter != null ? new GestureDetector(context, adapter) : null;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (tapDetector != null) {
                tapDetector.onTouchEvent(event);
            }
            int count = event.getPointerCount();
            float x = 0;
            float y = 0;
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            // The centroid of fingers at (100, 0) and (300, 0) is x = 200. A MotionEvent always
            // has at least one pointer, so count is never zero.
            x /= count;
            y /= count;
            // Only pointers 0 and 1 set span and angle; extra fingers only move the centroid.
            float spanX = count > 1 ? Math.abs(event.getX(0) - event.getX(1)) : 0;
            float spanY = count > 1 ? Math.abs(event.getY(0) - event.getY(1)) : 0;
            float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                    event.getX(1) - event.getX(0))) : 0;
            int action = event.getActionMasked();
            // A change in the number of fingers starts a new reference, so nothing jumps
            if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
                listener.onDrag(event, x - lastX, y - lastY);
                if (count > 1) {
                    float span = (float) Math.hypot(spanX, spanY);
                    float lastSpan = (float) Math.hypot(lastSpanX, lastSpanY);
                    if (lastSpan > 0 && span > 0) {
                        // The same ratio goes to both axes, so pinching is uniform: a span growing
                        // from 100 to 120 gives 1.2. Zero spans are skipped to avoid dividing by
                        // zero.
                        listener.onPinch(span / lastSpan, span / lastSpan);
                    }
                    float delta = angle - lastAngle;
                    // Wraps the change into -180..180: last 170 and now -170 give -340, corrected
                    // to +20, so crossing the atan2 seam counts as a small turn.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    listener.onRotate(event, delta, x, y);
                }
            }
            lastX = x;
            lastY = y;
            lastSpanX = spanX;
            lastSpanY = spanY;
            lastAngle = angle;
            // Zeroed on any lift, so the first move afterwards only sets a new reference. The
            // lifting event's centroid still includes the finger going up, so it must not be used
            // for a delta.
            lastPointerCount = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                    ? 0 : count;
            // Consumes every event.
            return true;
        }
    }
}
