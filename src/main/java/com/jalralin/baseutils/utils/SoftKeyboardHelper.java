/*
 * Detects the soft keyboard from layout passes. register adds one global layout listener to the
 * decor view. The listener measures how much of the window lies below the visible frame and
 * reports changes. The listener and the last reported height and state live in the instance, so
 * one instance tracks one activity at a time, and unregister must be given that activity to remove
 * it.
 */
package com.jalralin.baseutils.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's decor view and reports soft keyboard opening, closing and height
 * changes. The keyboard counts as open when it covers more than 100dp.
 */
public final class SoftKeyboardHelper {

    public interface OnSoftKeyboardListener {
        void onSoftKeyboardStateChanged(int keyboardHeight, boolean isOpen);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * -1 means no height has been reported yet.
     */
    private int lastHeight = -1;
    private boolean lastOpen = false;

    public void register(final Activity activity, final OnSoftKeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        // Removes any earlier listener and resets the state, so a second register does not leave
        // two listeners reporting.
        unregister(activity);
        final View root = activity.getWindow().getDecorView();
        final int threshold = DimensionUtils.dpToPx(activity, 100f);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Worked case: a 1920 px root with the visible frame ending at 1100 gives 820 px;
                // at density 3 the 100dp threshold is 300 px, so the keyboard counts as open.
                int height = Math.max(0, root.getRootView().getHeight() - visible.bottom);
                boolean open = height > threshold;
                // The closed state is reported once per change, while every height change is
                // reported as long as the keyboard stays open.
                if (open != lastOpen || (open && height != lastHeight)) {
                    lastOpen = open;
                    lastHeight = height;
                    listener.onSoftKeyboardStateChanged(height, open);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregister(Activity activity) {
        if (activity != null && layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        lastHeight = -1;
        lastOpen = false;
    }
}
