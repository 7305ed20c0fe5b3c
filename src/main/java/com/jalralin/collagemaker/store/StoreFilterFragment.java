/*
 * The filter store list fills BaseStoreFragment with the filter items from CloudStoreManager,
 * shown as banners with no header rows. On create, an empty cached list starts a full store load;
 * otherwise the items are shown at once. Using an item removes this list first. Inside
 * StoreActivity it then finishes with the item as type 2. Inside the image editor it hands the
 * item to the filter panel if that panel is visible. Preference changes whose key has the filter
 * prefix refresh the adapter header.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public class StoreFilterFragment extends BaseStoreFragment {

    @Override
    protected final List<BaseStoreItem> getStoreItems() {
        // The manager's filter list; onCreate calls isEmpty on it, so it is expected to be
        // non-null.
        return CloudStoreManager.getInstance().getFilters();
    }

    @Override
    protected final StoreDetailFragment createDetailFragment() {
        return new StoreFilterDetailFragment();
    }

    @Override
    protected final int getItemLayoutRes() {
        return R.layout.item_store_banner;
    }

    @Override
    protected final int getHeaderCount() {
        return 0;
    }

    @Override
    protected final int getToolbarHeight() {
        // 15dp in pixels for this screen; at density 3.0 that is 45px.
        return DimensionUtils.dpToPx(getContext(), 15.0F);
    }

    @Override
    protected final int getItemTopMargin() {
        // 20dp in pixels for this screen; at density 3.0 that is 60px.
        return DimensionUtils.dpToPx(getContext(), 20.0F);
    }

    @Override
    protected final void onUseItem(BaseStoreItem item) {
        // Removing the list first means that in hosts other than the two handled below, using an
        // item only closes the list.
        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFilterFragment.class);
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(item.packageName, 2, 0);
        } else if (getActivity() instanceof ImageEditActivity) {
            ImageFilterFragment imageFilterFragment = (ImageFilterFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageFilterFragment.class);
            // A filter panel that is missing or hidden gets nothing; the list is already gone
            // either way.
            if (imageFilterFragment != null && imageFilterFragment.isVisible()) {
                imageFilterFragment.showStoreFilter(item.packageName);
            }
        }
    }

    @Override
    protected final void setCountText(TextView textView, int count) {
        UiUtils.setVisible(textView, true);
        // Fills the filter count template with the item count.
        UiUtils.setTextIfNotEmpty(textView,
                getString(R.string.filter_count_desc, count));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<BaseStoreItem> filters = CloudStoreManager.getInstance().getFilters();
        // Nothing is cached yet, so a load of all store data is started instead of showing an
        // empty list.
        if (filters.isEmpty()) {
            CloudStoreManager.getInstance().loadAllStoreData();
        } else {
            setItems(filters);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backTextView.setText(R.string.filter);
        // Capitalizes the "filter" label just set on the back text.
        UiUtils.setCapitalizedText(backTextView, getContext());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.info("StoreFilterFragment", "onSharedPreferenceChanged key = " + key);
        // Reacts only once items and adapter exist and the key has the filter prefix; a null key
        // or any other key is logged and ignored.
        if (storeItems != null && storeAdapter != null && key != null && key.startsWith("photoeditor.layout.collagemaker.filter_")) {
            storeAdapter.refreshHeader();
        }
    }
}
