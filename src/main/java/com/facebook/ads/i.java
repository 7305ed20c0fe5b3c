/*
 * Loads and shows an interstitial ad for one placement. Each load builds a new internal ad object
 * with the screen's display metrics and the options, registers a callback that forwards clicks,
 * impressions, errors, display, load and dismissal to the listener, then requests the ad with an
 * optional bid. Load completion sets adLoaded, d() consumes it and sets interstitialShowing, and
 * dismissal clears that flag and drops the internal object.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.EnumSet;

public final class i implements Ad
{
  private static final com.facebook.ads.internal.q.f adType = com.facebook.ads.internal.q.f.ADS;
  private InterstitialAdListener adListener;
  private final Context context;
  private boolean interstitialShowing;
  private boolean adLoaded;
  private com.facebook.ads.internal.a_2 internalAd;
  private final String placementId;
  
  public final void b()
  {
    loadAdInternal(EnumSet.of(h.NONE), null);
  }
  
  @Override
  public final void a()
  {
    // Does nothing when no internal object exists; otherwise calls b(true) on it and forgets it,
    // so a later d() fails until a new load completes.
    if (this.internalAd != null)
    {
      this.internalAd.b(true);
      this.internalAd = null;
      this.adLoaded = false;
    }
  }
  
  public i(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.placementId = paramString;
  }
  
  public final void a(InterstitialAdListener paramInterstitialAdListener)
  {
    this.adListener = paramInterstitialAdListener;
  }
  
  public final void a(String paramString)
  {
    loadAdInternal(EnumSet.of(h.NONE), paramString);
  }
  
  private void loadAdInternal(EnumSet<h> adOptions, String bid)
  {
    // Cleared before the showing check, so even a rejected load makes c() report false.
    this.adLoaded = false;
    // A load while the interstitial is on screen is logged and reported as
    // LOAD_CALLED_WHILE_SHOWING_INTERSTITIAL, and the showing internal object is kept.
    if (this.interstitialShowing)
    {
      com.facebook.ads.internal.r.d.a_2.a(new com.facebook.ads.internal.q.d(com.facebook.ads.internal.q.a_2.NO_ADAPTER_ON_LOAD, "interstitial load called while showing interstitial "), this.context);
      if (this.adListener != null) {
        this.adListener.onError(this, new AdError(com.facebook.ads.internal.q.a_2.LOAD_CALLED_WHILE_SHOWING_INTERSTITIAL.a(), com.facebook.ads.internal.q.a_2.LOAD_CALLED_WHILE_SHOWING_INTERSTITIAL.b()));
      }
      return;
    }
    if (this.internalAd != null)
    {
      this.internalAd.d();
      this.internalAd = null;
    }
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    this.internalAd = new com.facebook.ads.internal.a_2(this.context, this.placementId, com.facebook.ads.internal.q.i.a(displayMetrics), com.facebook.ads.internal.q.b_2.INTERSTITIAL, com.facebook.ads.internal.q.g.INTERSTITIAL, adType, true, adOptions);
    this.internalAd.a(new com.facebook.ads.internal.adapters.f()
    {
      @Override
      public final void a(View view) {}
      
      @Override
      public final void a()
      {
        if (i.this.adListener != null) {
          i.this.adListener.onAdClicked(i.this);
        }
      }
      
      @Override
      public final void b()
      {
        if (i.this.adListener != null) {
          i.this.adListener.onLoggingImpression(i.this);
        }
      }
      
      @Override
      public final void a(com.facebook.ads.internal.q.c_2 errors)
      {
        if (i.this.adListener != null) {
          i.this.adListener.onError(i.this, AdError.a(errors));
        }
      }
      
      @Override
      public final void c()
      {
        if (i.this.adListener != null) {
          i.this.adListener.onInterstitialDisplayed(i.this);
        }
      }
      
      @Override
      public final void a(com.facebook.ads.internal.adapters.a_2 ad)
      {
        // Only this callback sets adLoaded to true, so d() succeeds only after the current request
        // has reported a load.
        adLoaded = true;
        if (adListener != null) {
          adListener.onAdLoaded(i.this);
        }
      }
      
      @Override
      public final void d()
      {
        // Clearing the showing flag lets the next load through; the internal object is released as
        // loadAdInternal does.
        interstitialShowing = false;
        if (internalAd != null)
        {
          internalAd.d();
          internalAd = null;
        }
        if (adListener != null) {
          adListener.onInterstitialDismissed(i.this);
        }
      }
    });
    this.internalAd.a(bid);
  }
  
  public final boolean c()
  {
    return this.adLoaded;
  }
  
  /**
   * Without a loaded ad the listener gets AdError.e and false is returned; otherwise adLoaded is
   * cleared, so each completed load allows one show.
   */
  public final boolean d()
  {
    if (!this.adLoaded)
    {
      if (this.adListener != null) {
        this.adListener.onError(this, AdError.e);
      }
      return false;
    }
    this.internalAd.c();
    this.interstitialShowing = true;
    this.adLoaded = false;
    return true;
  }
}
