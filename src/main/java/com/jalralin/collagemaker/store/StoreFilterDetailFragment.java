/*
 * The detail page for a filter pack restores its item from the JSON saved under "mStoreBean" and
 * applies the pack when the user picks "use". Using it logs an analytics event first. Inside
 * StoreActivity, the activity finishes with the pack's package name as type 2. Elsewhere, the
 * detail and filter list fragments are removed, and in the image editor a visible filter panel is
 * asked to show the pack.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFilterDetailFragment extends StoreDetailFragment {
    @Override
    final int getStoreTab() {
        // Tab number reported to StoreDetailFragment.
        return 1;
    }

    @Override
    final void initView(Bundle savedInstanceState) {
        try {
            // Restores only with a saved bundle and no item already set; an empty string skips
            // parsing, and a JSON error is logged and leaves storeItem null.
            if (savedInstanceState != null && storeItem == null) {
                String beanStr = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(beanStr)) {
                    LogUtils.info("StoreFilterDetailFragment", "restore storeFilterBean from bundle");
                    // Parsing goes through StoreColorItem.fromJson.
                    storeItem = StoreColorItem.fromJson(new JSONObject(beanStr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.info("StoreFilterDetailFragment", "restore storeFilterBean occur exception");
        }
    }

    @Override
    final void useStoreItem() {
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Click_Use", "FilterDetail");
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(storeItem.packageName, 2, 0);
        } else {
            // The detail page goes first and then the filter list, exposing the editor beneath.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFilterDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFilterFragment.class);
            if (getActivity() instanceof StoreActivity) {
                ((StoreActivity) getActivity()).finishWithResult(storeItem.packageName, 2, 0);
            } else if (getActivity() instanceof ImageEditActivity) {
                ImageFilterFragment imageFilterFragment = (ImageFilterFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageFilterFragment.class);
                // The pack is applied only when the filter panel exists and is visible; otherwise
                // the screens close without applying anything.
                if (imageFilterFragment != null && imageFilterFragment.isVisible()) {
                    imageFilterFragment.showStoreFilter(storeItem.packageName);
                }
            }
        }
    }
}
