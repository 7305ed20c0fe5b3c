/*
 * The shared base for the sticker-category store lists, where each subclass supplies a subtype
 * number. The items are the main store items that are StickerItems of that subtype. The fragment
 * registers as a store listener in onCreate and unregisters in onDestroyView. It can open a detail
 * page for a package named in its arguments, once per load, either when the view is created or
 * when the store reports a change. Using an item routes the package and types by host: the image
 * editor, StoreActivity, MainActivity, or else a sticker or tattoo panel found in the fragment
 * manager.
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

public abstract class StoreListFragment extends BaseStoreFragment implements CloudStoreManager.StoreRefreshListener {
    /**
     * The package to open in detail, read from the arguments; it is cleared after the first match
     * so the detail opens only once.
     */
    private String autoShowName;

    @Override
    protected final List<BaseStoreItem> getStoreItems() {
        // A fresh list on each call, in the manager's order; non-sticker items and other subtypes
        // are dropped. For example, StoreFaceFragment keeps only stickers whose subtype is 3.
        List<BaseStoreItem> list = new ArrayList<>();
        List<BaseStoreItem> tmp = CloudStoreManager.getInstance().getMainItems();
        if (tmp.size() > 0) {
            for (BaseStoreItem item : tmp) {
                if (item instanceof StickerItem && ((StickerItem) item).stickerSubType == getStoreType()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * The stickerSubType value this page shows, for example 4 for StoreAccessoriesFragment.
     */
    protected abstract int getStoreType();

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
        return DimensionUtils.dpToPx(getContext(), 15.0F);
    }

    @Override
    protected final int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 20.0F);
    }

    @Override
    protected final void onUseItem(BaseStoreItem item) {
        // The type handed on is 0 when the item's stickerType is 1, and 1 for any other value; for
        // example, a stickerType of 2 becomes 1.
        int stickerType = 1;
        if (((StickerItem) item).stickerType == 1) {
            stickerType = 0;
        }
        if (getActivity() instanceof ImageEditActivity) {
            // In the image editor, the whole dress-up container is removed rather than only this
            // page.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreDressUpFragment.class);
            ((ImageEditActivity) getActivity()).showFragmentByType(item.packageName, stickerType, ((StickerItem) item).stickerSubType);
        } else if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(item.packageName, stickerType, ((StickerItem) item).stickerSubType);
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showStickerItem(item.packageName, stickerType, ((StickerItem) item).stickerSubType);
        } else {
            // Fallback hosts: a sticker panel takes priority; otherwise a tattoo panel is told
            // which item and subtype to show. This page is then removed whether or not either
            // panel was found.
            StickerFragment stickerFragment = (StickerFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), StickerFragment.class);
            if (stickerFragment != null) {
                stickerFragment.setCurrentPanel(item.packageName);
            } else {
                TattooFragment tattooFragment = (TattooFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), TattooFragment.class);
                if (tattooFragment != null) {
                    tattooFragment.setAutoShowItem(item.packageName, ((StickerItem) item).stickerSubType);
                }
            }
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
        }
    }

    @Override
    protected final void setCountText(TextView textView, int count) {
        UiUtils.setVisible(textView, true);
        // Fills the sticker count template with the item count.
        UiUtils.setTextIfNotEmpty(textView,
                getString(R.string.sticker_count_desc, count));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<BaseStoreItem> list = getStoreItems();
        // Registering before a possible load lets the refresh triggered by that load reach this
        // page.
        CloudStoreManager.getInstance().addStoreListener(this);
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
            // The name stays null without arguments, which turns auto-show off.
            autoShowName = bundle.getString("STORE_AUTOSHOW_NAME");
        }
        // storeItems is present only when items were already available, so auto-show runs here in
        // that case; otherwise it waits for onStoreChanged.
        if (storeItems != null) {
            backTextView.setText(R.string.body);
            UiUtils.setCapitalizedText(backTextView, getContext());
            showAutoShowDetail();
        }
    }

    private void showAutoShowDetail() {
        if (autoShowName != null && storeItems != null) {
            for (BaseStoreItem item : storeItems) {
                // Matching ignores case; the first match opens the detail page and the loop stops.
                if (item.packageName.equalsIgnoreCase(autoShowName)) {
                    autoShowName = null;
                    if (getArguments() != null) {
                        getArguments().remove("STORE_FROM");
                    }
                    // Added over the full-screen store container with slide-up animations and put
                    // on the back stack. commitAllowingStateLoss does not throw if the activity
                    // state has already been saved, as can happen when this runs from a store
                    // callback.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                            .add(R.id.full_screen_fragment_for_store,
                                    new StickerDetailFragment().setStoreItem(item),
                                    StickerDetailFragment.class.getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed with the view, so later store changes no longer reach this page.
        CloudStoreManager.getInstance().removeStoreListener(this);
    }

    @Override
    public final void onStoreChanged(int index, boolean isEmpty) {
        super.onStoreChanged(index, isEmpty);
        // Auto-show is retried only for a change with index 0 and isEmpty true, and only once
        // items are present.
        if (index == 0 && isEmpty && storeItems != null) {
            showAutoShowDetail();
        }
    }
}
