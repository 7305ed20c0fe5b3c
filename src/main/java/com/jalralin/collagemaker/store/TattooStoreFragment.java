/*
 * Store list page whose only customization is reporting store type 1 to StoreListFragment.
 */
package com.jalralin.collagemaker.store;

public final class TattooStoreFragment extends StoreListFragment implements CloudStoreManager.StoreRefreshListener {
    protected String tag = "StoreTattooFragment";

    @Override
    protected final int getStoreType() {
        return 1;
    }
}
