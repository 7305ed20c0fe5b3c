/*
 * Every animator here is started and not returned, so nothing outside can cancel it, and each
 * method has a fixed duration of 200 or 300 ms. Circular reveals use ViewAnimationUtils with the
 * centre in the animated view's coordinates, while slides drive translationX or translationY
 * through an AnimatorSet and take the travel distance from the fragment root's measured size. The
 * fragment helpers end in a back-stack pop and find fragments by the tag clazz.getName(), so they
 * rely on fragments having been added under that tag.
 */
package com.jalralin.baseutils.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

/**
 * Static helpers that show, hide or swap views with circular reveal or slide animations. When a
 * method cannot animate, it changes visibility at once instead.
 */
public final class AnimationUtils {

    /**
     * Reveal with animation
     *
     * @param view   view
     * @param cx     Center X-axis
     * @param cy     Center Y-axis
     * @param radius radius
     */
    public static void revealView(final View view, int cx, int cy, int radius) {
        // Circular reveal needs Lollipop. Below that the view is shown at once without animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The reveal animator cannot run on a detached view, so a detached view is shown at once
        // and a null view is only logged.
        if (view != null && view.isAttachedToWindow()) {
            // The centre is relative to the view, so (0,0) grows the circle from its top-left
            // corner.
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
            // 200 ms here, against 300 ms for the fragment-centred reveals below.
            anim.setDuration(200);
            // The view is made visible before start so the circle can grow from radius 0 to
            // radius.
            view.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            // Also reached when view is null; then the log line is the only effect.
            LogUtils.info("AnimationUtils", "failed, view is not AttachedToWindow");
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shrinks the fragment's view to the point (cx, cy), then hides it and pops the fragment.
     * Below Lollipop, or with no attached view, the fragment is popped without animation. A null
     * fragment does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void hideFragmentWithReveal(final AppCompatActivity activity, final Fragment fragment, int cx, int cy) {
        if (fragment == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            popFragmentByClass(activity, fragment.getClass());
            return;
        }
        // getView is null before the fragment creates its view and after it is destroyed, which
        // sends those calls to the plain pop.
        final View view = fragment.getView();
        if (view != null && view.isAttachedToWindow()) {
            // The start radius is the larger side, e.g. 1920 for a 1080x1920 view, and it shrinks
            // to 0 over 200 ms.
            int radius = Math.max(view.getWidth(), view.getHeight());
            // cx and cy are read in the fragment view's own coordinates.
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0);
            anim.setDuration(200);
            // The pop waits for the end callback, so the fragment stays in the manager for the
            // whole 200 ms.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view is hidden before the pop so the fully clipped view does not
                    // reappear while the removal is pending.
                    view.setVisibility(View.INVISIBLE);
                    // fragment.getClass() is the runtime class, so a subclass is looked up under
                    // its own name, not its parent's.
                    popFragmentByClass(activity, fragment.getClass());
                }
            });
            anim.start();
        } else {
            LogUtils.info("AnimationUtils", "failed, view is null or not AttachedToWindow");
            popFragmentByClass(activity, fragment.getClass());
        }
    }

    /**
     * Grows animatedView from the centre of the fragment's root view over 300 ms. There is no
     * version check, so callers must be on Lollipop or later. With no fragment or view,
     * animatedView is just shown.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealViewFromFragment(Fragment fragment, View animatedView) {
        if (animatedView == null) {
            return;
        }
        if (fragment == null) {
            animatedView.setVisibility(View.VISIBLE);
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            animatedView.setVisibility(View.VISIBLE);
            return;
        }
        // The centre is the midpoint of the fragment view's bounds in its parent, e.g. left 0 and
        // right 1080 give cx 540.
        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = (view.getTop() + view.getBottom()) / 2;
        // The larger side of the fragment root is the end radius, e.g. 1920 for a 1080x1920 root.
        int radius = Math.max(view.getWidth(), view.getHeight());
        // cx and cy are passed as animatedView's own coordinates, so the circle grows from the
        // fragment's middle only where the two views share an origin.
        Animator anim = ViewAnimationUtils.createCircularReveal(animatedView, cx, cy, 0, radius);
        anim.setDuration(300);
        // Shown before start so the first frame is the zero-radius clip rather than a hidden view.
        animatedView.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Shrinks animatedView and then hides it; this also needs Lollipop or later. With no fragment
     * or view, it is hidden at once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void hideViewWithReveal(Fragment fragment, final View animatedView) {
        if (animatedView == null) {
            return;
        }
        if (fragment == null) {
            animatedView.setVisibility(View.INVISIBLE);
            return;
        }
        final View view = fragment.getView();
        if (view == null) {
            animatedView.setVisibility(View.INVISIBLE);
            return;
        }
        // The start radius here is the width only, not the larger side.
        int radius = view.getWidth();
        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = (view.getTop() + view.getBottom()) / 2;
        // The circle shrinks from radius to 0 around the same centre as revealViewFromFragment.
        Animator anim = ViewAnimationUtils.createCircularReveal(animatedView, cx, cy, radius, 0);
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE, not GONE, so the view keeps its layout space after the shrink.
                animatedView.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }

    /**
     * Slides animatedView up into place from one fragment height below, over 200 ms. With no
     * fragment or view it is shown without animation.
     */
    public static void slideInFromBottom(Fragment fragment, final View animatedView) {
        if (animatedView == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            animatedView.setVisibility(View.VISIBLE);
            return;
        }
        // The measured height is 0 before the first layout pass, and then the view appears with no
        // visible motion.
        float height = fragment.getView().getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(animatedView, "translationY", height, 0));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set when the set starts, at which point translationY is already
                // height, so a hidden view first appears below its spot.
                animatedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Slides animatedView down by the fragment's height, then sets it GONE, on cancel as well.
     * translationY stays at that height, so showing it again needs slideInFromBottom or a reset.
     */
    public static void slideOutToBottom(Fragment fragment, final View animatedView) {
        if (animatedView == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            animatedView.setVisibility(View.GONE);
            return;
        }
        // The travel distance is the fragment root's measured height, not animatedView's own
        // height.
        float height = fragment.getView().getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(animatedView, "translationY", 0, height));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE frees the layout space; cancel does the same, so the view never stays
                // visible halfway down.
                animatedView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatedView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * nextView enters from the right while currentView leaves to the left, both by the fragment's
     * width. currentView ends GONE, with translationX left at -width.
     */
    public static void slideInNextView(Fragment fragment, final View currentView, final View nextView) {
        if (currentView == null || nextView == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            nextView.setVisibility(View.VISIBLE);
            currentView.setVisibility(View.GONE);
            return;
        }
        // A 1080 px wide fragment moves nextView from 1080 to 0 and currentView from 0 to -1080 at
        // the same time.
        float width = fragment.getView().getMeasuredWidth();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(nextView, "translationX", width, 0),
                ObjectAnimator.ofFloat(currentView, "translationX", 0, -width));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // nextView becomes visible only when the set starts, already at translationX
                // width, so it never shows in its final spot early.
                nextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // nextView's translationX is left at 0, so it can be slid out later with
                // slideInNextView or slideInPreviousView.
                currentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * The mirror of slideInNextView. previousView enters from the left and currentView leaves to
     * the right, keeping translationX at +width.
     */
    public static void slideInPreviousView(Fragment fragment, final View currentView, final View previousView) {
        if (currentView == null || previousView == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            previousView.setVisibility(View.VISIBLE);
            currentView.setVisibility(View.GONE);
            return;
        }
        // A 1080 px wide fragment moves previousView from -1080 to 0 and currentView from 0 to
        // 1080.
        float width = fragment.getView().getMeasuredWidth();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(previousView, "translationX", -width, 0),
                ObjectAnimator.ofFloat(currentView, "translationX", 0, width));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start, already at -width, so it enters from off the left edge.
                previousView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // currentView is hidden on end and on cancel alike, so a cancelled swap never
                // shows both views at rest.
                currentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Finds the fragment by the tag clazz.getName(), so fragments must be added under that tag; if
     * none is found, nothing happens. The removal is committed even when popBackStack throws
     * IllegalStateException, and state loss is allowed.
     */
    private static void popFragmentByClass(AppCompatActivity activity, Class clazz) {
        // activity must be non-null; this method does not check it.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(clazz.getName());
        if (target != null) {
            // The transaction only removes target; it is separate from the popBackStack call
            // below.
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(target);
            try {
                // popBackStack is asynchronous and pops whatever entry is on top when the pending
                // operations run.
                fm.popBackStack();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * The view is shown at once, and the reveal waits for a layout pass that gives it a size.
     * Below API 21 nothing happens and visibility is left unchanged.
     */
    public static void revealWhenLaidOut(final View view, final int centerX, final int centerY) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A GONE view gets no size from layout, so it is made visible before waiting for a
            // pass.
            view.setVisibility(View.VISIBLE);
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        // The reveal duration, fixed at 300 ms for this listener.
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
                                // centerX and centerY are in the view's own coordinates, e.g.
                                // (200,150) for the middle of a 400x300 view.
                                Animator fullReveal = ViewAnimationUtils.createCircularReveal(
                                        view, centerX, centerY, 0f, maxRadius);

                                fullReveal.setDuration(duration);
                                fullReveal.start();

                                // The listener removes itself after starting so later layout
                                // passes don't restart the reveal.
                                if (Build.VERSION.SDK_INT < 16) {
                                    // removeOnGlobalLayoutListener was added in API 16; the older
                                    // name covers earlier versions.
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
        // A null activity does nothing at all.
        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                popFragment(activity, fragmentClass);
            } else {
                // The lookup tag is fragmentClass.getName(), so a fragment added under a
                // subclass's name is not found here.
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());

                if (fragment != null) {
                    final View view = fragment.getView();

                    if (view != null
                            && view.isAttachedToWindow()) {
                        // Reverse reveal: shrinks from the larger side down to 0.
                        int randomRadius = Math.max(view.getWidth(), view.getHeight());
                        Animator anim = ViewAnimationUtils.createCircularReveal(
                                view, centerX, centerY, randomRadius, 0);

                        // 300 ms, against 200 ms in hideFragmentWithReveal.
                        anim.setDuration(300);

                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // Hiding before the pop keeps the view from showing at full size
                                // between the animation end and its removal.
                                view.setVisibility(View.INVISIBLE);
                                // The pop runs only after the full 300 ms, so the fragment stays
                                // registered while it shrinks.
                                AnimationUtils.popFragment(activity, fragmentClass);
                            }
                        });

                        anim.start();
                    } else {
                        LogUtils.log("AnimationUtils", "failed, view is null or not AttachedToWindow");

                        // The found fragment's runtime class is passed on, and popFragment looks
                        // it up again by that name.
                        popFragment(activity, fragment.getClass());
                    }
                } else {
                    // With no fragment under that tag, popFragment's own lookup also finds
                    // nothing, so no pop happens.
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
        // A null activity or class does nothing.
        if (activity != null && fragmentClass != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(fragmentClass.getName());

            if (fragment != null) {
                try {
                    // Asynchronous: the top entry is popped when the manager next runs its pending
                    // operations, not before this returns.
                    fm.popBackStack();
                } catch (IllegalStateException ex) {
                    // Logged and swallowed, so a pop attempted after state is saved leaves the
                    // back stack as it was.
                    ex.printStackTrace();
                }
            }
        }
    }
}
