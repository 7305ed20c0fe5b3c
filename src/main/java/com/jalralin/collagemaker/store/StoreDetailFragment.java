/*
 * Base screen for one store item. It shows the item's sale page as a list of a description row and
 * sample images sized to the screen width, plus one action button. The button's label, colour,
 * view id and click handler follow the item's download progress, unlock flags and readiness.
 * Subclasses build extra views, name the store tab for "more" and decide what "use" does. Buy,
 * download and unlock need storage permission. Without it, the wanted action is kept in
 * pendingAction and replayed after a grant in onRequestPermissionsResult. Between onViewCreated
 * and onDestroyView the fragment listens to CloudStoreManager download events and to billing
 * preference changes, and it refreshes the button only for its own package.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.geometry.AspectRatio;
import com.jalralin.baseutils.utils.PermissionUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.EdgeSpacingItemDecoration;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.billing.IabPreferences;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.SalePage;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.Map;

public abstract class StoreDetailFragment extends Fragment
  implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, CloudStoreManager.DownloadListener
{
  /**
   * True by default, so Glide's memory cache is cleared on destroy. setStoreItem sets it to false,
   * and saved state can restore it.
   */
  private boolean clearMemoryWhenDestroy = true;
  /**
   * When true, the fragment removes itself once its own item finishes downloading.
   */
  private boolean closeWhenDownloadOk;
  protected View downloadButton;
  /**
   * Whether a rationale could be shown before the request. It is captured in
   * requestStoragePermission and checked again after a denial.
   */
  protected boolean canShowRationaleBeforeRequest;
  private String logTag = getClass().getSimpleName();
  // Action to resume once storage permission is granted: 1 download, 2 unlock, 3 buy
  protected int pendingAction;
  /**
   * Limits the storage explanation dialog to one showing per permission request. It is reset at
   * the start of each request.
   */
  protected boolean permissionDialogShown;
  protected ProgressBar progressBar;
  protected RecyclerView recyclerView;
  /**
   * Visible only while the remove-ads purchase is absent and the item's activeType is 1.
   */
  protected AppCompatImageView removeAdsIcon;
  /**
   * Defaults to false. When true, the more view is shown and opens the full store at getStoreTab.
   */
  protected boolean showMore;
  protected TextView statusText;
  /**
   * Every handler checks or relies on this item; without it onViewCreated sets up no button, list
   * or listeners.
   */
  protected BaseStoreItem storeItem;
  protected StoreButtonText storeInfo;

  /**
   * Returns this so it can be chained. Both flags are reset, so a fragment set up this way keeps
   * Glide's memory cache on destroy and stays open after a download.
   */
  public final StoreDetailFragment setStoreItem(BaseStoreItem paramBaseStoreItem)
  {
    this.storeItem = paramBaseStoreItem;
    this.clearMemoryWhenDestroy = false;
    this.closeWhenDownloadOk = false;
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(R.layout.fragment_store_detail, paramViewGroup, false);
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Only the two flags are read back here. initView receives the same bundle, including the item
    // JSON saved under mStoreBean.
    if (paramBundle != null)
    {
      this.closeWhenDownloadOk = paramBundle.getBoolean("closeWhenDownloadOK");
      this.clearMemoryWhenDestroy = paramBundle.getBoolean("clearMemoryWhenDestory");
    }
    // initView runs before the storeItem check, so a storeItem it assigns is used below.
    initView(paramBundle);
    if (this.storeItem != null)
    {
      // Text is picked from the map in this order: the language from DimensionUtils.getLanguage,
      // then "en", then the first map entry. For example, a "fr" device with entries for en and de
      // gets en. With an empty map and no match, storeInfo stays null.
      this.storeInfo = this.storeItem.salePage.textMap.get(DimensionUtils.getLanguage(getContext()));
      if ((this.storeInfo == null) || (TextUtils.isEmpty(this.storeInfo.title)))
      {
        this.storeInfo = this.storeItem.salePage.textMap.get("en");
        // The first-entry fallback applies only when "en" is absent, so an "en" entry with an
        // empty title is still used.
        if ((this.storeInfo == null) && (this.storeItem.salePage.textMap.size() > 0))
          this.storeInfo = ((StoreButtonText)((Map.Entry)this.storeItem.salePage.textMap.entrySet().iterator().next()).getValue());
      }
      this.downloadButton = paramView.findViewById(R.id.store_download_btn);
      this.statusText = ((TextView)paramView.findViewById(R.id.store_text));
      this.progressBar = ((ProgressBar)paramView.findViewById(R.id.store_progress));
      final View localView = paramView.findViewById(R.id.store_detail_tool_bar);
      // The button is set up from the current state before the listeners below start reporting
      // changes.
      updateButtons();
      paramView.findViewById(R.id.store_back).setOnClickListener(this);
      View localMoreView = paramView.findViewById(R.id.store_more);
      UiUtils.setVisible(localMoreView, this.showMore);
      if (this.showMore)
        localMoreView.setOnClickListener(this);
      this.recyclerView = ((RecyclerView)paramView.findViewById(R.id.recycleView));
      LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager(getContext());
      this.recyclerView.setLayoutManager(localLinearLayoutManager);
      this.recyclerView.addItemDecoration(new EdgeSpacingItemDecoration(DimensionUtils.dpToPx(getContext(), 60.0F), DimensionUtils.dpToPx(getContext(), 90.0F)));
      this.recyclerView.setAdapter(new StoreDetailAdapter(this.storeItem.salePage));
      this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
      {
        @Override
        public final void onScrollStateChanged(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt)
        {
          super.onScrollStateChanged(paramAnonymousRecyclerView, paramAnonymousInt);
          // Slightly fade the toolbar while the list is scrolling
          localView.setAlpha(paramAnonymousInt == 0 ? 1.0F : 0.95F);
        }
      });
      // Registered only when an item exists; onDestroyView unregisters both listeners.
      AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).registerOnSharedPreferenceChangeListener(this);
      CloudStoreManager.getInstance().addDownloadListener(this);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    if ((paramBundle != null) && (this.storeItem != null))
    {
      // State is written only when an item is shown; the item itself is stored as its raw JSON.
      paramBundle.putBoolean("closeWhenDownloadOK", this.closeWhenDownloadOk);
      paramBundle.putBoolean("clearMemoryWhenDestory", this.clearMemoryWhenDestroy);
      paramBundle.putString("mStoreBean", this.storeItem.rawJson);
    }
  }

  /**
   * The value getItemPrice returns for the package drives the button. Null means no download is
   * running, -1 marks a failed one, and any other value is the percentage done. The view id chosen
   * here picks the onClick branch.
   */
  private void updateButtons()
  {
    if ((this.downloadButton != null) && (this.storeItem != null))
    {
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.statusText.getLayoutParams();
      // The margin and icon are cleared first so the unlock state's play-ad icon and 18dp margin
      // do not carry over into other states.
      localLayoutParams.rightMargin = DimensionUtils.dpToPx(getContext(), 0.0F);
      this.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      Integer localInteger = CloudStoreManager.getInstance().getItemPrice(this.storeItem.packageName);
      if (localInteger != null)
      {
        // -1 marks a failed download
        if (localInteger.intValue() == -1)
        {
          this.progressBar.setVisibility(View.GONE);
          this.statusText.setText(R.string.retry);
          this.downloadButton.setId(R.id.store_id_download);
          this.downloadButton.setBackgroundResource(R.drawable.btn_red_selector);
          this.downloadButton.setOnClickListener(this);
          this.downloadButton.setEnabled(true);
        }
        else
        {
          // For a value of 42, the bar shows 42, the label reads "42%", and the button loses its
          // background and is disabled until a later event.
          this.progressBar.setVisibility(View.VISIBLE);
          this.progressBar.setProgress(localInteger.intValue());
          this.statusText.setText(localInteger + "%");
          this.downloadButton.setBackgroundDrawable(null);
          this.downloadButton.setOnClickListener(null);
          this.downloadButton.setEnabled(false);
        }
      }
      else
      {
        this.downloadButton.setEnabled(true);
        this.downloadButton.setOnClickListener(this);
        this.progressBar.setVisibility(View.GONE);
        this.downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
        // With no AppPreferences flag for the package, the item is either usable when ready or
        // free to download; purchase and unlock rules are skipped.
        if (!AppPreferences.isFlagEnabled(CollageMakerApplication.getAppContext(), this.storeItem.packageName))
        {
          if (CloudStoreManager.isItemReady(this.storeItem))
          {
            this.statusText.setText(R.string.use);
            this.downloadButton.setBackgroundResource(R.drawable.btn_black_selector);
            this.downloadButton.setId(R.id.store_id_use);
          }
          else
          {
            this.statusText.setText(R.string.free_download);
            this.downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
            this.downloadButton.setId(R.id.store_id_download);
          }
        }
        else if ((this.storeItem.activeType == 2) && (this.storeInfo != null))
        {
          this.downloadButton.setId(R.id.store_id_buy);
          this.downloadButton.setTag(this.storeItem.packageId);
          this.statusText.setText(CloudStoreManager.getInstance().getStoreTitle(this.storeItem.packageId, this.storeInfo.buttonTitle, true));
        }
        else if (CloudStoreManager.isItemReady(this.storeItem))
        {
          this.statusText.setText(R.string.use);
          this.downloadButton.setId(R.id.store_id_use);
          this.downloadButton.setEnabled(true);
        }
        else if (this.storeItem.activeType == 0)
        {
          this.statusText.setText(R.string.free_download);
          this.downloadButton.setId(R.id.store_id_download);
        }
        else if (this.storeItem.activeType == 1)
        {
          this.statusText.setText(R.string.free_download);
          this.downloadButton.setId(R.id.store_id_unlock);
          this.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad, 0, 0, 0);
          this.statusText.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10.0F));
          localLayoutParams.rightMargin = DimensionUtils.dpToPx(getContext(), 18.0F);
        }
      }
      // The params are written back so the margin change takes effect.
      this.statusText.setLayoutParams(localLayoutParams);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);
    CloudStoreManager.getInstance().removeDownloadListener(this);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Glide's in-memory images are dropped only when the flag is set and the fragment is still
    // attached to an activity.
    if ((this.clearMemoryWhenDestroy) && (getActivity() != null))
      Glide.get((Context)getActivity()).clearMemory();
  }

  /**
   * If access was denied before, the explanation dialog is shown and its Allow button starts the
   * system request. Deny does nothing. Otherwise the system request starts at once. In both cases
   * the later result arrives in onRequestPermissionsResult.
   */
  private void requestStoragePermission()
  {
    this.permissionDialogShown = false;
    this.canShowRationaleBeforeRequest = PermissionUtils.shouldShowRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
    if (AppPreferences.isDeniedStorageAccess(getActivity()))
    {
      AllowStorageAccessFragment localAllowStorageAccessFragment = getStorageAccessDialog();
      if (localAllowStorageAccessFragment != null)
      {
        localAllowStorageAccessFragment.setPermissionCallback(new AllowStorageAccessFragment.PermissionCallback()
        {
          @Override
          public final void onAllow()
          {
            PermissionUtils.requestStoragePermission(StoreDetailFragment.this);
          }

          @Override
          public final void onDeny()
          {
          }
        });
      }
    }
    else
    {
      PermissionUtils.requestStoragePermission(this);
    }
  }

  /**
   * Returns null if the dialog was already shown during this request, so callers must handle null.
   */
  private AllowStorageAccessFragment getStorageAccessDialog()
  {
    AllowStorageAccessFragment localAllowStorageAccessFragment;
    if (this.permissionDialogShown)
    {
      localAllowStorageAccessFragment = null;
    }
    else
    {
      this.permissionDialogShown = true;
      localAllowStorageAccessFragment = FragmentFactory.showAllowStorageAccessFragment((AppCompatActivity)getActivity());
    }
    return localAllowStorageAccessFragment;
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    // Only request code 2 is handled here.
    if (paramInt == 2)
    {
      if (PermissionUtils.isAllGranted(paramArrayOfInt))
      {
        // Local store data is reloaded after the grant, before the pending action is replayed.
        CloudStoreManager.getInstance().reloadLocalStoreData();
        // The replay follows the mapping set in onClick: 1 downloads now, 2 checks the network and
        // downloads after one second, and 3 starts the purchase flow.
        if (this.pendingAction == 1)
        {
          CloudStoreManager.getInstance().downloadItem(this.storeItem);
        }
        else if (this.pendingAction == 2)
        {
          if (!com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext()))
          {
            Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, 1).show();
          }
          else
            CollageMakerApplication.getMainHandler().postDelayed(new Runnable()
            {
              @Override
              public final void run()
              {
                CloudStoreManager.getInstance().downloadItem(StoreDetailFragment.this.storeItem);
              }
            }
            , 1000L);
        }
        else if (this.pendingAction == 3)
        {
          CloudStoreManager.getInstance();
          CloudStoreManager.buyItem(getActivity(), this.storeItem.packageId);
        }
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Permission", "Storage/ture");
      }
      else
      {
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Permission", "Storage/false");
        // The settings route is offered only after an earlier denial, when a rationale could be
        // shown before the request but can no longer be shown now.
        if ((AppPreferences.isDeniedStorageAccess(getActivity())) && (!PermissionUtils.shouldShowRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) && (this.canShowRationaleBeforeRequest))
        {
          AllowStorageAccessFragment localAllowStorageAccessFragment = getStorageAccessDialog();
          if (localAllowStorageAccessFragment != null)
          {
            localAllowStorageAccessFragment.setPermissionCallback(new AllowStorageAccessFragment.PermissionCallback()
            {
              @Override
              public final void onAllow()
              {
                FragmentFactory.showNoticeDialog((AppCompatActivity)StoreDetailFragment.this.getActivity());
              }

              @Override
              public final void onDeny()
              {
              }
            });
          }
          else
          {
            // If the explanation dialog was already shown during this request, the notice dialog
            // opens directly.
            FragmentFactory.showNoticeDialog((AppCompatActivity)getActivity());
          }
        }
        // The denial is recorded after the check above. As a result the first denial never leads
        // to the settings notice, and the next request goes through the explanation dialog.
        AppPreferences.setDeniedStorageAccess(getActivity());
      }
    }
    else
    {
      super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    }
  }

  @Override
  public void onClick(View paramView)
  {
    // Clicks are ignored once the fragment is detached, its activity is finishing, or no item is
    // set.
    if ((isAdded()) && (getActivity() != null) && (!getActivity().isFinishing()) && (this.storeItem != null))
    {
      // The buy, download, unlock and use ids are assigned to the button by updateButtons.
      switch (paramView.getId())
      {
      case R.id.store_back:
        FragmentFactory.removeFragment((AppCompatActivity)getActivity(), getClass());
        break;
      case R.id.store_id_buy:
        if (PermissionUtils.hasStoragePermission(getContext()))
        {
          CloudStoreManager.getInstance();
          CloudStoreManager.buyItem(getActivity(), this.storeItem.packageId);
          break;
        }
        this.pendingAction = 3;
        requestStoragePermission();
        break;
      case R.id.store_id_download:
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Click_Store_Detail", "Download");
        // Download checks the network before permission. Unlock does the opposite: it checks
        // permission first and the network only once permission is granted.
        if (!com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext()))
        {
          Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, 1).show();
          break;
        }
        if (PermissionUtils.hasStoragePermission(getActivity()))
        {
          CloudStoreManager.getInstance().downloadItem(this.storeItem);
          break;
        }
        this.pendingAction = 1;
        requestStoragePermission();
        break;
      case R.id.store_id_unlock:
        FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Click_Store_Detail", "ClickUnlock");
        if (PermissionUtils.hasStoragePermission(getContext()))
        {
          if (!com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext()))
          {
            Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, 1).show();
            break;
          }
          // Unlock starts the same download, but only after a one-second delay on the main
          // handler.
          CollageMakerApplication.getMainHandler().postDelayed(new Runnable()
          {
            @Override
            public final void run()
            {
              CloudStoreManager.getInstance().downloadItem(StoreDetailFragment.this.storeItem);
            }
          }
          , 1000L);
          break;
        }
        this.pendingAction = 2;
        requestStoragePermission();
        break;
      case R.id.store_id_use:
        useStoreItem();
        break;
      case R.id.store_more:
        {
          FirebaseAnalyticsHelper.logSelectContent(getActivity(), "Click_Store_Detail", "More");
          // The detail screen is removed before the full store opens at the subclass's tab.
          FragmentFactory.removeFragment((AppCompatActivity)getActivity(), getClass());
          Intent localIntent = new Intent(getContext(), StoreActivity.class);
          localIntent.putExtra("EXTRA_KEY_STORE_TAB", getStoreTab());
          getActivity().startActivity(localIntent);
          break;
        }
      default:
        break;
      }
    }
  }

  /**
   * Each download callback ignores events for other packages and refreshes the button for its own.
   */
  @Override
  public final void onDownloadStart(String paramString)
  {
    if ((this.storeItem != null) && (TextUtils.equals(this.storeItem.packageName, paramString)))
      updateButtons();
  }

  @Override
  public final void onDownloadProgress(String paramString, int paramInt)
  {
    if ((this.storeItem != null) && (TextUtils.equals(this.storeItem.packageName, paramString)))
      updateButtons();
  }

  @Override
  public final void onDownloadSuccess(String paramString)
  {
    if ((this.storeItem != null) && (TextUtils.equals(this.storeItem.packageName, paramString)))
    {
      updateButtons();
      // The fragment closes itself only after its item downloads successfully and the flag is set.
      if (this.closeWhenDownloadOk)
        FragmentFactory.removeFragment((AppCompatActivity)getActivity(), getClass());
    }
  }

  @Override
  public final void onDownloadFailed(String paramString)
  {
    if ((this.storeItem != null) && (TextUtils.equals(this.storeItem.packageName, paramString)))
      updateButtons();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString)
  {
    // Only keys for this package or for remove-ads matter. The listener exists only while an item
    // is set, because it is registered in onViewCreated only when storeItem is non-null.
    if ((TextUtils.equals(paramString, this.storeItem.packageName)) || (TextUtils.equals(paramString, "bodyeditor.removeads")))
    {
      // The remove-ads purchase is read from the billing preferences and counts as absent when the
      // key is missing.
      boolean bool = IabPreferences.getPreferences(getContext()).getBoolean("bodyeditor.removeads", false);
      boolean visible = (!bool) && (this.storeItem.activeType == 1);
      UiUtils.setVisible(this.removeAdsIcon, visible);
      updateButtons();
    }
  }

  /**
   * Tab index sent as EXTRA_KEY_STORE_TAB when "more" opens the full store.
   */
  abstract int getStoreTab();

  /**
   * Called from onViewCreated with the saved state, before the item is checked.
   */
  abstract void initView(Bundle paramBundle);

  /**
   * Runs when the button is in its "use" state.
   */
  abstract void useStoreItem();

  /**
   * Row for one image. The image, loading and reload views are passed to StoreBannerTarget in
   * onBindViewHolder.
   */
  protected final class ImageViewHolder extends RecyclerView.ViewHolder
  {
    protected final ImageView image;
    final View loadingView;
    final View reloadView;

    ImageViewHolder(View paramView)
    {
      super(paramView);
      this.image = ((ImageView)paramView.findViewById(R.id.store_image));
      this.loadingView = paramView.findViewById(R.id.image_loading);
      this.reloadView = paramView.findViewById(R.id.image_reload);
    }
  }

  /**
   * Description row with title, size line and a colour swatch used only for colour items.
   */
  final class TextViewHolder extends RecyclerView.ViewHolder
  {
    final TextView titleView;
    final TextView sizeView;
    final View colorView;

    TextViewHolder(View paramView)
    {
      super(paramView);
      this.titleView = ((TextView)paramView.findViewById(R.id.store_title));
      this.sizeView = ((TextView)paramView.findViewById(R.id.store_size));
      this.colorView = paramView.findViewById(R.id.store_color);
    }
  }

  /**
   * Rows are header rows followed by sample images. isFilterMode is true for a
   * StickerDetailFragment and adds a head-image row, giving two header rows. isLayoutMode is true
   * for a StoreFilterDetailFragment and moves the description to the last row.
   */
  private final class StoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  {
    final int headerCount;
    private boolean isFilterMode;
    private boolean isLayoutMode;
    private int itemMargin;
    private SalePage mSalePage;
    private int screenWidth;

    StoreDetailAdapter(SalePage paramSalePage)
    {
      this.mSalePage = paramSalePage;
      this.screenWidth = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
      this.isFilterMode = (StoreDetailFragment.this instanceof StickerDetailFragment);
      this.isLayoutMode = (StoreDetailFragment.this instanceof StoreFilterDetailFragment);
      // Side margin in total: 20dp in layout mode and 45dp otherwise, split evenly left and right.
      this.itemMargin = DimensionUtils.dpToPx(StoreDetailFragment.this.getContext(), this.isLayoutMode ? 20.0F : 45.0F);
      this.headerCount = (this.isFilterMode ? 2 : 1);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      // Outside layout mode the view type equals the position. Position 0 uses item_store_image,
      // position 1 is the description, and later positions use item_store_image2.
      if (paramInt == 1)
        return new TextViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_store_desc, paramViewGroup, false));
      if (paramInt == 0)
        return new ImageViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_store_image, paramViewGroup, false));
      return new ImageViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_store_image2, paramViewGroup, false));
    }

    @Override
    public final int getItemViewType(int paramInt)
    {
      // In layout mode the description comes last, all other rows are images
      if (this.isLayoutMode)
      {
        // With 4 rows in layout mode, positions 0 to 2 are images (type 0) and position 3 is the
        // description (type 1).
        if (paramInt == getItemCount() - 1)
          paramInt = 1;
        else
          paramInt = 0;
      }
      return paramInt;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      if ((paramViewHolder instanceof TextViewHolder))
      {
        // The description stays unbound when no localized text was found.
        if ((StoreDetailFragment.this.storeItem != null) && (StoreDetailFragment.this.storeInfo != null))
        {
          TextViewHolder localTextViewHolder = (TextViewHolder)paramViewHolder;
          localTextViewHolder.titleView.setText(UiUtils.capitalizeWords(StoreDetailFragment.this.storeInfo.title));
          if ((StoreDetailFragment.this.storeItem instanceof StoreColorItem))
          {
            localTextViewHolder.itemView.setPadding(DimensionUtils.dpToPx(StoreDetailFragment.this.getContext(), 2.5F), DimensionUtils.dpToPx(StoreDetailFragment.this.getContext(), 20.0F), DimensionUtils.dpToPx(StoreDetailFragment.this.getContext(), 2.5F), 0);
            UiUtils.setVisible(localTextViewHolder.colorView, true);
            // The item's color string goes to Color.parseColor, which throws on a format it does
            // not recognize.
            localTextViewHolder.colorView.setBackgroundColor(Color.parseColor(((StoreColorItem)StoreDetailFragment.this.storeItem).color));
            // The size line joins the count text with a range. For a count of 12 and letter "A",
            // the range part reads "A1-A12".
            UiUtils.setTextIfNotEmpty(localTextViewHolder.sizeView, StoreDetailFragment.this.getString(R.string.filter_count_desc, Integer.valueOf(StoreDetailFragment.this.storeItem.count)) + "  " + ((StoreColorItem)StoreDetailFragment.this.storeItem).letter + "1-" + ((StoreColorItem)StoreDetailFragment.this.storeItem).letter + StoreDetailFragment.this.storeItem.count);
          }
          else
          {
            UiUtils.setVisible(localTextViewHolder.colorView, false);
            localTextViewHolder.sizeView.setText(StoreDetailFragment.this.getString(R.string.pack_size, this.mSalePage.packageSize));
          }
        }
      }
      else
      {
        AspectRatio localAspectRatio;
        String str;
        // In filter mode, position 0 is the head image, position 1 the description, and position n
        // from 2 on maps to sampleImages[n - 2]. In layout mode, row n maps straight to
        // sampleImages[n].
        if (this.isFilterMode)
        {
          if (paramInt == 0)
          {
            str = this.mSalePage.headImageUrl;
            localAspectRatio = this.mSalePage.headImageSize;
          }
          else
          {
            Pair localPair = this.mSalePage.sampleImages.get(paramInt - 2);
            str = (String)localPair.first;
            localAspectRatio = (AspectRatio)localPair.second;
          }
        }
        else
        {
          Pair localPair = this.mSalePage.sampleImages.get(paramInt);
          str = (String)localPair.first;
          localAspectRatio = (AspectRatio)localPair.second;
        }
        ImageViewHolder localImageViewHolder = (ImageViewHolder)paramViewHolder;
        // Width is the screen width minus the margin; height keeps the image's ratio. On a 1080px
        // screen at density 3, 45dp gives 135px, so width is 945. A 4:3 image then gets round(945
        // × 3 / 4) = 709, with 67px on each side.
        int i = this.screenWidth - this.itemMargin;
        RecyclerView.LayoutParams localLayoutParams = (RecyclerView.LayoutParams)paramViewHolder.itemView.getLayoutParams();
        localLayoutParams.width = i;
        localLayoutParams.height = Math.round((float)i * localAspectRatio.getHeight() / localAspectRatio.getWidth());
        localLayoutParams.leftMargin = (this.itemMargin / 2);
        localLayoutParams.rightMargin = (this.itemMargin / 2);
        // The source is cached on disk and a white placeholder (-1) shows while loading.
        // StoreBannerTarget receives the URL along with the loading and reload views.
        Glide.with(StoreDetailFragment.this).load(str).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(new ColorDrawable(-1)).dontAnimate().into(new StoreBannerTarget(localImageViewHolder.image, localImageViewHolder.loadingView, localImageViewHolder.reloadView, str));
      }
    }

    @Override
    public final int getItemCount()
    {
      // Counts the sample images plus header rows, or only the header rows when the page or its
      // sample list is null. Filter mode with 5 samples gives 7 rows.
      return (this.mSalePage != null) && (this.mSalePage.sampleImages != null) ? this.mSalePage.sampleImages.size() + this.headerCount : this.headerCount;
    }
  }
}
