/*
 * Extends the library's circular progress view with setSpinning, which switches between the
 * indeterminate spinner and the determinate progress display.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served circular progress view, plus the spinning switch the sticker panels use: spinning is
 * the indeterminate mode, stopping it shows the determinate progress.
 */
public class CircularProgressView extends com.github.rahatarmanahmed.cpv.CircularProgressView {

    public CircularProgressView(Context context) {
        super(context);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpinning(boolean spinning) {
        // Only switching spinning on starts the animation. Switching it off just leaves
        // indeterminate mode, so the current progress value shows.
        setIndeterminate(spinning);
        if (spinning) {
            startAnimation();
        }
    }

}
