/*
 * The background store list fills BaseStoreFragment with the background items from
 * CloudStoreManager and sets the layout sizes and count text. On create, an empty cached list
 * triggers a full store load; otherwise the items are handed over right away. Picking "use"
 * removes this list first. Inside StoreActivity it then finishes with the pack as type 4. Inside
 * the image editor it asks the background panel to show the pack, looked up either under the
 * visible collage fragment or at activity level.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public class StoreBgFragment extends BaseStoreFragment {

    @Override
    protected final List<BaseStoreItem> getStoreItems() {
        // Returns the manager's background list directly; onCreate relies on it being non-null
        // when it calls isEmpty.
        return CloudStoreManager.getInstance().getBackgrounds();
    }

    @Override
    protected final StoreDetailFragment createDetailFragment() {
        return new StoreBgDetailFragment();
    }

    @Override
    protected final int getItemLayoutRes() {
        return R.layout.item_store_banner;
    }

    @Override
    protected final int getHeaderCount() {
        // No header rows, so list positions map straight to items.
        return 0;
    }

    @Override
    protected final int getToolbarHeight() {
        // 15dp converted for the current screen density; for example, 15dp at density 2.0 is 30px.
        return DimensionUtils.dpToPx(getContext(), 15.0F);
    }

    @Override
    protected final int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 20.0F);
    }

    @Override
    protected final void onUseItem(BaseStoreItem item) {
        // The list is removed before routing, so in hosts other than the two handled below, using
        // an item only closes the list.
        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreBgFragment.class);
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(item.packageName, 4, 0);
        } else if (getActivity() instanceof ImageEditActivity) {
            ImageCollageFragment collageFragment = (ImageCollageFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageCollageFragment.class);
            // The background panel lives in the collage fragment's child manager while that
            // fragment is visible, and in the activity's manager otherwise.
            if (collageFragment != null && collageFragment.isVisible()) {
                BackgroundFragment bgFragment = (BackgroundFragment) FragmentFactory.findFragmentInManager(collageFragment.getChildFragmentManager(), BackgroundFragment.class);
                if (bgFragment != null) {
                    bgFragment.showStoreBackground(item.packageName);
                }
            } else {
                BackgroundFragment bgFragment = (BackgroundFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), BackgroundFragment.class);
                if (bgFragment != null) {
                    bgFragment.showStoreBackground(item.packageName);
                }
            }
        }
    }

    @Override
    protected final void setCountText(TextView textView, int count) {
        UiUtils.setVisible(textView, true);
        // Fills the count template with the number of items.
        UiUtils.setTextIfNotEmpty(textView,
                getString(R.string.bg_count_desc, count));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<BaseStoreItem> list = CloudStoreManager.getInstance().getBackgrounds();
        // When nothing is cached yet, a load of all store data is started instead of showing an
        // empty list.
        if (list.isEmpty()) {
            CloudStoreManager.getInstance().loadAllStoreData();
        } else {
            setItems(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backTextView.setText(R.string.background);
        // Applies capitalization to the "background" label just set.
        UiUtils.setCapitalizedText(backTextView, getContext());
    }
}
