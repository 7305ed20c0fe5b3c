/*
 * Keeps a row of icon tabs in step with a ViewPager in both directions: a tab click calls
 * setCurrentItem, and the page listener moves the highlight. setViewPager registers the indicator
 * and builds the tabs; notifyDataSetChanged must be called again whenever the page count or icons
 * change. The selected tab is fully opaque, the others are at half alpha, and the row scrolls to
 * centre the selection.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.utils.DimensionUtils;

import java.io.File;

/**
 * Row of icon tabs over a ViewPager. A tap shows that page; a page change selects its tab. Icons
 * come from the adapter when it is a PageInfoProvider (a resource, or else an icon file).
 */
public class HorizontalTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface TabListener {
        void onTabClicked(int position);
    }

    private final LinearLayout tabLayout;
    private final int tabSize;
    /**
     * Null until setViewPager is called; until then notifyDataSetChanged builds no tabs.
     */
    private ViewPager viewPager;
    private TabListener tabListener;
    private int selectedTab;

    public HorizontalTabPageIndicator(Context context) {
        this(context, null);
    }

    public HorizontalTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabSize = DimensionUtils.dpToPx(context, 48f);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaching from the previous pager stops its page changes from moving this
            // indicator's highlight.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A sixth of the tab size on each side: a 96 px tab gets 16 px padding, leaving 64 px
            // for the icon.
            int padding = tabSize / 6;
            tab.setPadding(padding, padding, padding, padding);
            if (adapter instanceof PageInfoProvider) {
                PageInfoProvider info = (PageInfoProvider) adapter;
                // A non-zero resource id wins. Otherwise the page name is treated as an icon file
                // path and loaded with Glide. With neither, or when the adapter is no
                // PageInfoProvider, the tab stays blank.
                if (info.getPageIconResId(i) != 0) {
                    tab.setImageResource(info.getPageIconResId(i));
                } else if (info.getPageName(i) != null) {
                    Glide.with(getContext()).load(new File(info.getPageName(i))).into(tab);
                }
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentItem fires onPageSelected when the page changes, and that moves
                    // the highlight, so the click does not call setSelectedTab itself.
                    viewPager.setCurrentItem(position);
                    if (tabListener != null) {
                        tabListener.onTabClicked(position);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(tabSize, LayoutParams.MATCH_PARENT));
        }
        // Reapplies the highlight to the rebuilt tabs for the pager's current page.
        setSelectedTab(viewPager.getCurrentItem());
    }

    public void setSelectedTab(int position) {
        selectedTab = position;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.5f);
        }
        // getChildAt returns null for an out-of-range position, so no tab is highlighted and
        // nothing scrolls.
        final View tab = tabLayout.getChildAt(position);
        if (tab != null) {
            // The scroll is posted so the tab's left and width are known from layout. For a 400 px
            // view with a 96 px tab at left 480, the row scrolls to 480 − 152 = 328.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Skips the highlight and scroll when setSelectedTab has already marked this page.
        if (position != selectedTab) {
            setSelectedTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
