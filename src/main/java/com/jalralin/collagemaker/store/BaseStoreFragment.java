/*
 * A store screen lists downloadable and purchasable material packs in a RecyclerView, optionally
 * headed by a remove-ads banner row, and routes each button tap to buy, download, unlock or use
 * actions. Subclasses supply the item list, layout, margins and detail screen; setItems filters
 * that list by the screen that opened the store, and StoreAdapter binds each row's button to a
 * state derived from download progress, preference flags and local readiness. Listeners registered
 * with CloudStoreManager and the IAB preferences in onViewCreated push row refreshes back into the
 * adapter and are removed in onDestroyView. Actions that need storage permission are parked in
 * pendingAction and selectedItem, then replayed from onRequestPermissionsResult once access is
 * granted.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.geometry.AspectRatio;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PermissionUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.StoreItemHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, preference, download and store-refresh listener, so a single instance
 * receives every callback and all of them share the fields below.
 */
public abstract class BaseStoreFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, CloudStoreManager.DownloadListener, CloudStoreManager.StoreRefreshListener {

    /**
     * Whether the system would show a permission rationale just before the current request;
     * compared with the value after a denial to pick the notice-dialog path.
     */
    protected boolean canShowRationaleBeforeRequest;
    /**
     * Limits the storage explanation fragment to one showing per permission request; cleared at
     * the start of each request.
     */
    protected boolean storageDialogShown;
    /**
     * Item whose action is waiting on permission, or whose delayed download is posted; read again
     * when the permission result or the posted runnable runs.
     */
    protected BaseStoreItem selectedItem;
    /**
     * Action to replay after permission is granted: 1 downloads, 2 downloads after a one-second
     * delay if the network is up, 3 buys by packageId.
     */
    protected int pendingAction;

    /**
     * Filtered list the adapter reads; adapter position equals list index plus headerCount.
     */
    protected List<BaseStoreItem> storeItems = new ArrayList<>();
    protected StoreAdapter storeAdapter;

    private View loadFailedLayout;
    private AppCompatImageView reloadButton;
    private AppCompatImageView loadingView;
    protected RecyclerView recyclerView;

    protected TextView backTextView;
    protected boolean showTopBar = true;
    /**
     * Name of the opening screen; decides which items setItems keeps and falls back to
     * MainActivity's simple name when missing.
     */
    protected String storeFrom = MainActivity.class.getSimpleName();

    /**
     * Reads a boolean preference flag keyed by the package name, using the application context so
     * it works without an attached activity.
     */
    protected static boolean isItemPurchased(String packetName) {
        return AppPreferences.isFlagEnabled(CollageMakerApplication.getAppContext(), packetName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are optional; an absent STORE_SHOW_TOPBAR leaves the top bar shown, and
        // an absent or empty STORE_FROM is replaced just below.
        if (getArguments() != null) {
            storeFrom = getArguments().getString("STORE_FROM");
            showTopBar = getArguments().getBoolean("STORE_SHOW_TOPBAR", true);
        }
        if (TextUtils.isEmpty(storeFrom)) {
            storeFrom = MainActivity.class.getSimpleName();
        }
    }

    /**
     * Replaces the whole list, so repeated calls do not duplicate entries; the adapter must be
     * notified afterwards, as onStoreChanged does.
     */
    protected final void setItems(List<BaseStoreItem> items) {
        storeItems.clear();
        // Opened from MainActivity, every item whose activeType is not -1 is kept regardless of
        // its type.
        if (storeFrom.equalsIgnoreCase(MainActivity.class.getSimpleName())) {
            for (BaseStoreItem bean : items) {
                if (bean.activeType != -1) {
                    storeItems.add(bean);
                }
            }
        } else {
            // From any other screen only sticker items of one type are kept: 2 when opened from
            // TattooFragment, 1 otherwise; every item then must be a StickerItem or the cast
            // throws.
            int stickerTypeT = 1;
            if (storeFrom.equalsIgnoreCase(TattooFragment.class.getSimpleName())) {
                stickerTypeT = 2;
            }
            for (BaseStoreItem bean : items) {
                // Example: with stickerTypeT 2, an item of type 1 or with activeType -1 is dropped
                // and one of type 2 with activeType 0 is kept.
                if (bean.activeType != -1 && ((StickerItem) bean).stickerType == stickerTypeT) {
                    storeItems.add(bean);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here skips view setup and listener registration, and onResume then removes the
        // fragment.
        if (storeItems == null) {
            return;
        }
        View toolbarLayout = view.findViewById(R.id.toolbar_layout);
        toolbarLayout.setAlpha(0.9F);
        // The top bar is hidden but still inflated when STORE_SHOW_TOPBAR is false; the adapter's
        // first-row margin also drops the 56 dp for it.
        UiUtils.setVisible(toolbarLayout, showTopBar);
        backTextView = (TextView) toolbarLayout.findViewById(R.id.btn_text_back);
        toolbarLayout.findViewById(R.id.btn_back).setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        storeAdapter = new StoreAdapter();
        recyclerView.setAdapter(storeAdapter);

        final View toTopView = view.findViewById(R.id.btn_to_top);
        toTopView.setOnClickListener(this);
        // Shows the scroll-to-top button only once the first visible row is past position 0, and
        // hides it again at the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                UiUtils.setVisible(
                        toTopView, ((LinearLayoutManager) BaseStoreFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0);
            }
        });

        loadFailedLayout = view.findViewById(R.id.store_load_failed_layout);
        reloadButton = (AppCompatImageView) view.findViewById(R.id.store_reload);
        loadingView = (AppCompatImageView) view.findViewById(R.id.store_loading);
        reloadButton.setOnClickListener(this);
        // With nothing loaded yet a spinning loader is shown and the failure layout hidden;
        // onStoreChanged later hides the loader or shows the failure layout.
        if (storeItems == null || storeItems.size() == 0) {
            UiUtils.setVisible(loadingView, true);
            UiUtils.startRotatingAnimation(loadingView);
            UiUtils.setVisible(loadFailedLayout, false);
        } else {
            UiUtils.clearAnimation(loadingView);
            UiUtils.setVisible(loadingView, false);
        }

        // These three registrations are undone in onDestroyView, so callbacks only reach the
        // fragment while its view exists.
        AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).registerOnSharedPreferenceChangeListener(this);
        CloudStoreManager.getInstance().addDownloadListener(this);
        CloudStoreManager.getInstance().addStoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null list means the fragment cannot show anything, so it removes itself; state loss is
        // allowed because this may run after state is saved.
        if (storeItems == null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before listeners are removed so any callback arriving meanwhile returns early on
        // the null checks in refreshItem and onSharedPreferenceChanged.
        storeAdapter = null;
        super.onDestroyView();
        AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);
        CloudStoreManager.getInstance().removeDownloadListener(this);
        CloudStoreManager.getInstance().removeStoreListener(this);
        // Drops the billing init listener so the billing manager keeps no reference to this
        // fragment.
        IabManager.getInstance(CollageMakerApplication.getAppContext()).setInitListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Frees Glide's in-memory bitmap cache, which holds the full-width banners loaded by
            // the adapter.
            Glide.get((Context) getActivity()).clearMemory();
        }
    }

    /**
     * Pixel gap above every row except the first; read once in the StoreAdapter constructor.
     */
    protected abstract int getItemTopMargin();

    /**
     * Base of the first row's top margin, to which 56 dp is added while the top bar is shown.
     */
    protected abstract int getToolbarHeight();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        // Repeats the loading-state choice from onViewCreated each time the fragment becomes
        // visible to the user.
        if (storeItems == null || storeItems.size() == 0) {
            UiUtils.setVisible(loadingView, true);
            UiUtils.startRotatingAnimation(loadingView);
            UiUtils.setVisible(loadFailedLayout, false);
        } else {
            UiUtils.clearAnimation(loadingView);
            UiUtils.setVisible(loadingView, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the shared throttle key refuses them, which keeps quick double
        // taps from starting an action twice.
        if (!RequestThrottle.tryAcquire("sclick:button-click")) {
            return;
        }
        // Ignores taps that arrive after the fragment is detached or its activity is finishing,
        // since every branch needs the activity.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing() || storeItems == null) {
            return;
        }
        // Row buttons have their id reassigned during binding, so the id seen here reflects the
        // row's current state rather than the layout's original id.
        switch (v.getId()) {
            case R.id.btn_back:
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
                break;
            case R.id.btn_to_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.store_reload:
                UiUtils.setVisible(loadFailedLayout, false);
                UiUtils.setVisible(loadingView, true);
                UiUtils.startRotatingAnimation(loadingView);
                CloudStoreManager.getInstance().loadAllStoreData();
                break;
            case R.id.store_id_buy:
                // A String tag comes from the banner's buy button and is passed straight on as the
                // product id, without a storage check; a BaseStoreItem tag needs storage
                // permission first.
                if (v.getTag() instanceof String) {
                    CloudStoreManager.getInstance().buyItem(getActivity(), (String) v.getTag());
                } else if (v.getTag() instanceof BaseStoreItem) {
                    selectedItem = (BaseStoreItem) v.getTag();
                    if (PermissionUtils.hasStoragePermission(getContext())) {
                        CloudStoreManager.getInstance().buyItem(getActivity(), selectedItem.packageId);
                    } else {
                        // Parks the buy so onRequestPermissionsResult can replay it with
                        // selectedItem.packageId.
                        pendingAction = 3;
                        requestStoragePermission();
                    }
                }
                break;
            case R.id.store_id_download:
                FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Store", "Download");
                // The network check comes first; offline taps only show a toast and leave
                // selectedItem and pendingAction untouched.
                boolean isNetworkConnected = com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext());
                if (isNetworkConnected) {
                    selectedItem = (BaseStoreItem) v.getTag();
                    if (PermissionUtils.hasStoragePermission(getActivity())) {
                        CloudStoreManager.getInstance().downloadItem(selectedItem);
                    } else {
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else {
                    Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.store_id_unlock:
                // The unlock path checks permission before network, the reverse of the download
                // path, and starts its download only after a one-second delay.
                selectedItem = (BaseStoreItem) v.getTag();
                if (PermissionUtils.hasStoragePermission(getContext())) {
                    if (com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                        // The runnable reads selectedItem when it runs, not when posted, so it
                        // downloads whichever item was selected last by then.
                        CollageMakerApplication.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CloudStoreManager.getInstance().downloadItem(selectedItem);
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                    }
                } else {
                    pendingAction = 2;
                    requestStoragePermission();
                }
                break;
            case R.id.store_id_use:
                FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Store", "Use");
                // Use is left to the subclass, which knows where the item should be applied.
                onUseItem((BaseStoreItem) v.getTag());
                break;
            default:
                // Taps on a row itself land here: an item row opens its detail screen over the
                // list, and the banner row's String tag opens the remove-ads detail.
                if (v.getTag() instanceof BaseStoreItem) {
                    BaseStoreItem storeItem = (BaseStoreItem) v.getTag();
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Store_Banner", storeItem.packageName);
                    StoreDetailFragment fragment = createDetailFragment();
                    fragment.setStoreItem((BaseStoreItem) v.getTag());
                    // Added to the back stack so Back closes the detail and returns to the list;
                    // state loss is allowed because the commit can follow a saved state.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                            .add(R.id.full_screen_fragment_for_store, fragment, fragment.getClass().getName())
                            .addToBackStack(null).commitAllowingStateLoss();
                } else if (v.getTag() instanceof String && "bodyeditor.removeads".equals(v.getTag())) {
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Store_Banner", "EntryRemoveAds");
                    FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "RemoveAds_From", "StoreBanner");
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                            .add(R.id.full_screen_fragment_for_store, new RemoveAdDetailFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * Called only when a row's button shows Use, which binding sets once CloudStoreManager reports
     * the item ready.
     */
    protected abstract void onUseItem(BaseStoreItem item);

    /**
     * Full unfiltered list; onStoreChanged passes it through setItems after every successful
     * refresh.
     */
    protected abstract List<BaseStoreItem> getStoreItems();

    /**
     * Returned instance receives the tapped item through setStoreItem before it is added.
     */
    protected abstract StoreDetailFragment createDetailFragment();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log("BaseStoreFragment", "onSharedPreferenceChanged key = " + key);
        // Ignores changes once the view is gone, and a null key, which SharedPreferences may
        // deliver when cleared.
        if (storeItems == null || storeAdapter == null || key == null) {
            return;
        }
        // Only the remove-ads flag matters: buying it removes the banner row, which shifts every
        // item's adapter position by one.
        if (key.equals("bodyeditor.removeads")) {
            storeAdapter.refreshHeader();
        }
    }

    /**
     * Public entry for callers to recompute the banner row; does nothing before onViewCreated or
     * after onDestroyView.
     */
    public final void refreshBanner() {
        if (storeAdapter != null) {
            storeAdapter.refreshHeader();
        }
    }

    @Override
    public final void onDownloadStart(String packageName) {
        // Start, progress, success and failure all redraw the same way, because the button state
        // is re-read from CloudStoreManager each time.
        refreshItem(packageName);
    }

    @Override
    public final void onDownloadProgress(String packageName, int progress) {
        refreshItem(packageName);
    }

    @Override
    public final void onDownloadSuccess(String packageName) {
        refreshItem(packageName);
    }

    @Override
    public final void onDownloadFailed(String packageName) {
        refreshItem(packageName);
    }

    /**
     * Maps a package name to its adapter row and sends a partial "progress" update, which the
     * payload bind below uses to redraw only the button.
     */
    private void refreshItem(String packageName) {
        if (storeAdapter == null || storeItems == null) {
            return;
        }
        int size = storeItems.size();
        for (int i = 0; i < size; i++) {
            // Every matching item is notified; example: headerCount 1 and a match at index 2
            // notifies adapter position 3.
            if (TextUtils.equals(packageName, storeItems.get(i).packageName)) {
                BaseStoreFragment.this.storeAdapter.notifyItemChanged(
                        storeAdapter.headerCount + i, "progress");
            }
        }
    }

    @Override
    public void onStoreChanged(int index, boolean success) {
        // A success reloads the list through getStoreItems and setItems, then hides both the
        // loader and the failure layout before redrawing.
        if (success) {
            List<BaseStoreItem> items = getStoreItems();
            setItems(items);
            UiUtils.clearAnimation(loadingView);
            UiUtils.setVisible(loadingView, false);
            UiUtils.setVisible(loadFailedLayout, false);
            if (null != storeAdapter) {
                storeAdapter.notifyDataSetChanged();
            }
        } else if (storeItems == null || storeItems.isEmpty()) {
            UiUtils.setVisible(loadFailedLayout, true);
        }
    }

    /**
     * Initial headerCount of a new adapter; refreshHeader later overrides it from the remove-ads
     * flag.
     */
    protected abstract int getHeaderCount();

    /**
     * Row layout inflated for every row, banner included; it must contain every id
     * StoreItemViewHolder looks up.
     */
    protected abstract int getItemLayoutRes();

    private void requestStoragePermission() {
        // Reset on each request so the explanation fragment can appear once for it.
        // canShowRationaleBeforeRequest is captured before asking and checked again in the denial branch.
        storageDialogShown = false;
        canShowRationaleBeforeRequest = PermissionUtils.shouldShowRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // After an earlier recorded denial, the explanation fragment is shown first and the system
        // request is made only when the user allows; otherwise the system is asked directly.
        if (AppPreferences.isDeniedStorageAccess(getActivity())) {
            AllowStorageAccessFragment fragment = showStorageAccessFragment();
            if (fragment != null) {
                fragment.setPermissionCallback(new AllowStorageAccessFragment.PermissionCallback() {
                    @Override
                    public void onAllow() {
                        PermissionUtils.requestStoragePermission(BaseStoreFragment.this);
                    }

                    @Override
                    public void onDeny() {
                    }
                });
            }
        } else {
            PermissionUtils.requestStoragePermission(BaseStoreFragment.this);
        }
    }

    /**
     * Returns null when the fragment was already shown during this request, so callers must handle
     * a null result.
     */
    private AllowStorageAccessFragment showStorageAccessFragment() {
        AllowStorageAccessFragment fragment = null;
        if (!storageDialogShown) {
            storageDialogShown = true;
            fragment = FragmentFactory.showAllowStorageAccessFragment((AppCompatActivity) getActivity());
        }
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is the storage request handled here; other codes go to the default
        // branch.
        switch (requestCode) {
            case 2:
                boolean isAllGranted = PermissionUtils.isAllGranted(grantResults);
                if (isAllGranted) {
                    // Local store data is reloaded first, since what is found on storage can
                    // change once access is granted.
                    CloudStoreManager.getInstance().reloadLocalStoreData();
                    // Replays the action parked by onClick: 1 downloads, 2 downloads after one
                    // second when online, 3 buys.
                    if (pendingAction == 1) {
                        CloudStoreManager.getInstance().downloadItem(selectedItem);
                    } else if (pendingAction == 2) {
                        if (com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                            CollageMakerApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CloudStoreManager.getInstance().downloadItem(selectedItem);
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                        }
                    } else if (pendingAction == 3) {
                        // selectedItem is non-null here because onClick sets it before parking
                        // action 3.
                        CloudStoreManager.getInstance().buyItem(getActivity(), selectedItem.packageId);
                    }
                    FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Permission", "Storage" + "/" + isAllGranted);
                } else {
                    FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Permission", "Storage" + "/" + isAllGranted);
                    // The notice dialog path runs only when an earlier denial is recorded and a
                    // rationale could be shown before the request but can no longer be shown now.
                    if (AppPreferences.isDeniedStorageAccess(getActivity()) && !PermissionUtils.shouldShowRationale(getActivity(),
                            "android.permission.WRITE_EXTERNAL_STORAGE") && canShowRationaleBeforeRequest) {
                        // If the explanation fragment was not yet shown for this request, it
                        // appears and its Allow opens the notice dialog; if it was, the notice
                        // dialog opens at once.
                        AllowStorageAccessFragment fragment = showStorageAccessFragment();
                        if (fragment != null) {
                            fragment.setPermissionCallback(new AllowStorageAccessFragment.PermissionCallback() {
                                @Override
                                public void onAllow() {
                                    FragmentFactory.showNoticeDialog((AppCompatActivity) getActivity());
                                }

                                @Override
                                public void onDeny() {
                                }
                            });
                        } else {
                            FragmentFactory.showNoticeDialog((AppCompatActivity) getActivity());
                        }
                    }
                    // Recorded on every denial, so the next request goes through the explanation
                    // fragment first.
                    AppPreferences.setDeniedStorageAccess(getActivity());
                }
                break;
            // Codes other than 2 are passed on to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Fills a row's count label; the binding hides that label before calling this, so the subclass
     * decides whether it shows.
     */
    protected abstract void setCountText(TextView textView, int count);

    /**
     * Holds the row's views looked up once at creation, so binding does not repeat findViewById.
     */
    private final class StoreItemViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView countView;
        final View colorView;
        final TextView buyButton;
        final ImageView bannerImage;
        final View loadingView;
        final View reloadView;

        private StoreItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.store_title);
            countView = (TextView) itemView.findViewById(R.id.store_count);
            colorView = itemView.findViewById(R.id.store_color);
            buyButton = (TextView) itemView.findViewById(R.id.btn_buy);
            bannerImage = (ImageView) itemView.findViewById(R.id.store_banner);
            loadingView = itemView.findViewById(R.id.image_loading);
            reloadView = itemView.findViewById(R.id.image_reload);
        }
    }

    protected final class StoreAdapter extends RecyclerView.Adapter {
        // 1 while the remove-ads banner occupies the first row, otherwise 0
        int headerCount = getHeaderCount();
        private int sidePadding;
        private int itemWidth;
        private int itemTopMargin;
        private int firstItemTopMargin;
        private int drawablePadding;

        /**
         * Sizes are fixed at construction: every banner spans the screen width less the side
         * margin on both sides.
         */
        StoreAdapter() {
            int realWidth = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
            sidePadding = CollageMakerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.store_item_margin);
            itemTopMargin = getItemTopMargin();
            // Example: a toolbar height of 120 px with the top bar shown adds 56 dp, which is 168
            // px at density 3, for a first-row margin of 288 px.
            firstItemTopMargin = getToolbarHeight() + (BaseStoreFragment.this.showTopBar ? DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 56.0F) : 0);
            itemWidth = realWidth - sidePadding * 2;
            drawablePadding = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 5F);
        }

        /**
         * Recomputed from the purchase flag rather than getHeaderCount, then a full redraw,
         * because every item's position shifts when the banner appears or goes.
         */
        public final void refreshHeader() {
            headerCount = AppPreferences.isRemoveAdsPurchased(CollageMakerApplication.getAppContext()) ? 0 : 1;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StoreItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are recycled, so the lines below reset the margins, padding, text colour and
            // count label left by an earlier bind.
            StoreItemViewHolder holderT = (StoreItemViewHolder) holder;
            // Binding stops when the activity is gone or the list is empty; getItemCount returns 0
            // then, so no rows should be requested.
            if (getActivity() == null || getActivity().isFinishing() || storeItems.isEmpty()) {
                return;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holderT.itemView.getLayoutParams();
            marginLayoutParams.leftMargin = sidePadding;
            marginLayoutParams.rightMargin = sidePadding;
            // The first adapter position gets the larger margin whether it holds the banner or an
            // item.
            marginLayoutParams.topMargin = position == 0 ? firstItemTopMargin : itemTopMargin;
            holderT.buyButton.setCompoundDrawablePadding(0);
            holderT.buyButton.setTextColor(-14671840);
            UiUtils.setVisible(holderT.countView, false);
            // With a header, position 0 is the remove-ads banner; every other position shows an
            // item.
            if (headerCount == 1 && position == 0) {
                AspectRatio mAspectRatio = new AspectRatio(668, 216);
                String title = getString(R.string.remove_ads_title);
                holderT.titleView.setText(title);
                int bannerWidth = itemWidth;
                // Example: an itemWidth of 1032 px gives round(1032 × 216 / 668), which is 334 px.
                int bannerHeight = Math.round((float) bannerWidth * mAspectRatio.getHeight() / mAspectRatio.getWidth());
                holderT.bannerImage.getLayoutParams().width = bannerWidth;
                holderT.bannerImage.getLayoutParams().height = bannerHeight;
                holderT.itemView.setOnClickListener(null);
                // Unpurchased, the button shows the store's price title and buys the remove-ads
                // product; purchased, it shows the installed icon and takes no taps.
                if (!AppPreferences.isRemoveAdsPurchased(CollageMakerApplication.getAppContext())) {
                    holderT.buyButton.setText(CloudStoreManager.getInstance().getStoreTitle("bodyeditor.removeads", "$2.99", false));
                    holderT.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holderT.buyButton.setBackgroundResource(R.drawable.bg_banner_buy);
                    holderT.buyButton.setId(R.id.store_id_buy);
                    holderT.buyButton.setTag("bodyeditor.removeads");
                    holderT.buyButton.setOnClickListener(BaseStoreFragment.this);
                } else {
                    holderT.buyButton.setText(null);
                    holderT.buyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_installed, 0, 0, 0);
                    holderT.buyButton.setTag(R.id.tag_download_flag, Boolean.FALSE);
                    holderT.buyButton.setTag(null);
                    holderT.buyButton.setOnClickListener(null);
                }
                // The row's String tag routes a row tap to the remove-ads detail in onClick's
                // default branch.
                holderT.itemView.setTag("bodyeditor.removeads");
                holderT.itemView.setOnClickListener(BaseStoreFragment.this);
                Glide.with(BaseStoreFragment.this)
                        .load(Integer.valueOf(R.drawable.material_banner_remove_ads))
                        .dontAnimate()
                        .override(bannerWidth, bannerHeight)
                        .into(holderT.bannerImage);
                holderT.loadingView.setVisibility(View.GONE);
                holderT.reloadView.setVisibility(View.GONE);
            } else {
                // Moves from adapter position to list index; example: with the banner, position 3
                // reads storeItems[2].
                if (headerCount == 1) {
                    position--;
                }
                BaseStoreItem storeItem = storeItems.get(position);
                holderT.titleView.setTextColor(-14671840);
                // Localized texts may be missing; when null the title keeps whatever text the
                // recycled row last held.
                StoreButtonText storeButtonText = StoreItemHelper.getLocalizedMaterial(storeItem);
                setCountText(holderT.countView, storeItem.count);
                String color;
                // Only colour items with a non-empty colour show a swatch; Color.parseColor throws
                // on a string it cannot parse.
                if (storeItem instanceof StoreColorItem
                        && !TextUtils.isEmpty(color = ((StoreColorItem) storeItem).color)) {
                    holderT.colorView.setBackgroundColor(Color.parseColor(color));
                    UiUtils.setVisible(holderT.colorView, true);
                } else {
                    UiUtils.setVisible(holderT.colorView, false);
                }
                holderT.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (storeButtonText != null) {
                    holderT.titleView.setText(UiUtils
                            .toUpperCaseLocale(storeButtonText.title, getContext())
                    );
                }
                // A non-null value means a download is tracked: -1 shows Retry, which redownloads
                // on tap, and any other value shows as a percentage with taps disabled.
                Integer percent = CloudStoreManager.getInstance().getItemPrice(storeItem.packageName);
                if (percent != null) {
                    if (percent == -1) {
                        holderT.buyButton.setText(R.string.retry);
                        holderT.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                        holderT.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                        holderT.buyButton.setId(R.id.store_id_download);
                        holderT.buyButton.setOnClickListener(BaseStoreFragment.this);
                    } else {
                        holderT.buyButton.setText(percent + "%");
                        holderT.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                        holderT.buyButton.setOnClickListener(null);
                    }
                } else {
                    // With no tracked download, the button's state comes from the package's
                    // preference flag, the item's activeType and whether CloudStoreManager reports
                    // it ready.
                    holderT.buyButton.setOnClickListener(BaseStoreFragment.this);
                    // Flag set: activeType 2 shows the store's price title and buys, a ready item
                    // shows Use, and otherwise activeType 0 downloads while activeType 1 unlocks
                    // with an icon beside Free.
                    if (BaseStoreFragment.isItemPurchased(storeItem.packageName)) {
                        if (storeItem.activeType == 2 && storeButtonText != null) {
                            holderT.buyButton.setText(CloudStoreManager.getInstance().getStoreTitle(storeItem.packageId, storeButtonText.buttonTitle, false));
                            holderT.buyButton.setId(R.id.store_id_buy);
                            holderT.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        } else if (CloudStoreManager.isItemReady(storeItem)) {
                            holderT.buyButton.setText(R.string.use);
                            holderT.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                            holderT.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                            holderT.buyButton.setId(R.id.store_id_use);
                        } else {
                            if (storeItem.activeType == 0) {
                                holderT.buyButton.setText(R.string.free);
                                holderT.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                                holderT.buyButton.setId(R.id.store_id_download);

                            } else if (storeItem.activeType == 1) {
                                holderT.buyButton.setText(R.string.free);
                                holderT.buyButton.setId(R.id.store_id_unlock);
                                holderT.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                                holderT.buyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad1, 0, 0, 0);
                                holderT.buyButton.setCompoundDrawablePadding(drawablePadding);
                            }
                        }
                        if (storeButtonText != null) {
                            holderT.titleView.setText(UiUtils
                                    .toUpperCaseLocale(storeButtonText.title, getContext()));
                        }
                    } else if (CloudStoreManager.isItemReady(storeItem)) {
                        holderT.buyButton.setText(R.string.use);
                        holderT.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                        holderT.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                        holderT.buyButton.setId(R.id.store_id_use);
                    } else {
                        holderT.buyButton.setText(R.string.free);
                        holderT.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        holderT.buyButton.setId(R.id.store_id_download);
                    }
                }
                // The item tag is what every button branch in onClick casts back to a
                // BaseStoreItem.
                holderT.buyButton.setTag(storeItem);
                String bannerLink = storeItem.salePage.headImageUrl;
                AspectRatio mAspectRatio = storeItem.salePage.headImageSize;
                int bannerWidth = itemWidth;
                // Banner height keeps the sale page's image aspect at full row width; a zero
                // aspect width would make the division meaningless.
                int bannerHeight = Math.round((float) bannerWidth * mAspectRatio.getHeight() / mAspectRatio.getWidth());
                holderT.bannerImage.getLayoutParams().width = bannerWidth;
                holderT.bannerImage.getLayoutParams().height = bannerHeight;
                holderT.itemView.setTag(storeItem);
                holderT.itemView.setOnClickListener(BaseStoreFragment.this);
                // Only the last item gets a bottom margin, equal to its top margin, so the list
                // ends with the same gap it uses between rows.
                if (position == storeItems.size() - 1) {
                    marginLayoutParams.bottomMargin = marginLayoutParams.topMargin;
                } else {
                    marginLayoutParams.bottomMargin = 0;
                }
                // StoreBannerTarget receives the row's loading and reload views along with the
                // URL, so it can manage them while this banner loads.
                Glide.with(BaseStoreFragment.this)
                        .load(bannerLink)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(new ColorDrawable(Color.WHITE))
                        .dontAnimate()
                        .override(bannerWidth, bannerHeight)
                        .into(new StoreBannerTarget(
                                holderT.bannerImage, holderT.loadingView, holderT.reloadView, bannerLink));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            StoreItemViewHolder holderT = (StoreItemViewHolder) holder;
            // Only item rows are handled; banner positions and non-progress payloads fall through
            // to the full bind.
            if (position > headerCount - 1 && payloads != null && !storeItems.isEmpty()) {
                // Subtracts headerCount to get the list index, matching the position refreshItem
                // computed.
                BaseStoreItem storeItem = storeItems.get(position - headerCount);
                holderT.buyButton.setTextColor(-14671840);
                // A "progress" payload redraws just the button from the current download state,
                // leaving the banner image untouched so it does not reload on each update.
                if (payloads.indexOf("progress") >= 0) {
                    holderT.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Integer percent = CloudStoreManager.getInstance().getItemPrice(storeItem.packageName);
                    if (percent != null) {
                        if (percent == -1) {
                            holderT.buyButton.setText(R.string.retry);
                            holderT.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                            holderT.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                            holderT.buyButton.setId(R.id.store_id_download);
                            holderT.buyButton.setTag(storeItem);
                            holderT.buyButton.setOnClickListener(BaseStoreFragment.this);
                        } else {
                            holderT.buyButton.setText(percent + "%");
                            holderT.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                            holderT.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                            holderT.buyButton.setTag(storeItem);
                            holderT.buyButton.setOnClickListener(null);
                        }
                    } else if (CloudStoreManager.isItemReady(storeItem)) {
                        holderT.buyButton.setText(R.string.use);
                        holderT.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                        holderT.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                        holderT.buyButton.setTag(storeItem);
                        holderT.buyButton.setId(R.id.store_id_use);
                        holderT.buyButton.setOnClickListener(BaseStoreFragment.this);
                    } else {
                        holderT.buyButton.setText(R.string.free);
                        holderT.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        holderT.buyButton.setTag(storeItem);
                        holderT.buyButton.setId(R.id.store_id_download);
                        holderT.buyButton.setOnClickListener(BaseStoreFragment.this);
                    }
                    return;
                }
            }
            // The base adapter forwards to the two-argument onBindViewHolder, so these cases get
            // the full bind.
            super.onBindViewHolder(holderT, position, payloads);
        }

        @Override
        public int getItemCount() {
            // The banner row is counted only when items exist; example: five items with
            // headerCount 1 give 6 rows, and no items give 0.
            if (storeItems == null || storeItems.isEmpty()) {
                return 0;
            } else {
                return storeItems.size() + headerCount;
            }
        }
    }

}
