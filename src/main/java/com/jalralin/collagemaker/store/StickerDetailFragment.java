/*
 * Detail page for one sticker store item. It restores its StickerItem from saved JSON and routes
 * the use action to whichever screen hosts it. StoreActivity gets a result and MainActivity shows
 * the item directly. In any other host the detail, dress-up and list store fragments are removed,
 * and the item goes to an open StickerFragment or, failing that, a TattooFragment. In
 * useStoreItem, stickerType 1 maps to position 0 and any other type maps to 1.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerDetailFragment extends StoreDetailFragment {
    @Override
    final void initView(Bundle savedInstanceState) {
        try {
            // The bundle copy is used only when no item is already set.
            if (savedInstanceState != null && storeItem == null) {
                String storeItemJson = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(storeItemJson)) {
                    LogUtils.log("StoreStickerDetailFragment", "restore storeStickerBean from bundle");
                    // Restored as a StickerItem, which the casts in getStoreTab and useStoreItem
                    // rely on.
                    storeItem = StickerItem.fromJson(new JSONObject(storeItemJson));
                }
            }
        } catch (JSONException e) {
            // Bad JSON is logged and swallowed, leaving storeItem null.
            e.printStackTrace();
            LogUtils.log("StoreStickerDetailFragment", "restore storeStickerBean occur exception");
        }
    }

    @Override
    final int getStoreTab() {
        // Worked values: stickerType 1 gives tab 2, any other type gives 0, and no item at all
        // also gives 2.
        return storeItem != null
                ? ((StickerItem) storeItem).stickerType == 1 ? 2 : 0
                : 2;
    }

    @Override
    final void useStoreItem() {
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Click_Use", "StickerDetail");
        // The position is 0 for stickerType 1 and 1 otherwise; the subtype is passed unchanged to
        // both StoreActivity and MainActivity.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(storeItem.packageName,
                    ((StickerItem) storeItem).stickerType == 1 ? 0 : 1,
                    ((StickerItem) storeItem).stickerSubType);
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showStickerItem(storeItem.packageName,
                    ((StickerItem) storeItem).stickerType == 1 ? 0 : 1,
                    ((StickerItem) storeItem).stickerSubType);
        } else {
            // All three store layers are removed first, so the editor fragment underneath is what
            // remains.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StickerDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreDressUpFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StickerListFragment.class);
            StickerFragment stickerFragment = (StickerFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), StickerFragment.class);
            // A StickerFragment takes priority and gets only the package name; the TattooFragment
            // path also forwards the subtype.
            if (stickerFragment != null) {
                stickerFragment.setCurrentPanel(storeItem.packageName);
            } else {
                TattooFragment tattooFragment = (TattooFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), TattooFragment.class);
                if (tattooFragment != null) {
                    tattooFragment.setAutoShowItem(storeItem.packageName, ((StickerItem) storeItem).stickerSubType);
                }
            }
        }
    }
}
