package com.jalralin.collagemaker.photoproc.rotation;

public final class ZoomCurve {
    protected float currentScale = 1.0f;
    protected float targetScale;
    protected float minScale;
    protected float maxScale;

    /**
     * A target within 0.001 of 1 is treated as a zoom-in to 1.5. minScale is always 2/3, whatever
     * the arguments.
     */
    public final void configure(float scale, float target) {
        targetScale = target;
        if (Math.abs(targetScale - 1.0f) <= 0.001f) {
            // Default to zooming in if the target scale is effectively unity
            maxScale = 1.5f;
        } else {
            maxScale = targetScale;
        }
        minScale = 2.0f / 3.0f;
        currentScale = scale;
    }

    // Computes the scale for the given frame of the animation.
    public final float computeScale(int iter) {
        // default scale for the frames around the middle
        float newScale = 1.0f;

        // For example, frame 0 gives 2/3 and frame 44 gives about 0.985. Frame 56 starts the last
        // ramp, which reaches maxScale at frame 100 and is not clamped after it.
        if (iter < 45) {
            // Frames 0-44: raise scale from minScale toward 1.0
            newScale = minScale + (1.0f - minScale) * iter / 45.0f;
        } else if ( Math.abs(iter - 50) <= 5) {
            // Frames 45-55: keep scale at 1.0
        } else {
            // Frames after 55: change scale from 1.0 toward maxScale
            newScale = 1.0f + (maxScale - 1.0f) * (iter - 50 - 5) / 45.0f;
            // Snap to the target scale once close enough
            if (Math.abs(newScale - targetScale)
                    < 0.02f) {
                newScale = targetScale;
            }
        }
        // Remember current scale setting for next frame
        currentScale = newScale;
        return newScale;
    }
}
