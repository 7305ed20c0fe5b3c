/*
 * Lets the user choose the collage background from a horizontal list of pattern categories and
 * routes each choice. Store opens a full-screen store fragment, Custom picks a gallery image, and
 * Blur and White apply directly through ImageBackgroundPresenter; every other category opens
 * ImageBackgroundFragment with a Bundle describing the choice. onViewCreated reads the launch
 * arguments, starts the background edit, builds the adapter with the saved selection and registers
 * for store download events, which onDestroyView unregisters. A picked custom image is copied on a
 * worker thread, then applied as a blur background back on the UI thread. Finished downloads of
 * bg_ packages reload the category list.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.StorageUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.background.PatternCategory;
import com.jalralin.collagemaker.model.background.PatternHandler;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;
import com.jalralin.collagemaker.e.listener.ImagePickerView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment
        extends BaseAttachFragment
        implements
        View.OnClickListener,
        ImagePickerView,
        CloudStoreManager.DownloadListener {
    /**
     * Request code that ties onActivityResult back to the gallery pick started from the Custom
     * item.
     */
    private static final int PICK_PHOTO = 5;
    @BindView(R.id.bg_recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.background_title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.background_title)
    TextView mTvTitle;
    /**
     * Window position of the last clicked item's image, filled on each item click and reused for
     * CENTRE_X; it stays 0,0 until an item is clicked, for example when showStoreBackground runs
     * from the launch arguments.
     */
    int[] location = new int[2];
    private BackgroundAdapter adapter;
    /**
     * True once a gallery image is applied as background; it is saved to preferences in
     * onDestroyView and cleared when Blur is chosen.
     */
    private boolean hasCustomPhoto;
    /**
     * Set from the FROM_LAYOUT argument: when true, getContentRect returns null, scaling is
     * disabled and the title bar is never made visible.
     */
    private boolean fromLayout = false;
    private int centreX;
    private int centreY;
    private String autoShowName;
    /**
     * Result of startBackgroundEdit, handed back to finishBackgroundEdit on cancel.
     */
    private boolean initiallyApplied = false;
    /**
     * Guards openStore so that its removal runs at most once per instance.
     */
    private boolean isOpeningStore = false;
    private List<PatternCategory> categories = new ArrayList<>();

    @Override
    protected final BasePresenter createPresenter() {
        return new ImageBackgroundPresenter();
    }

    @Override
    protected final Rect getContentRect(final int width, final int height) {
        // Returns no content rect when launched from the layout screen; otherwise returns the full
        // area minus 180.5dp at the bottom.
        if (fromLayout) {
            return null;
        }
        return new Rect(0, 0, width, height - DimensionUtils.dpToPx(mContext, 180.5f));
    }

    @Override
    protected final boolean isScaleEnabled() {
        return !fromLayout;
    }

    @Override
    protected final String getFragmentName() {
        return "BackgroundFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_background_layout;
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        // Arguments are read before super.onViewCreated, so fromLayout and the centre values are
        // already set when the base class runs.
        if (getArguments() != null) {
            fromLayout = getArguments().getBoolean("FROM_LAYOUT", false);
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }
        super.onViewCreated(view, savedInstanceState);
        // The category list is refreshed first, so the adapter and updateDisplaySize both work on
        // the current list.
        PatternHandler.refreshCategories();
        categories = PatternHandler.getCategories();
        initiallyApplied = ((ImageBackgroundPresenter) mPresenter)
                .startBackgroundEdit((String) null, -1);
        if (!fromLayout) {
            UiUtils.setRobotoMediumTypeface(mContext, mTvTitle);
            UiUtils.setVisible(mTitleLayout, true);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DimensionUtils.dpToPx(mContext, 10f)));
        adapter = new BackgroundAdapter(mContext, categories);
        // Index of the saved background id within categories, or -1 when none matches.
        final int position = updateDisplaySize();
        adapter.setSelectedPosition(position);
        mRecyclerView.setAdapter(adapter);
        new RecyclerItemClickListener(mRecyclerView) {

            @Override
            public void onItemClick(final RecyclerView.ViewHolder vh, final int position) {
                // Only rows tagged with a PatternCategory react; other rows are ignored.
                if (vh.itemView.getTag() instanceof PatternCategory) {
                    final BackgroundAdapter.BackgroundViewHolder holder = (BackgroundAdapter.BackgroundViewHolder) vh;
                    holder.image.getLocationInWindow(location);
                    final PatternCategory category = (PatternCategory) vh.itemView.getTag();
                    // A visible lock icon means the category is not available yet, so the buy
                    // banner for its store category is shown instead of applying it.
                    if (UiUtils.isViewShown(holder.lockIcon)) {
                        showBuyBanner(category.storeCategory, true, DimensionUtils.dpToPx(mContext, 180f));
                    } else {
                        hideBuyBanner();
                        // bgMode stays 1 for Color; G1 uses 8, a selected Blur item 2, and any
                        // other key 16. Store, Custom, unselected Blur and White return early and
                        // never reach the Bundle below.
                        int bgMode = 1;
                        switch (category.categoryKey) {
                            case "Store":
                                // Opening the store clears the item's new mark.
                                if (UiUtils.isViewShown(holder.newMarkIcon)) {
                                    UiUtils.setVisible(holder.newMarkIcon, false);
                                }
                                // The store replaces the full-screen container and is added to the
                                // back stack, so back returns here.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(
                                                R.anim.bottom_in,
                                                R.anim.bottom_out,
                                                R.anim.bottom_in,
                                                R.anim.bottom_out
                                        )
                                        .replace(
                                                R.id.full_screen_fragment_for_store,
                                                new StoreBgFragment(),
                                                StoreBgFragment.class.getName()
                                        )
                                        .addToBackStack(null)
                                        .commitAllowingStateLoss();
                                return;
                            case "Custom":
                                // Custom needs mounted external storage and a valid save path;
                                // otherwise it shows a toast or logs, and returns.
                                if (!StorageUtils.isExternalStorageMounted()) {
                                    ShareUtils.showToastOnUi(mActivity, getString(R.string.sd_card_not_mounted_hint));
                                    LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
                                    return;
                                }
                                if (ShareUtils.checkSavePath(mActivity)) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    // ACTION_PICK is tried first, with ACTION_GET_CONTENT as the
                                    // fallback; if neither resolves to an app, nothing happens.
                                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                                        startActivityForResult(intent, PICK_PHOTO);
                                    } else {
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                                            startActivityForResult(intent, PICK_PHOTO);
                                        }
                                    }
                                } else {
                                    LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
                                }
                                return;
                            case "Blur":
                                // Tapping an already selected Blur row saves the custom flag and
                                // breaks out of the switch, so it opens ImageBackgroundFragment
                                // with mode 2.
                                if (holder.image.isSelected()) {
                                    AppPreferences.setImageCustomMode(mContext, hasCustomPhoto);
                                    bgMode = 2;
                                    break;
                                }
                                // The first tap on Blur switches the grid to mode 2 and saves Blur
                                // as the background id; a previously applied custom photo is
                                // dropped and the saved blur level restored.
                                selectItem(position);
                                gridContainerItem.setBackgroundMode(2);
                                AppPreferences.setBackgroundId(mContext, "Blur", GraphicsManager.isBackgroundMode());
                                if (hasCustomPhoto) {
                                    hasCustomPhoto = false;
                                    ((ImageBackgroundPresenter) mPresenter).setBlurLevel(AppPreferences.getImageBgBlurLevel(mContext));
                                }
                                // With an active item, the adapter selection is set to the grid
                                // container's selected index instead.
                                if (GraphicsManager.getActiveItem() != null) {
                                    selectItem(gridContainerItem.getSelectedIndex());
                                }
                                // A blur level of -1 is replaced by 1; any other level is passed
                                // on unchanged.
                                int blurLevelTemp = gridContainerItem.getBlurLevel() == -1 ? 1 : gridContainerItem.getBlurLevel();
                                ((ImageBackgroundPresenter) mPresenter).setBlurLevel(blurLevelTemp);
                                LogUtils.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
                                return;
                            case "White":
                                LogUtils.log("TesterLog-Background", "选取白色");
                                // White applies only when a grid container item exists.
                                if (hasGridContainerItem()) {
                                    ((ImageBackgroundPresenter) mPresenter).setWhiteBackground();
                                    selectItem(position);
                                }
                                return;
                            case "Color":
                                break;
                            case "G1":
                                bgMode = 8;
                                break;
                            default:
                                bgMode = 16;
                                break;
                        }
                        // Bundle read by ImageBackgroundFragment: id, source url, title (taken
                        // from nameResId when title is null) and mode, plus the active type for
                        // store items.
                        final Bundle color = new Bundle();
                        color.putBoolean("FROM_LAYOUT", fromLayout);
                        color.putString("BG_ID", category.categoryKey);
                        color.putString("BG_LETTER", category.sourceUrl);
                        color.putString("BG_TITLE", category.title == null ? getString(category.nameResId) : category.title);
                        color.putInt("BG_MODE", bgMode);
                        if(category.fromStore) {
                            color.putInt("BG_ACTIVE_TYPE", category.storeCategory.activeType);
                        }
                        // Centre X is the item image's left edge in the window plus 32.5dp; centre
                        // Y is a fixed 105.5dp.
                        color.putInt("CENTRE_X", location[0] + DimensionUtils.dpToPx(mContext, 32.5f));
                        color.putInt("CENTRE_Y", DimensionUtils.dpToPx(mContext, 105.5f));
                        FragmentFactory.replaceFragment(mActivity, ImageBackgroundFragment.class, color,
                                false, false);

                        // From the layout screen, the first such pick turns the circle preference
                        // off, stores the current version code and hides the circle view.
                        if (fromLayout && AppPreferences.isEnabledShowAnimCircle(mContext)) {
                            AppPreferences.setEnabledShowAnimCircle(mContext, false);
                            AppPreferences.setShowAnimCircleVersion(mContext, DimensionUtils.getVersionCode(mContext));
                            hideCircleView();
                        }
                    }
                }
            }
        };
        // Registration is undone in onDestroyView.
        CloudStoreManager.getInstance().addDownloadListener(BackgroundFragment.this);
        // The auto-show name opens that store background once; removing the key keeps it from
        // reopening when the view is recreated.
        if (autoShowName != null) {
            showStoreBackground(autoShowName);
            getArguments().remove("STORE_AUTOSHOW_NAME");
        }
    }

    /**
     * Linear search for the saved background id; the first match wins, and -1 is returned when
     * nothing matches or categories is empty.
     */
    private int updateDisplaySize() {
        final String customBackgroundId = AppPreferences.getBackgroundId(mContext, GraphicsManager.isBackgroundMode());
        int position = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(customBackgroundId, categories.get(i).categoryKey)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Opens the first category whose store package name equals newBgName, with mode 16; when
     * nothing matches, it does nothing. CENTRE_X uses location, which is 0,0 unless an item was
     * clicked.
     */
    public final void showStoreBackground(final String newBgName) {
        PatternCategory background = null;
        for (final PatternCategory category : categories) {
            if (category.storeCategory != null
                    && TextUtils.equals(category.storeCategory.packageName, newBgName)) {
                background = category;
                break;
            }
        }
        if (background != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("BG_ID", background.categoryKey);
            bundle.putString("BG_LETTER", background.sourceUrl);
            bundle.putString("BG_TITLE", background.title == null ? getString(background.nameResId) : background.title);
            bundle.putInt("BG_MODE", 16);
            bundle.putInt("CENTRE_X", location[0] + DimensionUtils.dpToPx(mContext, 32.5f));
            bundle.putInt("CENTRE_Y", DimensionUtils.dpToPx(mContext, 105.5f));
            FragmentFactory.replaceFragment(mActivity, ImageBackgroundFragment.class, bundle, false, false);
        }
    }

    /**
     * Locks the graphics items, renders and removes this fragment. isOpeningStore is only ever set
     * true, so later calls on the same instance do nothing.
     */
    public final void openStore() {
        if (!isOpeningStore) {
            isOpeningStore = true;
            GraphicsItemManager.getInstance().setLocked(true);
            requestRender();
            FragmentFactory.removeFragment(mActivity, BackgroundFragment.class);
        }
    }

    @OnClick({R.id.btn_cancel, R.id.btn_apply})
    @Override
    public void onClick(final View v) {
        // btn_cancel has no break: it finishes the edit with the initial state and then runs
        // openStore like btn_apply, so both buttons close the fragment.
        switch (v.getId()) {
            case R.id.btn_cancel:
                ((ImageBackgroundPresenter) mPresenter).finishBackgroundEdit(initiallyApplied);
            case R.id.btn_apply:
                openStore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any buy banner and saves the custom-photo flag before the download listener is
        // removed.
        hideBuyBanner();
        AppPreferences.setImageCustomMode(mContext, hasCustomPhoto);
        CloudStoreManager.getInstance().removeDownloadListener(BackgroundFragment.this);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        LogUtils.log("TesterLog-Background", "选图做自定义背景");
        // Which branch runs depends only on the request code and a non-null data Intent.
        if (requestCode == PICK_PHOTO && data != null) {
            Uri mImageCaptureUri = data.getData();
            if (mImageCaptureUri != null) {
                try {
                    // If granting read access throws, the URI is passed through fixGooglePhotosUri
                    // before it is used.
                    getContext().grantUriPermission("breastenlarger.bodyeditor.photoeditor", mImageCaptureUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    mImageCaptureUri = PathUtils.fixGooglePhotosUri(mImageCaptureUri);
                }
                // The picked URI is set now and is replaced by the copied file's URI once
                // loadCustomImage succeeds.
                gridContainerItem.setBlurBgUri(mImageCaptureUri);
                hasCustomPhoto = true;

                loadCustomImage(mImageCaptureUri);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.open_image_failed_hint),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies the image off the UI thread and sets it as the blur background with mode 2 there. It
     * then returns to the UI thread to reset the blur level to 0, select row 0 and render. An
     * empty path or an OutOfMemoryError only hides the loading indicator.
     */
    private void loadCustomImage(final Uri uri) {
        LogUtils.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        showLoading();
        new Thread() {
            @Override
            public void run() {
                try {
                    final String imagePath = ShareUtils.copyCloudImage(mContext, uri);
                    if (!TextUtils.isEmpty(imagePath)) {
                        Uri tempUri = PathUtils.stringToUri(imagePath);
                        gridContainerItem.setBlurBgUri(tempUri);
                        gridContainerItem.setBackgroundMode(2);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.log("BackgroundFragment", "onSelectPhoto");
                                // hasCustomPhoto is checked again because the Blur item clears it,
                                // and that may happen while the copy runs.
                                if (hasCustomPhoto) {
                                    ((ImageBackgroundPresenter) mPresenter).setBlurLevel(0);
                                    selectItem(0);
                                }
                                hideLoading();
                                requestRender();
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public final void setImageUri(final Uri uri) {
    }

    @Override
    public final void onDownloadStart(final String packageName) {
        // Download callbacks change the buy button only when the package matches storeProductId.
        if (TextUtils.equals(packageName, storeProductId)) {
            buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            buyButton.setCompoundDrawablePadding(0);
        }
    }

    @Override
    public final void onDownloadProgress(final String packageName, final int progress) {
        if (TextUtils.equals(packageName, storeProductId)) {
            // Progress is shown as text; for example, 42 becomes "42%".
            UiUtils.setTextIfNotEmpty(buyButton, progress + "%");
        }
    }

    @Override
    public final void onDownloadSuccess(final String packageName) {
        // Only bg_ packages reload the categories; if the package is the bannered product, the
        // banner is hidden first.
        if (packageName.startsWith("bg_")) {
            if (TextUtils.equals(packageName, storeProductId)) {
                hideBuyBanner();
            }
            PatternHandler.refreshCategories();
            categories = PatternHandler.getCategories();
            adapter.setItems(categories);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDownloadFailed(final String packageName) {
    }

    /**
     * Any selection change redraws the whole list.
     */
    private void selectItem(final int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the row that matches the saved background id again, or -1 when none matches.
     */
    public final void refreshSelection() {
        selectItem(updateDisplaySize());
    }
}
