/*
 * Supplies the store's tab pages and their titles: five tabs when the grid holds at most one
 * image, four otherwise. In the four-tab case the body dress-up tab is dropped by shifting each
 * position up by one, so getItem and getPageTitle must apply the same shift to keep pages and
 * titles aligned. The tab count is fixed at construction, so a change in grid size needs a new
 * adapter.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.FontListFragment;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreDressUpFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.StickerListFragment;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public final class StoreTabPagerAdapter extends FragmentPagerAdapter {
    private Bundle args;
    private Context context;
    private boolean isSingleTab;

    public StoreTabPagerAdapter(Context context, FragmentManager fm, Bundle arguments) {
        super(fm);
        this.context = context;
        this.args = arguments;
        // Read once here; getCount, getItem and getPageTitle all rely on this value staying the
        // same.
        this.isSingleTab = GraphicsManager.getGridImageItemSize() <= 1;
    }

    @Override
    public final int getCount() {
        return this.isSingleTab ? 5 : 4;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment item = null;
        if (!this.isSingleTab) {
            // E.g. in four-tab mode position 0 becomes 1 and opens the filter page, and position 3
            // becomes 4 and opens the background page.
            position++;
        }
        switch (position) {
            case 0:
                item = new StoreDressUpFragment();
                break;
            case 1:
                item = new StoreFilterFragment();
                break;
            case 2:
                item = new StickerListFragment();
                break;
            case 3:
                item = new FontListFragment();
                break;
            case 4:
                item = new StoreBgFragment();
                break;
        }
        if (item != null && this.args != null) {
            item.setArguments(this.args);
        }
        return item;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        if (!this.isSingleTab) {
            position++;
        }
        switch (position) {
            case 0:
                return UiUtils.getString2(this.context, R.string.body);
            case 1:
                return UiUtils.getString2(this.context, R.string.filter);
            case 2:
                return UiUtils.getString2(this.context, R.string.sticker_text);
            case 3:
                return UiUtils.getString2(this.context, R.string.font);
            case 4:
                String bg = UiUtils.getString2(this.context, R.string.background);
                // A BACKGROUND label in any letter case is shortened to BG; any other text is
                // returned unchanged.
                if (bg.equalsIgnoreCase("BACKGROUND")) {
                    return "BG";
                }
                return bg;
            default:
                return super.getPageTitle(position);
        }
    }
}
