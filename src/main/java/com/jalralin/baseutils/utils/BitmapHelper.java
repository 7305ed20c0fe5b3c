/*
 * Keeps no state and changes only the alpha of the view passed in, so a single instance can serve
 * many views.
 */
package com.jalralin.baseutils.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback shared by every emoji slot: the touched slot dims while pressed. The touch is not
 * consumed, so the slot's click still fires.
 */
public final class BitmapHelper implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }
}
