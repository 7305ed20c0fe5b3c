/*
 * Shows one downloadable sticker pack from the store. On an io thread it restores the store item
 * from saved state if needed, checks whether the pack is on disk and reads its sticker list. Back
 * on the main thread it either fills the grid with those stickers or shows a preview banner and a
 * download, unlock or buy button. While the pack is missing, download events and IAB preference
 * changes refresh the button or rerun the load. Both listeners are removed in onDestroyView. The
 * store item comes from setStoreBean or, after recreation, from the JSON written in
 * onSaveInstanceState.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.geometry.AspectRatio;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.IoUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CloudIAPStickerModel;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StickerListFragment;
import com.jalralin.collagemaker.store.StoreBannerTarget;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.StoreItemHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudStickerFragment extends BaseStickerPanel
    implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
    CloudStoreManager.DownloadListener {

  private static final String TAG = "CloudStickerPanel";
  private View previewLayout;
  private ImageView previewImage;
  private View loadingView;
  private View reloadView;
  private View unlockLayout;
  private View downloadButton;
  private TextView storeText;
  private ProgressBar progressBar;
  /**
   * Grid positions index into this list. loadStickers replaces it only while it is empty, so a
   * second load keeps a list already read from disk.
   */
  private List<BaseStickerModel> stickerModels = new ArrayList<>();
  /**
   * Written on the io thread and read in the main-thread subscriber. While true, the fragment
   * stays registered for download events so that a finished download can reload the grid.
   */
  protected boolean stickersEmpty;
  private StickerItem storeBean;
  /**
   * Result of CloudStoreManager.isItemReady; stickers are read from disk only when this is true.
   */
  private boolean itemReady;

  /**
   * Call before the view is created; otherwise only the saved bundle can supply the item.
   */
  public final void setStoreBean(StickerItem storeBean) {
    this.storeBean = storeBean;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_emoji_sticker_layout;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mGridView = view.findViewById(R.id.sticker_gridView);
    previewLayout = view.findViewById(R.id.layout_preview);
    previewImage = view.findViewById(R.id.sticker_preview);
    loadingView = view.findViewById(R.id.image_loading);
    reloadView = view.findViewById(R.id.image_reload);
    unlockLayout = view.findViewById(R.id.unlock_layout);
    downloadButton = view.findViewById(R.id.store_download_btn);
    storeText = view.findViewById(R.id.store_text);
    progressBar = view.findViewById(R.id.store_progress);
    UiUtils.setUpperCaseText(storeText, appContext);
    // Runs after every view is bound, because the subscriber touches the grid, preview and button
    // views.
    loadStickerModels(savedInstanceState);
  }

  @SuppressLint("CheckResult")
  private void loadStickerModels(final Bundle savedInstanceState) {
    Observable.create((ObservableOnSubscribe<List<BaseStickerModel>>) emitter -> {
      LogUtils.info(TAG, "initCloudStickerModel start...");
      try {
        // Restores only when no item was set directly, so an item passed through setStoreBean wins
        // over the saved JSON.
        if (savedInstanceState != null && storeBean == null) {
          String rawJson = savedInstanceState.getString("storeStickerBean");
          if (!android.text.TextUtils.isEmpty(rawJson)) {
            LogUtils.info(TAG, "restore storeStickerBean from bundle");
            storeBean = StickerItem.fromJson(new JSONObject(rawJson));
          }
        }
      } catch (JSONException e) {
        // A parse failure leaves storeBean null; the emitter still sends the current, possibly
        // empty, list.
        e.printStackTrace();
        LogUtils.info(TAG, "restore storeStickerBean occur exception");
      }
      if (storeBean != null) {
        itemReady = CloudStoreManager.isItemReady(storeBean);
        // Skips the disk read when the models are already loaded or the pack is not ready yet.
        if (stickerModels.isEmpty() && itemReady) {
          stickerModels = loadStickers(storeBean);
        }
        stickersEmpty = stickerModels.isEmpty();
        if (stickersEmpty) {
          // Registered only while nothing is shown, so onDownloadSuccess can trigger a reload.
          CloudStoreManager.getInstance().addDownloadListener(CloudStickerFragment.this);
        }
      }
      emitter.onNext(stickerModels);
      emitter.onComplete();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
      if (storeBean.activeType == 1) {
        AppPreferences.isRemoveAdsPurchased(appContext);
      }
      // The pack is on disk: the grid uses the pack's items per row and this fragment handles item
      // clicks.
      if (!stickersEmpty) {
        mGridView.setNumColumns(storeBean.itemPerRow);
        StickerAdapter adapter =
            new StickerAdapter(CollageMakerApplication.getAppContext(), stickerModels);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(CloudStickerFragment.this);
      } else if (isAdded() && activity != null && storeBean != null) {
        // Guarded by visibility, so a repeated load does not set the preview up or register the
        // preference listener twice.
        if (!UiUtils.isViewShown(previewLayout)) {
          previewImage.setOnClickListener(CloudStickerFragment.this);
          UiUtils.setVisible(previewLayout, true);
          // 取出来第一张作为概览图使用
          AspectRatio aspectRatio = storeBean.salePage.sampleImages.get(0).second;
          String storePreviewUrl = storeBean.salePage.sampleImages.get(0).first;
          // Height is screen width times height over width, in integer math; a 1080 px screen and
          // a 16:9 ratio give 1080*9/16 = 607 px.
          previewImage.getLayoutParams().height =
              DimensionUtils.getScreenWidth(appContext) * aspectRatio.getHeight()
                  / aspectRatio.getWidth();

          // 开始加载远程大图
          Glide.with(CloudStickerFragment.this)
              .load(storePreviewUrl)
              .diskCacheStrategy(DiskCacheStrategy.SOURCE)
              .placeholder(new ColorDrawable(0xFF8B8F98))
              .dontAnimate()
              .into(
                  new StoreBannerTarget(previewImage, loadingView, reloadView, storePreviewUrl));
          UiUtils.setVisible(unlockLayout, true);
          downloadButton.setOnClickListener(CloudStickerFragment.this);
          updateTintButtons();
          // A change to the preference keyed by this pack's name makes onSharedPreferenceChanged
          // reload the panel.
          AppPreferences.getIabPreferences(getContext())
              .registerOnSharedPreferenceChangeListener(CloudStickerFragment.this);
        }
      }
      LogUtils.info(TAG, "initCloudStickerModel finished...");
    }, throwable -> LogUtils.e(TAG, "构建云端贴纸模型抛出异常", throwable), () -> {
    });
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null && storeBean != null) {
      // Read back as "storeStickerBean" at the start of loadStickerModels.
      outState.putString("storeStickerBean", storeBean.rawJson);
    }
  }

  /**
   * Redraws the button for the current state: a download in progress, a failed download, a pack
   * already on disk, or a locked pack.
   */
  private void updateTintButtons() {
    if (downloadButton != null && storeBean != null && isAdded()) {
      // The unlock click reads the item back from this tag.
      downloadButton.setTag(storeBean);
      // 更新按钮状态
      storeText.setText(R.string.free_download);
      storeText.setTextColor(appContext.getResources().getColor(R.color.white_color));
      storeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      // A non-null value drives the download display: -1 shows retry, and any other value is shown
      // as a percentage.
      Integer progress = CloudStoreManager.getInstance().getItemPrice(storeBean.packageName);
      if (progress != null) {
        if (progress != -1) {
          progressBar.setVisibility(View.VISIBLE);
          progressBar.setProgress(progress);
          storeText.setText(progress + "%");
          storeText.setTextColor(getResources().getColor(R.color.gray_color));
          // The button is disabled and has no click listener while the percentage is shown.
          downloadButton.setBackgroundDrawable(null);
          downloadButton.setOnClickListener(null);
          downloadButton.setEnabled(false);
        } else {
          progressBar.setVisibility(View.GONE);
          storeText.setText(R.string.retry);
          // The view id is swapped because onClick dispatches by view id; here a click goes to the
          // download case.
          downloadButton.setId(R.id.store_id_download);
          downloadButton.setBackgroundResource(R.drawable.btn_red_selector);
          downloadButton.setOnClickListener(this);
          downloadButton.setEnabled(true);
        }
      } else {
        progressBar.setVisibility(View.GONE);
        // No download is tracked: a pack that is ready hides the unlock layout, otherwise
        // activeType picks the button.
        boolean enabled = CloudStoreManager.isItemReady(storeBean);
        if (enabled) {
          UiUtils.setVisible(unlockLayout, false);
        } else {
          // activeType 0 routes to download, 1 to unlock with an icon and extra margin, 2 to buy
          // with a localized title; other values keep only the reset defaults.
          if (storeBean.activeType == 0) {
            downloadButton.setId(R.id.store_id_download);
            downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
          } else if (storeBean.activeType == 1) {
            downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
            downloadButton.setId(R.id.store_id_unlock);
            storeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad, 0, 0, 0);
            storeText.setCompoundDrawablePadding(DimensionUtils.dpToPx(appContext, 10.0F));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) storeText.getLayoutParams();
            lp.rightMargin = DimensionUtils.dpToPx(appContext, 18.0F);
            storeText.setLayoutParams(lp);
          } else if (storeBean.activeType == 2) {
            StoreButtonText localizedMaterial = StoreItemHelper.getLocalizedMaterial(storeBean);
            String buttonText =
                localizedMaterial != null ? localizedMaterial.buttonTitle : "";
            storeText.setText(CloudStoreManager.getInstance()
                .getStoreTitle(storeBean.packageId, buttonText, false));
            downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
            downloadButton.setId(R.id.store_id_buy);
            storeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          }
          downloadButton.setOnClickListener(this);
          downloadButton.setEnabled(true);
        }
      }
      // Applied again because the setText calls above replaced the text.
      UiUtils.setUpperCaseText(storeText, appContext);
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Both listeners hold a reference to this fragment, so they are removed here along with the
    // view.
    CloudStoreManager.getInstance().removeDownloadListener(this);
    AppPreferences.getIabPreferences(getContext())
        .unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected final String getStickerKey(int position) {
    // Uses the pack name as the key, and falls back to a fixed string when no item is set.
    return storeBean != null ? storeBean.packageName : "CloudSticker";
  }

  @Override
  protected final BaseStickerModel getStickerModel(int position) {
    // Out-of-range positions return null instead of throwing.
    if (position < 0 || position >= stickerModels.size()) {
      return null;
    }
    return stickerModels.get(position);
  }

  @Override
  protected final String getLogTag() {
    return TAG;
  }

  @Override
  public final void onDownloadStart(String packageName) {
    // The package name is matched without regard to case; events for other packs are ignored.
    if (storeBean != null && storeBean.packageName.equalsIgnoreCase(packageName)) {
      updateTintButtons();
    }
  }

  @Override
  public final void onDownloadProgress(String packageName, int progress) {
    if (storeBean != null && storeBean.packageName.equalsIgnoreCase(packageName)) {
      updateTintButtons();
    }
  }

  @Override
  public final void onDownloadSuccess(String packageName) {
    if (storeBean != null && storeBean.packageName.equalsIgnoreCase(packageName)) {
      // The preview and unlock views are hidden, then the load runs again with a null bundle, so
      // no restore from saved state happens.
      UiUtils.setVisible(previewLayout, false);
      UiUtils.setVisible(unlockLayout, false);
      loadStickerModels(null);
    }
  }

  @Override
  public final void onDownloadFailed(String packageName) {
    if (storeBean != null && storeBean.packageName.equalsIgnoreCase(packageName)) {
      updateTintButtons();
    }
  }

  /**
   * Reads the pack's info.json in one of two layouts: an object with "needMultiply" and a
   * "tattooItemsURL" array, or a bare array of file names. A missing or unreadable file gives an
   * empty list.
   */
  private List<BaseStickerModel> loadStickers(StickerItem item) {
    List<BaseStickerModel> baseStickers = new ArrayList<>();
    String stickerSavePath =
        StickerCloudStorage.getStickerSavePath(CollageMakerApplication.getAppContext(),
            item.packageName);
    File stickerDir = new File(stickerSavePath);
    File infoFile = new File(stickerDir, "info.json");
    if (infoFile.exists()) {
      String s = IoUtils.readFileToString(infoFile, "utf-8");
      if (s != null) {
        try {
          JSONObject ary = new JSONObject(s);
          // The object layout takes needMultiply from the file; the array fallback takes it from
          // the store item.
          boolean needMultiply = ary.optBoolean("needMultiply");
          JSONArray array = ary.optJSONArray("tattooItemsURL");
          if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
              CloudIAPStickerModel stickerItem = new CloudIAPStickerModel();
              stickerItem.setOrder(item.stickerType);
              stickerItem.setEnabled(needMultiply);
              stickerItem.setItemPerRow(item.itemPerRow);
              stickerItem.setActiveType(item.activeType);  //activeType
              stickerItem.setPackageName(item.packageName);
              stickerItem.setFlagEnabled(AppPreferences.isFlagEnabled(appContext, item.packageName));
              // Each entry is a file name relative to the pack folder, for example savePath + "/"
              // + "a.png".
              String path = stickerSavePath + "/" + array.getString(i);
              stickerItem.setPath(path);
              stickerItem.setDefaultScale(item.defaultScale);
              baseStickers.add(stickerItem);
            }
          }
        } catch (JSONException e) {
          LogUtils.info(TAG, "getSticker e: " + e);
          e.printStackTrace();

          try {
            JSONArray array = new JSONArray(s);
            int length = array.length();
            for (int i = 0; i < length; ++i) {
              CloudIAPStickerModel stickerItem = new CloudIAPStickerModel();
              stickerItem.setOrder(item.stickerType);
              stickerItem.setEnabled(item.needMultiply);
              stickerItem.setItemPerRow(item.itemPerRow);
              stickerItem.setActiveType(item.activeType);
              stickerItem.setPackageName(item.packageName);
              stickerItem.setFlagEnabled(AppPreferences.isFlagEnabled(appContext, item.packageName));
              String path = stickerSavePath + "/" + array.getString(i);
              stickerItem.setPath(path);
              stickerItem.setDefaultScale(item.defaultScale);
              baseStickers.add(stickerItem);
            }
          } catch (Exception e1) {
            e1.printStackTrace();
            LogUtils.info(TAG, "getSticker error2 s = " + s);
            ShareUtils.reportException(e1);
          }
        } catch (Exception e) {
          LogUtils.info(TAG, "getSticker error s = " + s);
          ShareUtils.reportException(e);
        }
      }
    }
    return baseStickers;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
      case R.id.sticker_preview:
        if (storeBean != null) {
          AnalyticsTracker.trackEventAfterInit(CollageMakerApplication.getAppContext(), "Store",
              "Preview",
              storeBean.packageName);
        }

        // A detail screen opens only when no sticker detail or list screen is already showing.
        if (!FragmentVisibility.isFragmentVisible(activity, StickerDetailFragment.class)
            && !FragmentVisibility.isFragmentVisible(activity, StickerListFragment.class)) {
          // A click is ignored while a parent StickerFragment is updating its panels.
          if (!(getParentFragment() instanceof StickerFragment) ||
              !((StickerFragment) getParentFragment()).isUpdatingPanels) {
            StoreDetailFragment detailFragment = new StickerDetailFragment().setStoreItem(storeBean);
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.bottom_in, R.anim.bottom_out,
                R.anim.bottom_in, R.anim.bottom_out
            ).replace(R.id.full_screen_fragment_for_store, detailFragment,
                StickerDetailFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
          }
        }
        break;
      case R.id.store_id_download:
        AnalyticsTracker.trackEventAfterInit(this.getContext(), "Store", "Download", "List");

        // Without a network connection only a toast is shown and no download starts.
        if (!com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
          Toast.makeText(CollageMakerApplication.getAppContext(),
              R.string.network_unavailable, Toast.LENGTH_LONG).show();
        } else if (storeBean != null) {
          CloudStoreManager.getInstance().downloadItem(storeBean);
        }
        break;
      case R.id.store_id_buy:
        if (activity != null && storeBean != null) {
          CloudStoreManager.getInstance().buyItem(activity, storeBean.packageId);
        }
        break;
      case R.id.store_id_unlock:
        // The tag set in updateTintButtons holds the item.
        final StickerItem item = (StickerItem) view.getTag();
        if (!com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
          Toast.makeText(CollageMakerApplication.getAppContext(),
              R.string.network_unavailable, Toast.LENGTH_LONG).show();
        } else {
          // The download starts 1000 ms later on the main handler.
          CollageMakerApplication.getMainHandler().postDelayed(
              () -> CloudStoreManager.getInstance().downloadItem(item), 1000);
        }
        break;
    }
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    LogUtils.info(TAG, "onSharedPreferenceChanged, key = " + key);
    // Reacts only to the preference keyed by this pack's name.
    if (storeBean != null && TextUtils.equals(key, storeBean.packageName)) {
      // Returns early when the fragment is detached, so no view work is done without an activity.
      if (getActivity() == null) {
        return;
      }
      UiUtils.setVisible(previewLayout, false);
      UiUtils.setVisible(unlockLayout, false);
      loadStickerModels(null);
    }
  }
}
