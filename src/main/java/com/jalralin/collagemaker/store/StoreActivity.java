/*
 * Shows the store as tabbed pages in a view pager and opens the tab the caller asked for; each
 * page gets the launching intent's extras plus a flag that hides its top bar. The back icon closes
 * the screen. Tapping restore shows a cancellable progress dialog and installs a one-shot init
 * listener on the billing manager before asking the cloud store manager to restore purchase state.
 * When the listener fires it refreshes the pages on success, reports the outcome, dismisses the
 * dialog and unregisters itself. finishWithResult returns a chosen item to the caller, and the
 * video ad manager is told when the screen resumes and pauses.
 */
package com.jalralin.collagemaker.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StoreTabPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConsumePurchasesFragment;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.jalralin.collagemaker.advertisement.VideoAdManager;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

public class StoreActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Kept as a field so the restore callback can refresh the pages once purchases come back.
   */
  StoreTabPagerAdapter pagerAdapter;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_store);
    // A fresh bundle covers a launch without extras, so the top-bar flag always has a bundle to go
    // into.
    paramBundle = new Bundle();
    int j = 0;
    // The tab index stays 0 when the intent or its extras are missing, or when the extra is
    // absent.
    int i = j;
    if (getIntent() != null)
    {
      i = j;
      if (getIntent().getExtras() != null)
      {
        paramBundle = getIntent().getExtras();
        i = getIntent().getIntExtra("EXTRA_KEY_STORE_TAB", 0);
      }
    }
    paramBundle.putBoolean("STORE_SHOW_TOPBAR", false);
    CustomTabLayout localCustomTabLayout = (CustomTabLayout)findViewById(R.id.store_tablayout);
    // Tabs scroll only when GraphicsManager reports more than one grid image item.
    if (GraphicsManager.getGridImageItemSize() > 1)
      localCustomTabLayout.enableScrolling();
    ViewPager localViewPager = (ViewPager)findViewById(R.id.store_viewpager);
    this.pagerAdapter = new StoreTabPagerAdapter(this, getSupportFragmentManager(), paramBundle);
    localViewPager.setAdapter(this.pagerAdapter);
    localCustomTabLayout.setupWithViewPager(localViewPager);
    // Tab indices count the body tab, which the adapter hides when several photos are edited.
    localViewPager.setCurrentItem(this.pagerAdapter.getCount() == 4 ? Math.max(0, i - 1) : i);
    findViewById(R.id.icon_back).setOnClickListener(this);
    findViewById(R.id.btn_restore).setOnClickListener(this);
    // A long press on restore opens the purchases screen, where a tapped purchase is consumed.
    findViewById(R.id.btn_restore).setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View paramView)
      {
        getSupportFragmentManager().beginTransaction()
            .add(R.id.full_screen_fragment_for_store, new ConsumePurchasesFragment(), ConsumePurchasesFragment.class.getName())
            .addToBackStack(null).commitAllowingStateLoss();
        return true;
      }
    });
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.btn_restore:
      {
        // Two select-content events are logged for one restore tap, under the labels Restore and
        // ReStore.
        FirebaseAnalyticsHelper.logSelectContent(this, "Click_Store", "Restore");
        FirebaseAnalyticsHelper.logSelectContent(this, "Click_Store", "ReStore");
        // The dialog can be cancelled by the user; the listener still dismisses it when the result
        // arrives.
        final ProgressDialog localProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_progress_title));
        localProgressDialog.setCancelable(true);
        // The listener is installed before restorePurchaseState is called, and it removes itself
        // after reporting, so one tap gives one toast.
        IabManager.getInstance(CollageMakerApplication.getAppContext()).setInitListener(new IabManager.InitListener()
        {
          @Override
          public final void onInitFinished(boolean paramBoolean)
          {
            if (paramBoolean)
            {
              // Refreshing the adapter lets the pages show items unlocked by the restored
              // purchases.
              if (StoreActivity.this.pagerAdapter != null)
                StoreActivity.this.pagerAdapter.notifyDataSetChanged();
              FirebaseAnalyticsHelper.logSelectContent(StoreActivity.this, "Store_Restore", "Success");
              Toast.makeText(CollageMakerApplication.getAppContext(), R.string.restore_success, 0).show();
            }
            else
            {
              FirebaseAnalyticsHelper.logSelectContent(StoreActivity.this, "Store_Restore", "Failed");
              Toast.makeText(CollageMakerApplication.getAppContext(), R.string.restore_failed, 0).show();
            }
            localProgressDialog.dismiss();
            IabManager.getInstance(CollageMakerApplication.getAppContext()).setInitListener(null);
          }
        });
        CloudStoreManager.getInstance().restorePurchaseState();
        break;
      }
    case R.id.icon_back:
      finish();
      break;
    default:
      break;
    }
  }

  /**
   * Result code -1 is Activity.RESULT_OK; the caller reads the item type, name and sticker subtype
   * from the extras.
   */
  public final void finishWithResult(String paramString, int paramInt1, int paramInt2)
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("STORE_AUTOSHOW_TYPE", paramInt1);
    localIntent.putExtra("STORE_AUTOSHOW_NAME", paramString);
    localIntent.putExtra("STICKER_SUB_TYPE", paramInt2);
    setResult(-1, localIntent);
    finish();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The ad manager receives this activity, paired with the onPause call below.
    VideoAdManager.getInstance().onResume(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    VideoAdManager.getInstance().onPause(this);
  }
}
