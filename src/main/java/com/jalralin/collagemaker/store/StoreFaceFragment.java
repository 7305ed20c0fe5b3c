/*
 * A store list page that keeps only the sticker items whose subtype is 3, reusing
 * StoreListFragment.
 */
package com.jalralin.collagemaker.store;

public final class StoreFaceFragment extends StoreListFragment implements CloudStoreManager.StoreRefreshListener {
    protected String fragmentName = "StoreFaceFragment";

    @Override
    protected final int getStoreType() {
        return 3;
    }
}
