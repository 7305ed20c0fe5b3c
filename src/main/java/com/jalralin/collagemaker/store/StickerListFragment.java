/*
 * Store list page for stickers, built from the cached main items filtered to StickerItem entries
 * with stickerType 1. It can open a detail page by itself. The name from STORE_AUTOSHOW_NAME is
 * matched against the loaded items in onViewCreated and again after each successful store refresh,
 * and it is cleared on the first match so the detail opens only once. Using an item routes to
 * ImageEditActivity, StoreActivity, MainActivity or an open sticker or tattoo editor, depending on
 * the host.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

public class StickerListFragment extends BaseStoreFragment {
    /**
     * Package name of the item whose detail should open automatically; null when none is pending
     * or it has already been shown.
     */
    private String autoShowName;

    @Override
    protected final List<BaseStoreItem> getStoreItems() {
        // A new list is built on each call, so the filter runs against the current cache every
        // time; an empty cache gives an empty list.
        List<BaseStoreItem> storeList = new ArrayList<>();
        List<BaseStoreItem> mainItems = CloudStoreManager.getInstance().getMainItems();
        if (mainItems.size() > 0) {
            for (BaseStoreItem baseStoreItem : mainItems) {
                if (baseStoreItem instanceof StickerItem) {
                    // Only stickerType 1 items are kept; StickerItems of other types and any other
                    // item classes are skipped.
                    if (((StickerItem) baseStoreItem).stickerType == 1) {
                        storeList.add(baseStoreItem);
                    }
                }
            }
        }
        return storeList;
    }

    @Override
    protected final StoreDetailFragment createDetailFragment() {
        return new StickerDetailFragment();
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
        return DimensionUtils.dpToPx(getContext(), 15f);
    }

    @Override
    protected final int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 20f);
    }

    @Override
    protected final void onUseItem(BaseStoreItem storeItem) {
        // Same mapping as StickerDetailFragment: type 1 gives position 0 and anything else gives
        // 1.
        int position = ((StickerItem) storeItem).stickerType == 1 ? 0 : 1;
        // ImageEditActivity is checked first; there the list is removed before the activity shows
        // the chosen fragment.
        if (getActivity() instanceof ImageEditActivity) {
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StickerListFragment.class);
            ((ImageEditActivity) getActivity()).showFragmentByType(storeItem.packageName, position, ((StickerItem) storeItem).stickerSubType);
        } else if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(storeItem.packageName, position, ((StickerItem) storeItem).stickerSubType);
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showStickerItem(storeItem.packageName, position, ((StickerItem) storeItem).stickerSubType);
        } else {
            // Fallback host: the item goes to an open StickerFragment, or else to a TattooFragment
            // with its subtype, and this list is removed even if neither was found.
            StickerFragment stickerFragment = (StickerFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), StickerFragment.class);
            if (stickerFragment != null) {
                stickerFragment.setCurrentPanel(storeItem.packageName);
            } else {
                TattooFragment tattooFragment = (TattooFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), TattooFragment.class);
                if (tattooFragment != null) {
                    tattooFragment.setAutoShowItem(storeItem.packageName, ((StickerItem) storeItem).stickerSubType);
                }
            }
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StickerListFragment.class);
        }
    }

    @Override
    protected final void setCountText(TextView textView, int count) {
        // Unlike the font list, the count is shown, formatted into sticker_count_desc.
        UiUtils.setVisible(textView, true);
        UiUtils.setTextIfNotEmpty(textView, getString(R.string.sticker_count_desc, Integer.valueOf(count)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the filtered list, so a cache that holds only non-type-1 stickers also starts a
        // full reload.
        List<BaseStoreItem> list = getStoreItems();
        if (list.isEmpty()) {
            CloudStoreManager.getInstance().loadAllStoreData();
        } else {
            setItems(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before the early return, so a pending auto-show name is kept until
            // onStoreChanged delivers items.
            autoShowName = bundle.getString("STORE_AUTOSHOW_NAME");
        }
        // With no items yet, the back label is left unset and auto-show waits for onStoreChanged.
        if (storeItems == null) {
            return;
        }
        // storeFrom is compared with TattooFragment's simple class name: a match gets the body
        // label, and anything else gets the sticker label.
        if (storeFrom.equalsIgnoreCase(TattooFragment.class.getSimpleName())) { // TATTOO
            backTextView.setText(R.string.body);
        } else { // STICKER
            backTextView.setText(R.string.sticker_text);
        }
        UiUtils.setCapitalizedText(backTextView, getContext());

        autoShowDetail();
    }

    private void autoShowDetail() {
        // Needs both a pending name and loaded items; otherwise it returns and can be retried on a
        // later refresh.
        if (autoShowName == null || storeItems == null) {
            return;
        }
        for (BaseStoreItem storeItem : storeItems) {
            // Package names are matched case-insensitively; only the first match opens a detail.
            if (storeItem.packageName.equalsIgnoreCase(autoShowName)) {
                // Cleared before the transaction so that a later onStoreChanged does not open the
                // same detail again.
                autoShowName = null;
                if (getArguments() != null) {
                    // STORE_FROM is dropped from this fragment's arguments once the auto-shown
                    // detail opens.
                    getArguments().remove("STORE_FROM");
                }
                // The detail is added on top in the full-screen store container with slide
                // animations and a back stack entry, so pressing back returns to this list.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out,
                                R.anim.bottom_in, R.anim.bottom_out)
                        .add(R.id.full_screen_fragment_for_store, new StickerDetailFragment().setStoreItem(storeItem), StickerDetailFragment.class.getName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                return;
            }
        }
    }

    @Override
    public final void onStoreChanged(int type, boolean success) {
        // Base handling runs first; then, after a successful refresh with items present, any
        // pending auto-show is tried again.
        super.onStoreChanged(type, success);
        if (success && storeItems != null) {
            autoShowDetail();
        }
    }
}
