/*
 * Supplies sticker panel fragments and tab info to a pager, delegating the page count, icons,
 * names and flags to BaseStickerPanel by position. Mode 1 is the default. Mode 2, with a selected
 * value, is set by the second constructor or by setSelectedValue. Both the mode and the value are
 * passed to every panel the adapter creates.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.BaseStickerPanel;
import com.jalralin.collagemaker.activity.widget.PageInfoProvider;
import com.jalralin.collagemaker.store.CloudStoreManager;

public final class StickerPagerAdapter
        extends FragmentStatePagerAdapter
        implements PageInfoProvider {
    private int mode = 1;
    private int selectedValue = 0;

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
        mode = 1;
    }

    public StickerPagerAdapter(FragmentManager fm, int value) {
        super(fm);
        mode = 2;
        selectedValue = value;
    }

    @Override
    public final Fragment getItem(int position) {
        return BaseStickerPanel.createPanel(position, BaseStickerPanel.getStickerName(position), mode, selectedValue);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles are always empty; pages are told apart through getPageIconResId and getPageName.
        return "";
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged. This is how
        // setSelectedValue pushes the new mode and value into existing panels.
        return POSITION_NONE;
    }

    @Override
    public final int getPageIconResId(int position) {
        return BaseStickerPanel.getStickerIconId(position);
    }

    @Override
    public final String getPageName(int position) {
        // Maps the panel's sticker path, which may be null, to its icon path through
        // CloudStoreManager.
        return CloudStoreManager.getInstance().getStickerIconPath(BaseStickerPanel.getStickerPathOrNull(position));
    }

    @Override
    public final boolean isPageLocked(int position) {
        return BaseStickerPanel.isStickerEnabled(position);
    }

    @Override
    public final boolean isPageFree(int position) {
        return BaseStickerPanel.isStickerPremium(position);
    }

    @Override
    public final int getCount() {
        return BaseStickerPanel.initTintLayout();
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        // A NullPointerException from the base finishUpdate is caught and printed instead of
        // crashing the pager.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    public final void setSelectedValue(int value) {
        mode = 2;
        selectedValue = value;
        notifyDataSetChanged();
    }
}
