/*
 * Loads and shows a rewarded video ad for one placement. Each load destroys any previous internal
 * ad object, builds one with the rewarded-video types, passes it a flag, registers a callback that
 * forwards events to the listener, then requests it with an optional bid. On load completion the
 * callback hands videoListener to the adapter, records the video duration and sets adLoaded, which
 * d() consumes when showing.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class o implements Ad
{
  private static final String logTag = o.class.getSimpleName();
  private final Context context;
  boolean adLoaded = false;
  /**
   * Holds the duration from the last completed load; -1 until one completes, and not reset by
   * later loads or by a().
   */
  int videoDuration = -1;
  RewardedVideoAdListener listener;
  private com.facebook.ads.internal.a_2 internalAd;
  private final String placementId;
  /**
   * Only handed to the adapter inside the load callback, so it must be set before a load completes
   * to reach that adapter.
   */
  n videoListener;
  
  private void loadAdInternal(String bid, boolean paramBoolean)
  {
    try
    {
      // Passes false to the internal object's b(), whereas a() passes true.
      destroyInternal(false);
      this.adLoaded = false;
      this.internalAd = new com.facebook.ads.internal.a_2(this.context, this.placementId, com.facebook.ads.internal.q.h.REWARDED_VIDEO, com.facebook.ads.internal.q.b_2.REWARDED_VIDEO, com.facebook.ads.internal.q.g.INTERSTITIAL, com.facebook.ads.internal.q.f.ADS, true);
      // true only when the load comes from c(); a(String) and b() pass false.
      this.internalAd.a(paramBoolean);
      this.internalAd.a(new com.facebook.ads.internal.adapters.f()
      {
        @Override
        public final void h()
        {
          if ((listener instanceof q)) {}
        }
        
        @Override
        public final void a()
        {
          if (listener != null) {
            listener.onAdClicked(o.this);
          }
        }
        
        @Override
        public final void b()
        {
          if (listener != null) {
            listener.onLoggingImpression(o.this);
          }
        }
        
        @Override
        public final void g()
        {
          if ((listener instanceof q)) {}
        }
        
        @Override
        public final void a(com.facebook.ads.internal.q.c_2 errors)
        {
          if (listener != null) {
            listener.onError(o.this, AdError.a(errors));
          }
        }
        
        @Override
        public final void e()
        {
          if (listener != null) {
            listener.onRewardedVideoCompleted();
          }
        }
        
        @Override
        public final void f()
        {
          if (listener != null) {
            listener.onRewardedVideoClosed();
          }
        }
        
        @Override
        public final void a(com.facebook.ads.internal.adapters.a_2 ad)
        {
          com.facebook.ads.internal.adapters.k rewardedVideoAdapter = (com.facebook.ads.internal.adapters.k)ad;
          if (videoListener != null) {
            rewardedVideoAdapter.a(videoListener);
          }
          videoDuration = rewardedVideoAdapter.b();
          adLoaded = true;
          if (listener != null) {
            listener.onAdLoaded(o.this);
          }
        }
      });
      this.internalAd.a(bid);
      return;
    }
    catch (Exception e)
    {
      // Any exception while building or requesting is logged and reported as AdError.e instead of
      // propagating.
      Log.e(logTag, "Error loading rewarded video ad", e);
      if (this.listener != null) {
        this.listener.onError(this, AdError.e);
      }
    }
  }
  
  /**
   * Returns false with AdError.e unless a load has completed; after showing, adLoaded is cleared,
   * so each load allows one show.
   */
  public final boolean d()
  {
    if (!this.adLoaded)
    {
      if (this.listener != null) {
        this.listener.onError(this, AdError.e);
      }
      return false;
    }
    this.internalAd.a();
    this.internalAd.c();
    this.adLoaded = false;
    return true;
  }
  
  public o(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.placementId = paramString;
  }
  
  private final void destroyInternal(boolean paramBoolean)
  {
    if (this.internalAd != null)
    {
      this.internalAd.b(paramBoolean);
      this.internalAd = null;
    }
  }
  
  @Override
  public final void a()
  {
    destroyInternal(true);
    this.adLoaded = false;
  }
  
  public final void a(RewardedVideoAdListener paramRewardedVideoAdListener)
  {
    this.listener = paramRewardedVideoAdListener;
  }
  
  public final void a(String bid)
  {
    loadAdInternal(bid, false);
  }
  
  public final void b()
  {
    loadAdInternal(null, false);
  }
  
  public final void c()
  {
    loadAdInternal(null, true);
  }
  
  public final boolean e()
  {
    return this.adLoaded;
  }
}
