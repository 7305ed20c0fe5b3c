/*
 * Store list page for fonts. It gives BaseStoreFragment the font items from CloudStoreManager, its
 * layout, header count and spacing, and decides what happens when an item is used. If the cached
 * font list is empty at creation, it starts a full store load instead of setting items; otherwise
 * it shows the cached list at once.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StoreBackgroundItem;
import com.jalralin.collagemaker.util.StoreItemHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public class FontListFragment extends BaseStoreFragment {
    @Override
    protected final List<BaseStoreItem> getStoreItems() {
        // Reads the shared CloudStoreManager singleton, so the result reflects whatever font data
        // has been loaded so far.
        return CloudStoreManager.getInstance().getFonts();
    }

    @Override
    protected final StoreDetailFragment createDetailFragment() {
        // Tapping an item opens a FontDetailFragment, which repeats this routing and also removes
        // itself.
        return new FontDetailFragment();
    }

    @Override
    protected final int getItemLayoutRes() {
        return R.layout.item_store_font_banner;
    }

    @Override
    protected final int getHeaderCount() {
        return 0;
    }

    @Override
    protected final int getToolbarHeight() {
        // Toolbar height is 15dp and item top margin is 10dp, both converted through
        // DimensionUtils for the current context.
        return DimensionUtils.dpToPx(getContext(), 15f);
    }

    @Override
    protected final int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 10f);
    }

    @Override
    protected final void onUseItem(BaseStoreItem storeItem) {
        // Inside StoreActivity the font is returned as a result; any other host applies it
        // directly to the open text editor.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(storeItem.packageName, 3, 0);
        } else if (storeItem instanceof StoreBackgroundItem) {
            // Unlike FontDetailFragment, the panel is updated before this list is removed, and
            // only when the text fragment is visible.
            ImageTextFragment textFragment = (ImageTextFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageTextFragment.class);
            if (textFragment != null && textFragment.isVisible()) {
                TextFontPanel textPanel = (TextFontPanel) FragmentFactory.findFragmentInManager(textFragment.getChildFragmentManager(), TextFontPanel.class);
                if (textPanel != null) {
                    textPanel.applyFontName(StoreItemHelper.getMaterialPath(((StoreBackgroundItem) storeItem)));
                }
            }
            // The list is removed even when no text panel was found, so the user leaves the store
            // either way.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), FontListFragment.class);
        }
    }

    @Override
    protected final void setCountText(TextView textView, int count) {
        // Fonts show no item count; the count argument is ignored and the view is hidden.
        UiUtils.setVisible(textView, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<BaseStoreItem> list = CloudStoreManager.getInstance().getFonts();
        // With an empty cache only loadAllStoreData is started; no items are set here in that
        // case.
        if (list.isEmpty()) {
            CloudStoreManager.getInstance().loadAllStoreData();
        } else {
            setItems(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the back label to the font title, then capitalizes it for the current context.
        backTextView.setText(R.string.font);
        UiUtils.setCapitalizedText(backTextView, getContext());
    }
}
