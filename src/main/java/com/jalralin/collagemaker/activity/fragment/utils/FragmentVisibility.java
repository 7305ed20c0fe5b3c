/*
 * Answers presence and visibility questions using the class-name tag lookups in FragmentFactory.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public final class FragmentVisibility {
    /**
     * True whenever some fragment holds the class-name tag, even if it is hidden or its view is
     * not showing.
     */
    public static boolean hasFragment(AppCompatActivity appCompatActivity, Class cls) {
        return FragmentFactory.findFragment(appCompatActivity, cls) != null;
    }

    /**
     * Fragment.isVisible also requires the fragment to be added, not hidden, and its view attached
     * and visible, so a hidden fragment reports false.
     */
    public static boolean isFragmentVisible(AppCompatActivity appCompatActivity, Class cls) {
        Fragment findFragment = FragmentFactory.findFragment(appCompatActivity, cls);
        return findFragment != null && findFragment.isVisible();
    }

    public static boolean isFragmentVisibleIn(FragmentManager fragmentManager, Class cls) {
        Fragment findFragmentInManager = FragmentFactory.findFragmentInManager(fragmentManager, cls);
        return findFragmentInManager != null && findFragmentInManager.isVisible();
    }
}
