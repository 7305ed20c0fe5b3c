/*
 * Detail page for one store font. It restores its item from saved JSON when the fragment is
 * recreated, and when the user taps use it hands the font back to whichever screen opened the
 * store. Inside StoreActivity the choice goes back through finishWithResult. In any other host the
 * detail and list fragments are removed and the font's material path is pushed into the visible
 * text editor's font panel.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.StoreBackgroundItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.StoreItemHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FontDetailFragment extends StoreDetailFragment {
    @Override
    final void initView(Bundle savedInstanceState) {
        try {
            // The bundle copy is used only when no item is set yet, so an item that was already
            // assigned is kept rather than replaced.
            if (savedInstanceState != null && storeItem == null) {
                // The key must match the one used when the state was saved; an absent or empty
                // value leaves storeItem null.
                String storeItemJson = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(storeItemJson)) {
                    LogUtils.log("StoreFontDetailFragment", "restore storeFontBean from bundle");
                    storeItem = StoreBackgroundItem.fromJson(new JSONObject(storeItemJson));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and swallowed, leaving storeItem null instead of crashing
            // the restore.
            e.printStackTrace();
            LogUtils.log("StoreFontDetailFragment", "restore storeFontBean occur exception");
        }
    }

    @Override
    final int getStoreTab() {
        // A fixed tab value that does not depend on the item.
        return 3;
    }

    @Override
    final void useStoreItem() {
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Click_Use", "FontDetail");
        // In StoreActivity the package name is passed with 3 and 0 as the remaining arguments, the
        // same values FontListFragment.onUseItem sends.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(storeItem.packageName, 3, 0);
        } else if (storeItem instanceof StoreBackgroundItem) {
            // Detail and list are removed first; the font is then applied only if the text editor
            // fragment is found and visible, otherwise the choice is dropped without notice.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), FontDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), FontListFragment.class);
            ImageTextFragment textFragment = (ImageTextFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageTextFragment.class);
            if (textFragment != null && textFragment.isVisible()) {
                // The font panel lives in the text fragment's child manager, so it is searched
                // there rather than in the activity's manager.
                TextFontPanel textPanel = (TextFontPanel) FragmentFactory.findFragmentInManager(textFragment.getChildFragmentManager(), TextFontPanel.class);
                if (textPanel != null) {
                    // applyFontName receives the item's material path from StoreItemHelper, not
                    // its package name.
                    textPanel.applyFontName(StoreItemHelper.getMaterialPath(((StoreBackgroundItem) storeItem)));
                }
            }
        }
    }
}
