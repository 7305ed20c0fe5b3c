/*
 * Small commit helpers on a given FragmentManager. Each one tags or finds fragments by class name
 * as FragmentFactory does, and each swallows an IllegalStateException from the commit.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jyuj.sacdf.R;

public final class FragmentTransactions {

    /**
     * Replaces whatever is in the bottom child container without a back-stack entry, so Back does
     * not bring the previous child back.
     */
    public static void replaceChildFragment(FragmentManager fragmentManager, Fragment fragment, Class cls) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.replace(R.id.bottom_child_layout, fragment, cls.getName());
        try {
            beginTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses add rather than replace, so every call puts another fragment into the grid container;
     * two calls for the same class leave two fragments sharing one tag.
     */
    public static void addGridFragment(FragmentManager fragmentManager, Fragment fragment, Class cls) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.add(R.id.grid_fragment, fragment, cls.getName());
        try {
            beginTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no fragment has the tag; otherwise it shows or hides the existing fragment
     * without recreating it.
     */
    public static void showOrHideFragment(FragmentManager fragmentManager, Class cls, boolean isShowed) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag(cls.getName());
        if (findFragmentByTag != null) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            if (isShowed) {
                beginTransaction.show(findFragmentByTag);
            } else {
                beginTransaction.hide(findFragmentByTag);
            }
            try {
                beginTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Commits the remove, then pops the top back-stack entry synchronously with
     * popBackStackImmediate, unlike FragmentFactory.removeFragment, which posts its pop.
     */
    public static void removeFragment(FragmentManager fragmentManager, Class cls) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag(cls.getName());
        if (findFragmentByTag != null) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.remove(findFragmentByTag);
            try {
                beginTransaction.commitAllowingStateLoss();
                fragmentManager.popBackStackImmediate();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
