/*
 * Draws a pulsing white ring. A repeating ValueAnimator drives a fraction from 0 to 1, and onDraw
 * turns it into both the ring's radius and its transparency. startAnimator must be called to
 * begin. Detaching cancels the animator, and nothing restarts it on reattach.
 */
package com.jalralin.baseutils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A pulsing hint circle: a ring that grows from half to full size while fading out, repeated
 * until the view is detached.
 */
public class AnimCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Animation progress from 0 to 1; it is 0 before the first start, which draws a half-size
     * opaque ring.
     */
    private float fraction = 0f;

    public AnimCircleView(Context context) {
        this(context, null);
    }

    public AnimCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke width of three dp, converted with the screen density.
        paint.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
    }

    public void startAnimator() {
        // Cancelling any running animator first keeps a second call from stacking two animators
        // that both invalidate.
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the stroke width keeps the half of the stroke that lies outside the radius
        // inside the view; a 100x80 view at density 2 has a 6 px stroke, so the radius is 37.
        float maxRadius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2f;
        // A view too small for the stroke draws nothing.
        if (maxRadius <= 0) {
            return;
        }
        paint.setAlpha((int) (255 * (1f - fraction)));
        // At fraction 0 the ring has half the maximum radius at full alpha; at 1 it has the full
        // radius at alpha 0, which is 18.5 px growing to 37 px in the example above.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * fraction), paint);
    }
}
