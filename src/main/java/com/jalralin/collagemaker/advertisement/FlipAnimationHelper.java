/*
 * Runs a repeating horizontal flip on a view. The view is mirrored about its centre over one
 * second, mirrored back over the next second, then held for a second before the next flip. Two
 * ScaleAnimations restart each other from their end callbacks. The loop stops once the view is not
 * visible or another animation has replaced the current one on it. A null view is ignored.
 */
package com.jalralin.collagemaker.advertisement;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class FlipAnimationHelper
{
    public static void startFlipAnimation(View view)
    {

        if (null == view)
        {
            return;
        }

        // Scales x from 1 to −1 about the view's centre (0.5 relative to itself), which mirrors
        // it. fillAfter keeps the mirrored state after it ends, so the back animation starts from
        // that state.
        final Animation frontAnimation = new ScaleAnimation(1.0f, -1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        frontAnimation.setDuration(1000);
        frontAnimation.setFillAfter(true);

        final Animation backAnimation = new ScaleAnimation(-1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        backAnimation.setDuration(1000);
        backAnimation.setFillAfter(true);

        frontAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation finishedAnimation)
            {
                // only continue while the view is visible and still runs this animation
                if (view.getVisibility() == View.VISIBLE && view.getAnimation() == finishedAnimation)
                {
                    // reset is needed so the same finished animation instance can be started
                    // again.
                    backAnimation.reset();
                    view.startAnimation(backAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        backAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation finishedAnimation)
            {
                // only continue while the view is visible and still runs this animation
                if (view.getVisibility() == View.VISIBLE && view.getAnimation() == finishedAnimation)
                {
                    frontAnimation.reset();
                    // The one-second start offset is set only on restarts, so the first flip
                    // begins at once and each later flip waits a second.
                    frontAnimation.setStartOffset(1000);
                    view.startAnimation(frontAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        view.startAnimation(frontAnimation);
    }
}
