/*
 * Holds one lazily built, shared thumbnail loader backed by a memory-only image cache;
 * getThumbCache creates it on first use, and releaseThumbCache flushes, closes and drops it so the
 * next get builds a fresh one.
 */
package com.jalralin.collagemaker.activity.gallery.helper;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.cache.ImageFetcher;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public final class ThumbnailCacheHolder {
  private static ImageFetcher diskCache = null;
  private static ThumbnailLoader thumbCache = null;
  @SuppressWarnings("unused")
  private static float scale = 0.35f;

  public static ThumbnailLoader getThumbCache()
  {
    if (thumbCache == null)
    {
      final ImageCache.CacheParams cacheParams = new ImageCache.CacheParams(CollageMakerApplication.getAppContext(), "thumbs");
      // Disk caching is switched off before the defaults are applied, so the cache named thumbs
      // lives in memory only.
      cacheParams.diskCacheEnabled = false;
      cacheParams.applyDefaults();
      thumbCache = new ThumbnailLoader(CollageMakerApplication.getAppContext());
      thumbCache.addImageCache(cacheParams);
    }
    return thumbCache;
  }

  public static void releaseThumbCache()
  {
    if (thumbCache != null)
    {
      thumbCache.flushCache();
      thumbCache.closeCache();
      thumbCache = null;
    }
  }

  public static void setScale(float scale)
  {
    ThumbnailCacheHolder.scale = scale;
  }
}
