/*
 * Detail screen for the remove-ads purchase. It fills the title, description and buy button text
 * from the sale item's per-language text map, falling back to English and then to app string
 * resources. It listens to the billing preferences; when the remove-ads key changes, the button
 * switches to an installed state, the sticker list banner refreshes and this fragment removes
 * itself. The listener is registered in onViewCreated and unregistered in onDestroyView, so the
 * two calls must stay paired.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.store.model.StoreUnitItem;
import com.jyuj.sacdf.R;

public class RemoveAdDetailFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Kept as a field so that refreshBuyButton can update it later from the preference callback;
     * it is null until the view is created.
     */
    private TextView buyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_removead_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each text is looked up in order: the device language entry, then the "en" entry, then a
        // string resource; title and description fall back independently of each other.
        String title = null;
        String desc = null;
        StoreUnitItem removeAds = CloudStoreManager.getInstance().getSaleItem();
        if (removeAds != null && removeAds.salePage != null) {
            String language = DimensionUtils.getLanguage(view.getContext());
            // textMap is keyed by the language string from DimensionUtils.getLanguage; a missing
            // key yields null and the lookup moves on to the English entry.
            StoreButtonText localizedText = removeAds.salePage.textMap.get(language);
            StoreButtonText enText = removeAds.salePage.textMap.get("en");
            if (localizedText != null) {
                title = localizedText.title;
                desc = localizedText.description;
            }
            // Example: a localized entry with a title but an empty description keeps the localized
            // title and takes only the description from English.
            if (TextUtils.isEmpty(title) && enText != null) {
                title = enText.title;
            }
            if (TextUtils.isEmpty(desc) && enText != null) {
                desc = enText.description;
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.remove_ads_title);
        }
        if (TextUtils.isEmpty(desc)) {
            desc = getString(R.string.remove_ads_desc);
        }
        buyButton = (TextView) view.findViewById(R.id.btn_buy);
        // Refreshed right after binding, so the button shows the current purchase state before any
        // preference change arrives.
        refreshBuyButton();
        TextView descText = (TextView) view.findViewById(R.id.tv_desc);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(title);
        descText.setText(desc);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        // Pairs with the unregister in onDestroyView, so changes are not delivered to this
        // fragment after its view is gone.
        AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Does nothing before the view exists; otherwise it shows either a disabled installed label or
     * a buy label built from the sale item's button title.
     */
    private void refreshBuyButton() {
        if (buyButton != null) {
            if (AppPreferences.isRemoveAdsPurchased(CollageMakerApplication.getAppContext())) {
                buyButton.setText(R.string.installed);
                // Clearing the listener as well as disabling the button prevents further buy
                // clicks once the purchase is recorded.
                buyButton.setOnClickListener(null);
                buyButton.setEnabled(false);
            } else {
                String buyText = null;
                StoreUnitItem removeAds = CloudStoreManager.getInstance().getSaleItem();
                if (removeAds != null && removeAds.salePage != null) {
                    String language = DimensionUtils.getLanguage(getActivity());
                    StoreButtonText localizedText = removeAds.salePage.textMap.get(language);
                    StoreButtonText enText = removeAds.salePage.textMap.get("en");
                    if (localizedText != null) {
                        buyText = localizedText.buttonTitle;
                    }
                    if (TextUtils.isEmpty(buyText) && enText != null) {
                        buyText = enText.buttonTitle;
                    }
                }
                if (TextUtils.isEmpty(buyText)) {
                    // Last-resort price text, used when neither the localized nor the English
                    // button title is set.
                    buyText = "$2.99";
                }
                // getStoreTitle is given the product id, the fallback text and false; its result
                // is formatted into the remove_ads_buy string.
                buyButton.setText(getString(R.string.remove_ads_buy, CloudStoreManager.getInstance().getStoreTitle("bodyeditor.removeads", buyText, false)));
                buyButton.setOnClickListener(this);
                buyButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment is detached or its activity is finishing, since
        // both branches need a live activity.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                // Removes itself with the bottom_out exit animation, then pops the back stack;
                // commitAllowingStateLoss lets this run even after the activity state was saved.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.bottom_out).remove(this).commitAllowingStateLoss();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_buy:
                CloudStoreManager.getInstance();
                // Starts the purchase for the remove-ads product id; the outcome is handled in
                // onSharedPreferenceChanged, not from this call.
                CloudStoreManager.buyItem(getActivity(), "bodyeditor.removeads");
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log("StoreRemoveAdDetailFragment", "onSharedPreferenceChanged key = " + key);
        // Only the remove-ads key matters; changes to other billing preferences are logged and
        // ignored.
        if ("bodyeditor.removeads".equals(key)) {
            refreshBuyButton();
            // The sticker list banner is refreshed to match the new purchase state before this
            // fragment removes itself.
            Fragment fragment = FragmentFactory.findFragmentInManager(getActivity().getSupportFragmentManager(), StickerListFragment.class);
            if (fragment != null) {
                ((StickerListFragment) fragment).refreshBanner();
            }
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), this.getClass());
        }
    }
}
