/*
 * Keeps one native card ad slot per integer type (types 1 to 4 appear here), loads each through
 * AdSourceBuilder on the current activity, and keeps the loaded view for showCard to place in a
 * FrameLayout. A main-looper handler uses each message's what as the type and reloads that slot.
 * Showing a card of any type but 1 schedules a reload after refreshInterval; a failed or too-short
 * load schedules one after failRefreshInterval unless the type is disabled. preload and refresh
 * re-enable a type. releaseAll detaches the views and drops every slot and pending message.
 */
package com.jalralin.collagemaker.advertisement.card;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.advertisement.AdSourceBuilder;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.config.AdSwitch;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;
import com.obrobex.baseadlib.a.b.d;

import java.util.ArrayList;

public final class CardAdManager {
  /**
   * A slot whose view is null is still loading; a missing slot means the next message or preload
   * starts a fresh load.
   */
  private SparseArray<CardSlot> slots = new SparseArray<>();
  /**
   * Time of the last showCard for each type, which refresh uses to work out the remaining delay;
   * type 1 is never stamped.
   */
  private SparseArray<Long> slotTimes = new SparseArray<>();
  /**
   * Types whose failure and no-activity retries are suppressed.
   */
  private ArrayList<Integer> disabledTypes = new ArrayList<>();
  private static CardAdManager instance;
  private OnCardLoadListener listener;
  /**
   * Millisecond delays read from remote config, defaulting to 60000 and 10000.
   */
  private long refreshInterval = com.obrobex.baseadlib.config.RemoteConfigHelper.getInt(CollageMakerApplication.getAppContext(), "cardRefreshInterval", 60000);
  private long failRefreshInterval = com.obrobex.baseadlib.config.RemoteConfigHelper.getInt(CollageMakerApplication.getAppContext(), "cardFailRefreshInterval", 10000);

  private Handler handler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {
      try {
        if (!AdSwitch.getInstance(CollageMakerApplication.getAppContext()).isAdEnabled()) {
          return;
        }

        // With no current activity the slot is dropped and the message is re-sent after
        // failRefreshInterval, so the reload waits until an activity exists.
        if (AppConfig.currentActivity == null) {
          int type = msg.what;
          slots.remove(type);
          if (!disabledTypes.contains(type)) {
            removeMessages(type);
            sendEmptyMessageDelayed(type, failRefreshInterval);
          }
          return;
        }

        CardSlot cardSlot = slots.get(msg.what);
        // Calls a on any previous loader of this type with the activity before a new slot replaces
        // it.
        if (cardSlot != null && cardSlot.loader != null) {
          cardSlot.loader.a(AppConfig.currentActivity);
        }
        cardSlot = new CardSlot(msg.what);
        slots.put(msg.what, cardSlot);

        loadAd(AppConfig.currentActivity, cardSlot);
      } catch (Throwable e) {
        e.printStackTrace();
        ShareUtils.reportException(e);
      }
    }
  };

  private CardAdManager() {

  }

  public static synchronized CardAdManager getInstance() {
    if (instance == null) {
      instance = new CardAdManager();
    }
    return instance;
  }

  private final class CardSlot {
    public com.obrobex.baseadlib.a.a.c_2 loader;
    public View view;
    public d listener;
    public int type;

    CardSlot(int type) {
      this.type = type;
    }
  }

  public void setListener(OnCardLoadListener listener) {
    this.listener = listener;
  }

  public void preload(int type) {
    if (!AdSwitch.getInstance(CollageMakerApplication.getAppContext()).isAdEnabled()) {
      return;
    }

    if (AppConfig.currentActivity == null) {
      AnalyticsTracker.trackEvent(CollageMakerApplication.getAppContext(), "CardAdManager", "preload", "NoContext");
      return;
    }

    // An existing slot, loaded or still loading, makes preload do nothing, so repeated calls never
    // start duplicate loads.
    CardSlot cardSlot = slots.get(type);
    if (cardSlot != null) {
      return;
    }

    try {
      // Integer.valueOf makes remove drop the matching element rather than the element at index
      // type.
      disabledTypes.remove(Integer.valueOf(type));
      cardSlot = new CardSlot(type);
      slots.put(type, cardSlot);

      loadAd(AppConfig.currentActivity, cardSlot);
    } catch (Throwable e) {
      e.printStackTrace();
      ShareUtils.reportException(e);
    }
  }

  public boolean showCard(FrameLayout adLayout, int type) {
    if (!AdSwitch.getInstance(CollageMakerApplication.getAppContext()).isAdEnabled()) {
      return false;
    }

    boolean isAdShow = false;
    CardSlot cardSlot = slots.get(type);
    if (cardSlot != null && cardSlot.view != null) {
      isAdShow = true;
    }
    if (isAdShow) {
      isAdShow = false;
      CardSlot slot = slots.get(type);
      if (slot != null && adLayout != null) {
        View adView = slot.view;
        if (adView != null) {
          View imageView = adView.findViewById(R.id.ad_cover_mediaview);
          if (imageView != null) {
            int width = 0;
            // At a screen width of 1080 px, type 2 gives 972, type 4 gives 1080 - 96 = 984 when 32
            // dp is 96 px, and type 3 gives (1080 - 135) / 2 = 472.
            if (type == 2) {
              width = (int) (DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) * 0.9);
            } else if (type == 4) {
              width = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) - DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 32f);
            } else if (type == 3) {
              width = (DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) - DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 45f)) / 2;
            }
            if (width != 0) {
              ViewGroup.LayoutParams params = imageView.getLayoutParams();
              params.width = width;
              // Integer math: a width of 972 gives 972 * 627 / 1200 = 507.
              params.height = width * 627 / 1200;
              imageView.setLayoutParams(params);
            }
          }
          isAdShow = true;
          // A cached view may still sit in an earlier container and must be detached first,
          // because addView throws IllegalStateException for a child that already has a parent.
          ViewGroup parent = (ViewGroup) adView.getParent();
          if (parent != null) {
            parent.removeView(adView);
          }
          adLayout.removeAllViews();
          adLayout.addView(adView);
          adLayout.setVisibility(View.VISIBLE);
          adView.setVisibility(View.VISIBLE);

          // The layout starts transparent at four-fifths of the screen height, then slides to
          // translationY 0 while fading in over 800 ms.
          adLayout.setAlpha(0f);
          adLayout.setY(DimensionUtils.getScreenHeight(CollageMakerApplication.getAppContext()) * 4 / 5);
          adLayout.animate().translationY(0).alpha(1f).setDuration(800).start();
        }
      }

      if (isAdShow) {
        if (type != 1) {
          handler.removeMessages(type);
          handler.sendEmptyMessageDelayed(type, refreshInterval);
          slotTimes.put(type, System.currentTimeMillis());
        }
        return true;
      }
    }
    return false;
  }

  public void releaseCard() {
      // Only the type 4 view is detached; its slot is kept, so a later showCard can attach the
      // same view again.
      CardSlot slot = slots.get(4);
      if (slot != null) {
          UiUtils.removeFromParent(slot.view);
      }
  }

  private void loadAd(Activity context, CardSlot cardSlot) {
    cardSlot.listener = new d() {
      int type = cardSlot.type;

      @Override
      public void a(View view) {
        LogUtils.info("CardAdManager", "onAdLoad type = "+type);
        // non-main cards whose measured height is too small are discarded and reloaded later
        if (type != 1 && UiUtils.measureView(view)[1] <= DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 150f)) {
          // At 3x density the 150 dp limit is 450 px, so a view measuring 450 px or less is
          // dropped.
          slots.remove(type);
          if (!disabledTypes.contains(type)) {
            handler.removeMessages(type);
            handler.sendEmptyMessageDelayed(type, failRefreshInterval);
          }
          return;
        }

        // The view is stored only if a slot for this type still exists when the load finishes.
        CardSlot slot = slots.get(type);
        if (slot != null) {
          slot.view = view;
        }

        if (listener != null) {
          listener.onCardReady(type);
        }
      }

      @Override
      public void a(com.obrobex.baseadlib.ads.AdError adError) {
        LogUtils.info("CardAdManager", "onAdLoadFailed type = "+type);
        slots.remove(type);
        if (!disabledTypes.contains(type)) {
          handler.removeMessages(type);
          handler.sendEmptyMessageDelayed(type, failRefreshInterval);
        }
      }

      @Override
      public void a(Context context) {
        String ac = "Click_Result";
        String lb = "CardAd";
        // Type 2 changes the action label and type 1 changes the content label; the other types
        // log Click_Result with CardAd.
        if(type == 2){
          ac = "Click_Main";
        }else if(type == 1){
          lb = "SelfCard";
        }
        FirebaseAnalyticsHelper.logSelectContent(context, ac, lb);
      }
    };
    com.obrobex.baseadlib.ads.AdUnitList adList = new com.obrobex.baseadlib.ads.AdUnitList(cardSlot.listener);

    // The loader is kept on the slot so a later reload or releaseAll can reach it.
    cardSlot.loader = new com.obrobex.baseadlib.a.a.c_2(context, AdSourceBuilder.addCardAds(context, adList, cardSlot.type));
  }

  /**
   * With no slot, a load is posted at once; a shown card reloads refreshInterval after its last
   * show. For example, with an interval of 60000 and a show 20000 ms ago the delay is 40000, and
   * the delay is 0 once overdue. A slot that is loaded but never shown, or still loading, is left
   * alone.
   */
  public void refresh(Integer type) {
    disabledTypes.remove(type);

    CardSlot slot = slots.get(type);
    if (slot == null) {
      handler.removeMessages(type);
      handler.sendEmptyMessage(type);
    } else if (slot.view != null && slotTimes.get(type) != null && slotTimes.get(type) != 0) {
      handler.removeMessages(type);
      handler.sendEmptyMessageDelayed(type, Math.max(0, refreshInterval + slotTimes.get(type) - System.currentTimeMillis()));
    }
  }

  /**
   * Pending reloads are dropped, but a later showCard still schedules one.
   */
  public void disable(int type) {
    handler.removeMessages(type);
    if (!disabledTypes.contains(type)) {
      disabledTypes.add(type);
    }
  }

  public void releaseAll() {
    // Types outside 1 to 4 get no view detach or loader call, yet are still cleared below;
    // disabledTypes is kept.
    for (int type : new int[] {1, 2, 3, 4}) {
      CardSlot slot = slots.get(type);
      if (slot == null) {
        continue;
      }
      UiUtils.removeFromParent(slot.view);
      if (slot.loader != null) {
        slot.loader.a(AppConfig.currentActivity);
      }
    }
    slots.clear();
    slotTimes.clear();
    handler.removeCallbacksAndMessages(null);
  }

  public interface OnCardLoadListener {
    void onCardReady(int type);
  }
}
