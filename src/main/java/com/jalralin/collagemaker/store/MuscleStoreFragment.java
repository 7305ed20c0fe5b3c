/*
 * Store list page whose only customization is reporting store type 2 to StoreListFragment.
 */
package com.jalralin.collagemaker.store;

public final class MuscleStoreFragment extends StoreListFragment implements CloudStoreManager.StoreRefreshListener {
    protected String tag = "StoreMuscleFragment";

    @Override
    protected final int getStoreType() {
        return 2;
    }
}
