/*
 * Makes every tab a TabItem by overriding the pool factory. This lets addOnTabSelectedListener
 * wrap an app listener that receives TabItem directly and ignores unselect and reselect events.
 * enableScrolling switches the layout to scrollable mode.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The served TabLayout with the app's tab type and selection callback; the store's tab bar can
 * switch to scrolling when its tabs do not fit.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabItem tabItem);
    }

    public static class TabItem extends TabLayout.Tab {
    }

    @Override
    protected TabLayout.Tab createTabFromPool() {
        // Every tab of this layout is a TabItem, so the listener below can hand it on as one.
        return new TabItem();
    }

    /**
     * The cast relies on createTabFromPool. Each call adds a new wrapper, so registering the same
     * listener twice reports every selection twice.
     */
    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((TabItem) tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void enableScrolling() {
        setTabMode(MODE_SCROLLABLE);
    }
}
