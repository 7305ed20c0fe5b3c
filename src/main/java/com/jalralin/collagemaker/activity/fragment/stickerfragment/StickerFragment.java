/*
 * Runs the sticker-picking panel: a pager of sticker pages with a tab indicator, a grid of recent
 * stickers and a store button that shows only when the store has main items. On view creation it
 * refills the shared static panel lists (icon ids, names, paths, enabled flags, premium flags)
 * from a fixed emoji entry, an optional seasonal "Hot" entry and the cloud store's sticker packs.
 * It then opens the pager on the saved page or on a pack named in the arguments. A finished
 * download, or a store change with the sale flag set, refills the lists and refreshes the pager
 * and indicator. onResume turns graphics touch and drawing off while the panel is open, and
 * onDestroyView turns them back on, drops its listeners and saves the recent stickers as JSON.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.ListJsonUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.HistoryStickerView;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StickerListFragment;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jyuj.sacdf.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BaseStickerPanel implements HorizontalTabPageIndicator.TabListener,
    CloudStoreManager.DownloadListener, CloudStoreManager.StoreRefreshListener {

  @BindView(R.id.top_tab_layout)
  ViewGroup mTopTabLayout;
  @BindView(R.id.page_indicator)
  HorizontalTabPageIndicator mPageIndicator;
  @BindView(R.id.btn_apply)
  AppCompatImageButton mBtnApply;
  @BindView(R.id.view_pager)
  ViewPager mViewPager;
  @BindView(R.id.history_sticker_view)
  HistoryStickerView mHistoryStickerView;

  /**
   * Starts as "Unknown"; onPageSelected lets the paths "Apply", "Cancel" or "Return" replace it
   * only while it still holds "Unknown", and any other path always replaces it.
   */
  private String currentPanel = "Unknown";
  /**
   * Public flag that is true only while onDownloadSuccess calls the adapter's
   * notifyDataSetChanged, so code that reads it can tell a list refill apart from other page
   * changes.
   */
  public boolean isUpdatingPanels = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_sticker_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The store listener is added here only when ensureStickersLoaded returns true; otherwise this
    // fragment does not register for onStoreChanged.
    if (CloudStoreManager.getInstance().ensureStickersLoaded()) {
      CloudStoreManager.getInstance().addStoreListener(this);
    }
    StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager());
    mHistoryStickerView.getGridView().setOnItemClickListener(this);
    // Refills the panel lists and records each cloud pack's page position before the adapter is
    // set, so the getStickerPosition lookup below finds current positions.
    updateTintButtons();
    mViewPager.setAdapter(adapter);
    mViewPager.setOffscreenPageLimit(1);

    mPageIndicator.setViewPager(mViewPager);
    mPageIndicator.setTabListener(this);

    // Opens on the last selected page, which onPageSelected saves under "DefaultStickerPager", or
    // on page 0 if nothing has been saved yet.
    int defaultPos = AppPreferences.getPreferences(
        CollageMakerApplication.getAppContext())
        .getInt("DefaultStickerPager", 0);
    if (getArguments() != null) {
      String name = getArguments().getString("STORE_AUTOSHOW_NAME");
      if (name != null) {
        // A pack named in STORE_AUTOSHOW_NAME overrides the saved page and uses the position that
        // updateTintButtons recorded for it.
        defaultPos = CloudStoreManager.getInstance().getStickerPosition(name);
      }
    }
    mViewPager.setCurrentItem(defaultPos);

    // Store
    View storeBtn = view.findViewById(R.id.btn_store);
    View storeDivider = view.findViewById(R.id.shadow_line_store);
    List<BaseStoreItem> stickers = CloudStoreManager.getInstance().getMainItems();
    // With a null or empty store list, both the store button and its divider are hidden and no
    // click handler is set.
    if (stickers == null || stickers.isEmpty()) {
      storeBtn.setVisibility(View.GONE);
      storeDivider.setVisibility(View.GONE);
    } else {
      storeBtn.setVisibility(View.VISIBLE);
      storeDivider.setVisibility(View.VISIBLE);
      storeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Fragment fragment = new StickerListFragment();
          Bundle args = new Bundle();
          args.putString("STORE_FROM", StickerFragment.class.getSimpleName());
          fragment.setArguments(args);
          // Shows the store list in the full-screen container with the source tagged under
          // STORE_FROM; addToBackStack lets Back return here, and commitAllowingStateLoss does not
          // throw if the activity state has already been saved.
          getActivity().getSupportFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
              .replace(R.id.full_screen_fragment_for_store, fragment, StickerListFragment.class.getName())
              .addToBackStack(null).commitAllowingStateLoss();
        }
      });
    }

    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        String path = getStickerPath(position);

        // Paths "Apply", "Cancel" and "Return" set the current panel only when none has been set
        // yet.
        if (path.equals("Apply") || path.equals("Cancel") || path.equals("Return")) {
          if(currentPanel.equals("Unknown")){
            currentPanel = path;
          }
        } else {
          currentPanel = path;
        }

        // Every selection is saved, so the next time the panel opens it starts on the same page.
        AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
            .edit().putInt("DefaultStickerPager", position).apply();
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // The download listener is added on every view creation, whatever the result above, and is
    // removed in onDestroyView.
    CloudStoreManager.getInstance().addDownloadListener(this);
  }

  /**
   * Moves the pager to the position recorded for the given category; before the view is bound,
   * mViewPager is null and the call does nothing.
   */
  public final void setCurrentPanel(String category) {
    if (mViewPager != null) {
      int pos = CloudStoreManager.getInstance().getStickerPosition(category);
      mViewPager.setCurrentItem(pos);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mItemView != null) {
      mItemView.setInteractive(true);
    }
    // While this panel is open, graphics touch and drawing stay off and the item view stays
    // interactive; onDestroyView reverses all three.
    GraphicsManager.setTouchEnabled(false);
    GraphicsManager.setDrawingEnabled(false);
  }

  @Override
  public final String getLogTag() {
    return "StickerFragment";
  }

  @Override
  protected final void selectSticker(String path, Uri uri, float alpha) {
    super.selectSticker(path, uri, alpha);
    // Refreshes the recent grid after each pick so the chosen sticker shows there; the check skips
    // the refresh when the view is not bound.
    if (mHistoryStickerView != null) {
      mHistoryStickerView.refresh();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    CloudStoreManager.getInstance().removeDownloadListener(this);
    CloudStoreManager.getInstance().removeStoreListener(this);
    // Sets the preview layout's margins back to zero when the panel closes.
    View v = activity.findViewById(R.id.preview_layout);
    if (v != null) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
      params.setMargins(0, 0, 0, 0);
      v.setLayoutParams(params);
    }

    if (mItemView != null) {
      mItemView.setInteractive(false);
    }
    GraphicsManager.setTouchEnabled(true);
    GraphicsManager.setDrawingEnabled(true);
    syncTintSeekBar();
    // Persist the recently used stickers
    Context context = appContext;
    // Saves the recent list as JSON under "RecentSticker", the same key getStickerKey returns; on
    // IOException only the stack trace is printed, and the cache is released either way.
    ArrayList<String> recentStickers = StickerCacheManager.getRecentStickers();
    try {
      String serialized = ListJsonUtils.serialize(recentStickers);
      AppPreferences.getPreferences(context).edit().putString("RecentSticker", serialized).apply();
    } catch (IOException e) {
      e.printStackTrace();
    }
    StickerCacheManager.release();
  }

  /**
   * Clears the five parallel static lists and refills them together, so index i in every list
   * describes page i. Example: with a seasonal update and packs A and B (neither of type 2), the
   * paths are [EMOJI, Hot, A, B], with A recorded at 2 and B at 3; without the seasonal entry they
   * are [EMOJI, A, B], with A at 1.
   */
  private static void updateTintButtons() {
    stickerIconIds.clear();
    stickerNames.clear();
    stickerPaths.clear();
    stickerEnabledFlags.clear();
    stickerPremiumFlags.clear();

    stickerIconIds.add(R.drawable.stickerpack_emoji);
    stickerNames.add("TwitterStickerPanel");
    stickerPaths.add("EMOJI");
    stickerEnabledFlags.add(false);
    stickerPremiumFlags.add(false);

    if (BaseStickerPanel.hasSeasonalUpdate(CollageMakerApplication.getAppContext())
        && !stickerIconIds.contains(R.drawable.stickerpack_hot)) {
      stickerIconIds.add(1, R.drawable.stickerpack_hot);
      stickerNames.add(1, "HotStickerPanel");
      stickerPaths.add(1, "Hot");
      stickerEnabledFlags.add(1, false);
      stickerPremiumFlags.add(1, false);
    }

    // Cloud Store
    for (StickerItem item : CloudStoreManager.getInstance().getStickers()) {
      // Packs with stickerType 2 are skipped, and a repeated package name gets only its first
      // page.
      if (item.stickerType == 2 || stickerPaths.contains(item.packageName)) {
        continue;
      }
      // The recorded position is the index the pack is about to take, which is the list size
      // before it is added.
      CloudStoreManager.getInstance().setStickerPosition(item, stickerNames.size());
      // Cloud pages use icon id 0; the premium flag is set when activeType is 1.
      stickerIconIds.add(0);
      stickerNames.add("CloudStickerPanel");
      stickerPaths.add(item.packageName);
      stickerEnabledFlags.add(false);
      stickerPremiumFlags.add(item.activeType == 1);
    }
    LogUtils.log("StickerFragment", "BaseStickerPanel.sStickerPanelLabel = " + stickerPaths.size());
  }

  @Override
  public final void onTabClicked(int position) {
    String path = getStickerPath(position);
    LogUtils.log("TesterLog-Sticker", "点击Tab切换贴纸页面：" + path);
  }

  @OnClick(R.id.btn_apply)
  public void onClickBtnApply(View view) {
    // Apply closes the panel by removing this fragment from the activity.
    FragmentFactory.removeFragment(activity, StickerFragment.class);
    LogUtils.log("TesterLog-Sticker", "点击应用贴纸按钮");
  }

  @Override
  protected final String getStickerKey(int type) {
    // Every type maps to the same preferences key.
    return "RecentSticker";
  }

  @Override
  protected final BaseStickerModel getStickerModel(int type) {
    // Returns the cached model at index type, or null when the view is unbound, the cache list is
    // null or type is out of range.
    BaseStickerModel bsModel = null;
    if (mHistoryStickerView != null) {
      List<BaseStickerModel> models = StickerCacheManager.getStickerModels();
      if (models != null && type >= 0 && type < models.size()) {
        bsModel = models.get(type);
      }
    }
    return bsModel;
  }

  @Override
  public final void onDownloadStart(String itemName) {

  }

  @Override
  public final void onDownloadProgress(String itemName, int progress) {

  }

  @Override
  public final void onDownloadSuccess(String itemName) {
    // Refills only for a downloaded name that is not already a page path; names already listed
    // leave the pager unchanged.
    if (mViewPager != null && !stickerPaths.contains(itemName)) {
      // The current page is clamped into the list's range before its path is read, and a value
      // that is too high is also reported to analytics. Example: with 5 paths and page 7,
      // selectPos becomes 4.
      int selectPos = mViewPager.getCurrentItem();
      if (selectPos >= stickerPaths.size()) {
        selectPos = stickerPaths.size() - 1;
        AnalyticsTracker.trackEventAfterInit(appContext, "StickerError",
            "IndexOutOfBoundsException", stickerPaths.toString());
      } else if (selectPos < 0) {
        selectPos = 0;
      }

      String currentSelect = "";
      // With empty lists, currentSelect stays empty, matches no pack, and page 0 is selected.
      if (!stickerPaths.isEmpty()) {
        currentSelect = stickerPaths.get(selectPos);
      }

      // Same refill as updateTintButtons, but it also records the new index of the pack that was
      // selected before.
      stickerIconIds.clear();
      stickerNames.clear();
      stickerPaths.clear();
      stickerEnabledFlags.clear();
      stickerPremiumFlags.clear();

      stickerIconIds.add(R.drawable.stickerpack_emoji);
      stickerNames.add("TwitterStickerPanel");
      stickerPaths.add("EMOJI");
      stickerEnabledFlags.add(false);
      stickerPremiumFlags.add(false);

      if (BaseStickerPanel.hasSeasonalUpdate(CollageMakerApplication.getAppContext()) && !stickerIconIds.contains(R.drawable.stickerpack_hot)) {
        stickerIconIds.add(1, R.drawable.stickerpack_hot);
        stickerNames.add(1, "HotStickerPanel");
        stickerPaths.add(1, "Hot");
        stickerEnabledFlags.add(1, false);
        stickerPremiumFlags.add(1, false);
      }

      // Cloud Store
      int currentPos = 0;
      for (StickerItem item : CloudStoreManager.getInstance().getStickers()) {
        if (item.stickerType == 2 || stickerPaths.contains(item.packageName)) {
          continue;
        }

        // Only cloud packs can set currentPos, so when the previous page was EMOJI or Hot the
        // pager falls back to page 0.
        if (TextUtils.equals(item.packageName, currentSelect)) {
          currentPos = stickerNames.size();
        }

        CloudStoreManager.getInstance().setStickerPosition(item, stickerNames.size());
        stickerIconIds.add(0);
        stickerNames.add("CloudStickerPanel");
        stickerPaths.add(item.packageName);
        stickerEnabledFlags.add(false);
        stickerPremiumFlags.add(item.activeType == 1);
      }
      // The flag is raised only for the adapter notification and is lowered before the page is
      // reselected.
      isUpdatingPanels = true;
      mViewPager.getAdapter().notifyDataSetChanged();
      isUpdatingPanels = false;
      // Jumps to the page without animation, then refreshes the indicator and selects the same tab
      // so the two stay in step.
      mViewPager.setCurrentItem(currentPos, false);

      mPageIndicator.notifyDataSetChanged();
      mPageIndicator.setSelectedTab(currentPos);
    }
  }

  @Override
  public final void onDownloadFailed(String itemName) {

  }

  @Override
  public final void onStoreChanged(int newStatus, boolean isSale) {
    LogUtils.log(getLogTag(), "onStoreDataChanged : " + isSale);
    // Only changes with the sale flag set trigger a refill; afterwards the store listener is
    // removed, so later store changes are ignored and the current page is not restored.
    if (isSale) {
      updateTintButtons();
      mViewPager.getAdapter().notifyDataSetChanged();
      mPageIndicator.notifyDataSetChanged();
      CloudStoreManager.getInstance().removeStoreListener(this);
    }
  }
}
