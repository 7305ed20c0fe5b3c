/*
 * Base class for a Runnable that moves a view between two points over a duration chosen by the
 * subclass. The start time is taken at construction. getProgress divides elapsed time by
 * getDuration(), caps the result at 1 and eases it with an accelerate-decelerate curve. For
 * example, 150 ms into a 300 ms duration gives 0.5.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class ViewAnimator implements Runnable {

	private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	protected final float startX;

	protected final float startY;

	protected final float endX;

	protected final float endY;

	protected final long startTime;

	protected final View view;

	public ViewAnimator(View view, float startX, float startY, float endX, float endY) {
		this.view = view;
		this.endX = endX;
		this.endY = endY;
		this.startTime = System.currentTimeMillis();

		this.startX = startX;
		this.startY = startY;
	}

	protected final float getProgress() {
		return interpolator.getInterpolation(Math.min(1f, (System.currentTimeMillis() - startTime) * 1.0f / getDuration()));
	}

	protected abstract int getDuration();

}
