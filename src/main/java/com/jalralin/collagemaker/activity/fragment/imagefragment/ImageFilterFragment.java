/*
 * Drives the filter picker for the selected grid image: a horizontal list of filter thumbnails, a
 * strength control from the base fragment and a buy banner for locked store filters. applyFilter,
 * an override of the view interface, receives the preview bitmap, thumbnail cache and current
 * selection; it builds the FilterAdapter on its first call and refreshes it on later calls. The
 * selection paths reset the previous item's strength, update selectedIndex and gpuFilter, then
 * hand a clone to the presenter through onAdjustFinished. Download callbacks from
 * CloudStoreManager and a listener on the preferences from getIabPreferences are registered in
 * onViewCreated and removed in onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerViewUtils;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.e.listener.FilterEditView;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

public class ImageFilterFragment extends BaseAttachFragment<FilterEditView, ImageFilterPresenter>
		implements SharedPreferences.OnSharedPreferenceChangeListener, FilterEditView, CloudStoreManager.DownloadListener {

	private ImageView applyButton;

	/**
	 * Tip label found in the activity layout, not in this fragment's view; it shows the chosen
	 * filter's name for one second.
	 */
	private TextView filterTipView;

	@Override
	protected ImageFilterPresenter createPresenter() {
		return new ImageFilterPresenter();
	}

	/**
	 * Created by the first applyFilter call that finds filters and null until then, so several
	 * handlers check it first.
	 */
	private FilterAdapter filterAdapter;
	/**
	 * Set once the view is torn down, so a later onFinished callback keeps the compare button
	 * hidden.
	 */
	private boolean viewDestroyed;
	/**
	 * Store filter to select when the adapter is first built, read from the STORE_AUTOSHOW_NAME
	 * argument and cleared after use.
	 */
	private String autoShowFilterName;
	/**
	 * Index of the filter actually applied; it can lag behind the adapter's selected index while a
	 * store filter is downloading.
	 */
	private int selectedIndex;
	/**
	 * Last compare state sent to the presenter.
	 */
	private boolean originalShown;
	/** The buy banner: shown while a locked filter is selected. */
	private View applyLayout;

	/**
	 * The preview area leaves out the bottom 180dp taken by the filter panel; at density 2.0 a
	 * 1920px-tall area gives a rect 1560px tall.
	 */
	@Override
	protected Rect getContentRect(int width, int height) {
		int offset = DimensionUtils.dpToPx(mContext, 180);
		return new Rect(0, 0, width, height - offset);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_filter_edit_layout;
	}

	@Override
	protected String getFragmentName() {
		return "ImageFilterFragment";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without a grid item there is nothing to filter, so the fragment removes itself before
		// any listener is registered.
		if (!hasGridContainerItem()) {
			if (activity != null) {
				FragmentFactory.removeFragment(activity,
						ImageFilterFragment.class);
			}
			return;
		}
		this.viewDestroyed = false;
		this.filterTipView = (TextView) this.activity
				.findViewById(R.id.tv_filter_tip);
		this.applyButton = (ImageView) view.findViewById(R.id.btn_apply);
		this.applyLayout = this.activity.findViewById(R.id.buy_banner_layout);
		if (this.getArguments() != null) {
			// Opening in adjust mode starts on tab 1 instead of the plain filter list.
			if (this.getArguments().getBoolean("Key.Adjust.Mode",
					false)) {
				this.selectedTabIndex = 1;
			}
			this.autoShowFilterName = this.getArguments().getString(
					"STORE_AUTOSHOW_NAME");
		}
		initFilterMenu();
		updateDisplaySize();
		if (gridContainerItem != null) {
			GraphicsManager.setFilterPreview(GraphicsManager.isBackgroundMode());
		}
		// Paired with the removals in onDestroyView.
		CloudStoreManager.getInstance().addDownloadListener(this);
		AppPreferences.getIabPreferences(mContext)
				.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enters filter mode on every resume, not only the first, as long as a grid item
		// exists.
		if (this.gridContainerItem != null) {
			this.mPresenter.enterFilterMode();
		}
	}

	/**
	 * On tab 1, copies the selected item's current filter property into gpuFilter so the seek bar
	 * shows its values; in every case it then asks the presenter for thumbnails.
	 */
	public final void updateDisplaySize() {
		if (this.selectedTabIndex == 1) {
			GridImageItem itemView = GraphicsManager
					.getSelectedItem();
			if (itemView != null && itemView.getGpuFilter() != null) {
				this.gpuFilter = itemView.getGpuFilter().getFilterProperty();
				syncFilterSeekBar();
			}
		}
		if (this.mPresenter != null) {
			this.mPresenter.loadFilterThumbnail();
		}
	}

	@Override
	protected void onCompareTouch(boolean isOriginalShown) {
		// Only a real change of state reaches the presenter.
		if (originalShown != isOriginalShown) {
			originalShown = isOriginalShown;
			mPresenter.showOriginal(originalShown);
		}
	}

	/**
	 * Commits a strength edit: back to mode 0, and the list item of the applied filter takes
	 * gpuFilter's alpha so its thumbnail reflects the chosen strength.
	 */
	@Override
	protected void onStrengthApply() {
		mPresenter.setFilterMode(0);
		filterAdapter.getItem(selectedIndex).getFilterProperty().setAlpha(gpuFilter.getAlpha());
		filterAdapter.notifyItemChanged(selectedIndex);
	}

	@Override
	protected void onTabChanged() {
		mPresenter.setFilterMode(selectedTabIndex);
	}

	/**
	 * Common tail of the selection paths: refreshes item states and sends the presenter a clone of
	 * gpuFilter rather than the field itself; if cloning throws, the exception is only printed and
	 * the presenter keeps its previous filter.
	 */
	@Override
	protected void onAdjustFinished() {
		updateFilterItemState();
		LogUtils.log("ImageFilterFragment", "updateFilter");
		try {
			mPresenter.selectFilter(selectedIndex, (FilterProperty) this.gpuFilter.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 while the strength layout is visible; onStrengthApply returns to mode 0.
	 */
	@Override
	protected void onStrengthShown() {
		mPresenter.setFilterMode(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.info("ImageFilterFragment", "onDestroyView");
		// Teardown mirrors onViewCreated and is skipped once the fragment is detached.
		if (this.gridContainerItem != null && !isDetached()) {
			hideBuyBanner();
			// Set before the listener teardown so any onFinished callback from here on hides the
			// compare button.
			this.viewDestroyed = true;
			GraphicsManager.setFilterPreview(false);
			UiUtils.setVisible(this.compareButton, false);
			if (this.filterAdapter != null && this.mPresenter != null) {
				this.mPresenter.destroy();
				// Pending thumbnail tasks are cancelled before the cache they fill is cleared.
				this.filterAdapter.cancelPendingTasks();
				this.mPresenter.clearThumbnailCache();
			}
			CloudStoreManager.getInstance().removeDownloadListener(this);
			AppPreferences.getIabPreferences(mContext)
					.unregisterOnSharedPreferenceChangeListener(this);
		}
	}
	
	/**
	 * Shows the name for 1000ms, with "No Filter" displayed as the localized original string.
	 * Removing the pending hide first restarts the timer, so quick successive selections each get
	 * a full second.
	 */
	private void showFilterTip(String filterName) {
		if (filterName.equalsIgnoreCase("No Filter")){
			filterName = UiUtils.getString2(getContext(), R.string.original);
		}
		this.filterTipView.setText(filterName);
		this.filterTipView.setVisibility(View.VISIBLE);
		HandlerUtils.removeCallbacks(hideTipRunnable);
		HandlerUtils.postDelayed(hideTipRunnable, 1000);
		LogUtils.info("TesterLog-Filter", "选取滤镜类型：" + filterName);
	}

	@OnClick(R.id.btn_apply)
	public void onClickBtnApply(View view) {
		// While the buy banner is visible the selected filter is locked, so apply only shakes the
		// banner instead of closing the fragment.
		if (UiUtils.isViewShown(this.applyLayout)) {
			LogUtils.info("TesterLog-Filter", "点击应用滤镜按钮, 显示动画");
			UiUtils.playShakeAnimation(this.applyLayout);
		} else {
			LogUtils.info("TesterLog-Filter", "点击应用滤镜按钮");
			FragmentFactory.removeFragment(this.activity,
					ImageFilterFragment.class);
		}
	}

	/**
	 * The compare button shows only in background mode, outside free mode, and while the view is
	 * alive.
	 */
	@Override
	public void onFinished() {
		UiUtils.setVisible(this.compareButton,
				GraphicsManager.isBackgroundMode()
						&& !GraphicsManager.isFreeMode()
						&& !this.viewDestroyed);
	}

	private Runnable hideTipRunnable = new Runnable() {
		@Override
		public final void run() {
			// Runs a second after posting, possibly after the activity has started finishing.
			if (filterTipView != null && activity != null && !activity.isFinishing()) {
				filterTipView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Linear search for the first filter whose name matches; with no match nothing changes.
	 */
	public final void selectFilterByName(String filterName) {
		if (this.filterAdapter != null && this.filterAdapter.getFilters() != null) {
			for (int i = 0; i < this.filterAdapter.getFilters().size(); i++) {
				FilterInfo filterInfo = this.filterAdapter.getItem(i);
				if (filterInfo != null
						&& TextUtils.equals(filterInfo.getName(), filterName)) {
					this.filterAdapter.setSelectedIndex(i);
					this.filterLayoutManager.scrollToPositionWithOffset(i, this.filterListPadding);
					// Resets the previously applied filter to full strength before selectedIndex
					// moves; e.g. leaving index 3 at alpha 0.6 for index 7 puts index 3 back at
					// 1.0.
					this.filterAdapter.getItem(this.selectedIndex)
							.getFilterProperty()
							.setAlpha(1.0F);
					// gpuFilter shares the item's own FilterProperty object here, whereas the
					// click path stores a clone.
					this.gpuFilter = filterInfo.getFilterProperty();
					this.selectedIndex = i;
					this.strengthMode = 0;
					this.refreshStrength();
					this.showFilterTip(filterInfo.getName());
					this.onAdjustFinished();
					return;
				}
			}
		}
	}

	/**
	 * Selects the first filter of the store pack with this package name, as selectFilterByName
	 * selects one by name (another pack may hold a filter of the same name).
	 */
	public final void showStoreFilter(String packageName) {
		// The lookup key is the package name with the string "1" appended, so "filter_x" is
		// searched as "filter_x1"; no adapter or no match gives -1 and nothing changes.
		int index = this.filterAdapter == null ? -1 : this.filterAdapter.indexOfFilter(packageName + 1);
		if (index != -1) {
			FilterInfo filterInfo = this.filterAdapter.getItem(index);
			this.filterAdapter.setSelectedIndex(index);
			this.filterLayoutManager.scrollToPositionWithOffset(index, this.filterListPadding);
			this.filterAdapter.getItem(this.selectedIndex).getFilterProperty().setAlpha(1.0F);
			this.gpuFilter = filterInfo.getFilterProperty();
			this.selectedIndex = index;
			this.strengthMode = 0;
			this.refreshStrength();
			this.showFilterTip(filterInfo.getName());
			this.onAdjustFinished();
		}
	}

	private String pendingFilterKey;

	/**
	 * Three cases: an open strength layout is closed and its strength committed; otherwise, with
	 * no pending locked filter or one whose flag is now off, the fragment closes; otherwise the
	 * locked choice is dropped.
	 */
	public final void resetFilter() {
		if (UiUtils.isViewShown(this.strengthAdjustLayout)) {
			hideStrengthLayout();
			this.onStrengthApply();
		} else {
			if (pendingFilterKey == null || !AppPreferences.isFlagEnabled(mContext, pendingFilterKey)) {
				FragmentFactory.removeFragment(this.activity, this.getClass());
				return;
			} else {
				// The locked filter cannot stay applied, so selection reverts to index 0 with a
				// fresh default FilterProperty and the tip shows the original label.
				pendingFilterKey = null;
				this.hideBuyBanner();
				applyButton.setColorFilter(Color.WHITE);
				filterAdapter.getItem(this.selectedIndex)
						.getFilterProperty()
						.setAlpha(1.0F);
				this.gpuFilter = new FilterProperty();
				this.selectedIndex = 0;
				this.strengthMode = 0;
				this.filterAdapter.setSelectedIndex(this.selectedIndex);
				this.filterLayoutManager.scrollToPositionWithOffset(this.selectedIndex, this.filterListPadding);
				this.refreshStrength();
				this.updateFilterItemState();
				this.scrollToSelectedFilter();
				this.showFilterTip("No Filter");
				this.onAdjustFinished();
			}
		}
	}

	/**
	 * A filter counts as locked when it needs unlocking and the preference flag keyed by its
	 * pack's package name is enabled; then the apply button greys out, the banner shows with a
	 * 180dp offset and the key is kept for resetFilter and onSharedPreferenceChanged.
	 */
	private void applyFilterInfo(FilterInfo filterInfo) {
		if (filterInfo.needsUnlock() &&
				AppPreferences.isFlagEnabled(mContext, filterInfo.getStoreInfo().packageName)) {
			applyButton.setColorFilter(0xFF989898);
			showBuyBanner(filterInfo.getStoreInfo(), false,
					DimensionUtils.dpToPx(mContext, 180));
			pendingFilterKey = filterInfo.getStoreInfo().packageName;
		} else {
			hideBuyBanner();
			applyButton.setColorFilter(Color.WHITE);
			pendingFilterKey = null;
		}
	}

	/**
	 * Both branches take ordinal and filterProperty as the applied selection. The first call with
	 * filters builds the adapter, wires the item click handler and runs the one-time selection or
	 * scroll; later calls swap in the new bitmap, prefix and cache and refresh the list.
	 */
	@Override
	public final void applyFilter(BitmapCache2 bitmapCache, String thumPrefix,
								  int ordinal, FilterProperty filterProperty,
								  Bitmap bitmap) {
		this.selectedIndex = ordinal;
		this.gpuFilter = filterProperty;
		if (this.filterAdapter == null) {
			LogUtils.info("ImageFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
			List<FilterInfo> infos = getFilters();
			// An empty or missing list leaves filterAdapter null, so the next call tries again.
			if (infos == null || infos.size() == 0) {
				return;
			}
			this.filterAdapter = new FilterAdapter(mContext, infos, bitmap,
					bitmapCache, thumPrefix);
			((FilterInfo) this.filterAdapter.getFilters().get(this.selectedIndex))
					.getFilterProperty()
					.setAlpha(this.gpuFilter.getAlpha());
			this.filterRecyclerView.setAdapter(this.filterAdapter);
			// Only one of the two branches runs: a requested store filter takes precedence over
			// the scroll to new filters, and each branch then calls disableMoveToNewFilter.
			if (!TextUtils.isEmpty(this.autoShowFilterName)) {
				this.showStoreFilter(this.autoShowFilterName);
				this.autoShowFilterName = null;
				if (this.getArguments() != null) {
					// The argument is removed so a recreated view does not select the store filter
					// again.
					this.getArguments().remove(
							"STORE_AUTOSHOW_NAME");
				}
				AppPreferences.disableMoveToNewFilter(mContext);
			} else if (AppPreferences.getPreferences(this.mContext)
					.getBoolean("EnableMove2NewFilter", true) && !CloudStoreManager
					.getInstance().getVisibleFilters().isEmpty()) {
				// Posted so the scroll to fixed position 23 runs on a later pass of the UI thread,
				// after setAdapter.
				filterRecyclerView.post(new Runnable() {
					@Override
					public final void run() {
						filterRecyclerView.smoothScrollToPosition(23);
					}
				});
				AppPreferences.disableMoveToNewFilter(this.mContext);
			}

			applyFilterInfo((FilterInfo) filterAdapter.getFilters().get(selectedIndex));
			RecyclerViewUtils.addTo(this.filterRecyclerView).setOnItemClickListener(
					(RecyclerViewUtils.OnItemClickListener) (parent, view,
                            position) -> {
						if (position != -1) {
							// The last item opens the filter store
							if (position == ImageFilterFragment.this.filterAdapter.getItemCount() - 1) {
								ImageFilterFragment.this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
										.replace(R.id.full_screen_fragment_for_store, new StoreFilterFragment(), StoreFilterFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
							} else if (position == ImageFilterFragment.this.selectedIndex) {
								// Tapping the already applied filter opens the strength layout,
								// except item 0 unless the adapter reports the original as shown.
								if (position != 0 || ImageFilterFragment.this.filterAdapter.isOriginalShown()) {
									ImageFilterFragment.this.showStrengthLayout();
								}
							} else {
								ImageFilterFragment.this.filterAdapter.setSelectedIndex(position);
								FilterInfo filterInfo = ImageFilterFragment.this.filterAdapter.getItem(position);
								// The previously applied item goes back to alpha 1.0 even when the
								// new choice still has to be downloaded.
								ImageFilterFragment.this.filterAdapter.getItem(ImageFilterFragment.this.selectedIndex).getFilterProperty().setAlpha(1.0F);
								applyFilterInfo(filterInfo);
								// A store filter whose file from getLutName() is missing is downloaded
								// first, and selectedIndex stays unchanged for now.
								// onDownloadSuccess applies the filter if its item is still
								// selected in the adapter.
								if (filterInfo.getStoreInfo() != null && !FileUtils.fileExists(filterInfo.getFilterProperty().getLutName())) {
									LogUtils.info("ImageFilterFragment", "onClickAdapter begin download");
									CloudStoreManager.getInstance().downloadFilterImage(filterInfo.getStoreInfo(),
											filterInfo.getStrength());
								} else {
									try {
										// Stores a clone rather than the item's own property;
										// onStrengthApply copies the alpha back to the item
										// explicitly.
										ImageFilterFragment.this.gpuFilter = (FilterProperty) filterInfo.getFilterProperty().clone();
										ImageFilterFragment.this.selectedIndex = position;
										ImageFilterFragment.this.strengthMode = 0;
										ImageFilterFragment.this.refreshStrength();
										showFilterTip(filterInfo.getName());
										ImageFilterFragment.this.onAdjustFinished();
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
			// Highlight, item states and scroll position follow selectedIndex, including any
			// change made by showStoreFilter above.
			this.filterAdapter.setSelectedIndex(this.selectedIndex);
			this.updateFilterItemState();
			this.filterLayoutManager.scrollToPositionWithOffset(this.selectedIndex, this.filterListPadding);
		} else {
			// Thumbnail tasks for the old bitmap are cancelled before the new inputs are set.
			this.filterAdapter.cancelPendingTasks();
			this.filterAdapter.setPreviewBitmap(bitmap);
			this.filterAdapter.setThumbPrefix(thumPrefix);
			this.filterAdapter.setBitmapCache(bitmapCache);
			((FilterInfo) this.filterAdapter.getFilters().get(this.selectedIndex))
					.getFilterProperty()
					.setAlpha(this.gpuFilter.getAlpha());
			this.filterAdapter.setSelectedIndex(this.selectedIndex);
			// A full refresh, since every thumbnail depends on the new bitmap.
			this.filterAdapter.notifyDataSetChanged();
			this.filterLayoutManager.scrollToPositionWithOffset(this.selectedIndex, this.filterListPadding);
			this.updateFilterItemState();
			this.scrollToSelectedFilter();
		}
	}

	@Override
	public final void showEditLayout() {
		UiUtils.setVisible(this.editLayout, true);
	}

	@Override
	public final void refreshFilterList() {
		if (this.filterAdapter != null) {
			this.filterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only names starting with "filter_" belong to this list; the matching item is redrawn.
	 */
	@Override
	public final void onDownloadStart(String stikerName) {
		if (this.filterAdapter != null && stikerName != null) {
			if (stikerName.startsWith("filter_")) {
				int itemIndex = this.filterAdapter.indexOfFilter(stikerName);
				this.filterAdapter.notifyItemChanged(itemIndex);
			}
		}
	}

	@Override
	public final void onDownloadProgress(String stikerName, int progerss) {
	}

	/**
	 * Completes a selection deferred by the click handler, but only if the downloaded item is
	 * still the adapter's selection, meaning no other filter was tapped since; otherwise the item
	 * is just redrawn.
	 */
	@Override
	public final void onDownloadSuccess(String stikerName) {
		LogUtils.info("ImageFilterFragment", "downloadSuccess stikerName = " + stikerName);
		if (this.filterAdapter != null && stikerName != null) {
			if (stikerName.startsWith("filter_")) {
				int filterIndex = this.filterAdapter.indexOfFilter(stikerName);
				if (filterIndex != -1) {
					this.filterAdapter.notifyItemChanged(filterIndex);
					if (filterIndex == this.filterAdapter.getSelectedIndex()) {
						LogUtils.info("ImageFilterFragment", "downloadSuccess apply filter");
						this.filterRecyclerView.smoothScrollToPosition(filterIndex);
						FilterInfo filterInfo = this.filterAdapter
								.getItem(filterIndex);
						// selectedIndex still points at the filter applied before the download,
						// which goes back to full strength.
						this.filterAdapter.getItem(this.selectedIndex)
								.getFilterProperty()
								.setAlpha(1.0F);
						this.selectedIndex = filterIndex;
						this.gpuFilter = filterInfo.getFilterProperty();
						this.strengthMode = 0;
						this.refreshStrength();
						this.showFilterTip(filterInfo.getName());
						this.onAdjustFinished();
					}
				}
			}
		}
	}

	@Override
	public final void onDownloadFailed(String stikerName) {
		if (this.filterAdapter != null && stikerName != null) {
			if (stikerName.startsWith("filter_")) {
				int filterIndex = this.filterAdapter.indexOfFilter(stikerName);
				this.filterAdapter.notifyItemChanged(filterIndex);
			}
		}
	}

	/**
	 * Reacts only to the key of the pending locked filter. When its flag turns off, the filter
	 * counts as unlocked: the apply button turns white again, the banner hides and the list
	 * refreshes. pendingFilterKey stays set, so a later resetFilter sees the cleared flag and
	 * closes the fragment.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
		if (s != null && TextUtils.equals(s, pendingFilterKey)) {
			LogUtils.info("ImageFilterFragment", "onSharedPreferenceChanged key = " + s);
			if (!AppPreferences.isFlagEnabled(mContext, s)) {
				applyButton.setColorFilter(Color.WHITE);
				hideBuyBanner();
				filterAdapter.notifyDataSetChanged();
			}
		}
	}
}
