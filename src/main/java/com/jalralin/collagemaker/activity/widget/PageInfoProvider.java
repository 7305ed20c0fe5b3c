/*
 * Per-position tab data the pager adapter supplies: an icon resource or a file name, plus locked
 * and free flags.
 */
package com.jalralin.collagemaker.activity.widget;

/**
 * What HorizontalTabPageIndicator asks a pager adapter about each page's tab.
 */
public interface PageInfoProvider {

    /**
     * @return the tab icon, or 0 when the icon is a file named by getPageName
     */
    int getPageIconResId(int position);

    String getPageName(int position);

    boolean isPageLocked(int position);

    boolean isPageFree(int position);
}
