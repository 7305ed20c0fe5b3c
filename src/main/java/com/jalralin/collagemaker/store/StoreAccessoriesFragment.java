/*
 * A store list page that keeps only the sticker items whose subtype is 4, reusing all
 * StoreListFragment behavior.
 */
package com.jalralin.collagemaker.store;

public final class StoreAccessoriesFragment extends StoreListFragment implements CloudStoreManager.StoreRefreshListener {
    protected String fragmentName = "StoreAccessoriesFragment";

    @Override
    protected final int getStoreType() {
        // StoreListFragment.getStoreItems compares this value with each StickerItem's
        // stickerSubType.
        return 4;
    }
}
