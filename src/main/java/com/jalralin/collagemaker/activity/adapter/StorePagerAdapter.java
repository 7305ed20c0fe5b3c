/*
 * Supplies four store pages in a fixed order: tattoo, face, muscle and accessories fragments. Each
 * page is a new fragment that gets the same argument bundle passed to the adapter.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.store.MuscleStoreFragment;
import com.jalralin.collagemaker.store.StoreAccessoriesFragment;
import com.jalralin.collagemaker.store.StoreFaceFragment;
import com.jalralin.collagemaker.store.TattooStoreFragment;

public final class StorePagerAdapter extends FragmentPagerAdapter {
    private Bundle args;

    public StorePagerAdapter(FragmentManager fm, Bundle arguments) {
        super(fm);
        this.args = arguments;
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment item = null;
        switch (position) {
            case 0:
                item = new TattooStoreFragment();
                break;
            case 1:
                item = new StoreFaceFragment();
                break;
            case 2:
                item = new MuscleStoreFragment();
                break;
            case 3:
                item = new StoreAccessoriesFragment();
                break;
        }
        // Positions outside 0 to 3 return null, and the bundle is attached only when one was
        // passed in.
        if (item != null && this.args != null) {
            item.setArguments(this.args);
        }
        return item;
    }
}
