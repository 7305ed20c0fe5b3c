/*
 * The detail page for a background pack restores its item from saved state and applies the pack
 * when the user picks "use". On restore, the JSON saved under "mStoreBean" is parsed only when no
 * item is set yet. Using the pack logs an analytics event and then branches on the host activity.
 * Inside StoreActivity, the activity finishes with the pack's package name. Elsewhere, the detail
 * and list fragments are removed, and in the image editor the background panel is asked to show
 * the pack.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.StoreFontItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBgDetailFragment extends StoreDetailFragment {

    @Override
    final int getStoreTab() {
        // Tab number reported to StoreDetailFragment; the background list and result use the same
        // value 4.
        return 4;
    }

    @Override
    final void initView(Bundle savedInstanceState) {
        try {
            // Restores only when there is a saved bundle and no item was set; an empty string
            // skips parsing, and a JSON error is logged and leaves storeItem null.
            if (savedInstanceState != null && storeItem == null) {
                String beanStr = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(beanStr)) {
                    LogUtils.info("StoreBgDetailFragment", "restore storeBgBean from bundle");
                    // Parsing goes through StoreFontItem.fromJson.
                    storeItem = StoreFontItem.fromJson(new JSONObject(beanStr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.info("StoreBgDetailFragment", "restore storeBgBean occur exception");
        }
    }

    @Override
    final void useStoreItem() {
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Click_Use", "BgDetail");
        // In StoreActivity, the result carries the package name with type 4 and subtype 0.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(storeItem.packageName, 4, 0);
        } else {
            // Both the detail page and the background list are removed so the editing screen
            // underneath is visible again.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreBgDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreBgFragment.class);
            if (getActivity() instanceof ImageEditActivity) {
                ImageCollageFragment collageFragment = (ImageCollageFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageCollageFragment.class);
                // When the collage fragment is visible, the background panel is looked up in its
                // child fragment manager; otherwise it is looked up at activity level. If none is
                // found, nothing is shown.
                if (collageFragment != null && collageFragment.isVisible()) {
                    BackgroundFragment bgFragment = (BackgroundFragment) FragmentFactory.findFragmentInManager(collageFragment.getChildFragmentManager(), BackgroundFragment.class);
                    if (bgFragment != null) {
                        bgFragment.showStoreBackground(storeItem.packageName);
                    }
                } else {
                    BackgroundFragment bgFragment = (BackgroundFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), BackgroundFragment.class);
                    if (bgFragment != null) {
                        bgFragment.showStoreBackground(storeItem.packageName);
                    }
                }
            }
        }
    }
}
