package com.jalralin.baseutils.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

public final class AnimationUtils3 {
    /**
     * The view is shown at once, and the reveal waits for a layout pass that gives it a size.
     * Below API 21 nothing happens and visibility is left unchanged.
     */
    public static void revealWhenLaidOut(final View view, final int centerX, final int centerY) {
        if (Build.VERSION.SDK_INT >= 21) {
            view.setVisibility(View.VISIBLE);
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        long duration = 300;

                        @Override
                        public final void onGlobalLayout() {
                            // Passes with a zero size or a detached view are skipped and the
                            // listener stays registered, so the reveal starts on the first usable
                            // pass.
                            if (Build.VERSION.SDK_INT >= 21
                                    && view.getWidth() > 0 && view.getHeight() > 0
                                    && (view.isAttachedToWindow())
                                    ) {
                                // Radius is the larger side: a 400x300 view grows from 0 to 400.
                                int maxRadius = Math.max(view.getWidth(), view.getHeight());
                                Animator fullReveal = ViewAnimationUtils.createCircularReveal(
                                        view, centerX, centerY, 0f, maxRadius);

                                fullReveal.setDuration(duration);
                                fullReveal.start();

                                // The listener removes itself after starting so later layout
                                // passes don't restart the reveal.
                                if (Build.VERSION.SDK_INT < 16) {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The fragment must have been added with its class name as the tag. Otherwise, or below API
     * 21, it pops at once without animating.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealAndPopFragment(final AppCompatActivity activity,
                                            final Class fragmentClass,
                                            int centerX,
                                            int centerY) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                popFragment(activity, fragmentClass);
            } else {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());

                if (fragment != null) {
                    final View view = fragment.getView();

                    if (view != null
                            && view.isAttachedToWindow()) {
                        // Reverse reveal: shrinks from the larger side down to 0.
                        int randomRadius = Math.max(view.getWidth(), view.getHeight());
                        Animator anim = ViewAnimationUtils.createCircularReveal(
                                view, centerX, centerY, randomRadius, 0);

                        anim.setDuration(300);

                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // Hiding before the pop keeps the view from showing at full size
                                // between the animation end and its removal.
                                view.setVisibility(View.INVISIBLE);
                                AnimationUtils3.popFragment(activity, fragmentClass);
                            }
                        });

                        anim.start();
                    } else {
                        LogUtils.log("AnimationUtils", "failed, view is null or not AttachedToWindow");

                        popFragment(activity, fragment.getClass());
                    }
                } else {
                    popFragment(activity, fragmentClass);
                }
            }

        }
    }

    /**
     * popBackStack pops the top entry whatever fragment it holds; the tag lookup only decides
     * whether to pop. IllegalStateException, thrown once state is saved, is logged.
     */
    public static void popFragment(AppCompatActivity activity, Class fragmentClass) {
        if (activity != null && fragmentClass != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(fragmentClass.getName());

            if (fragment != null) {
                try {
                    fm.popBackStack();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
