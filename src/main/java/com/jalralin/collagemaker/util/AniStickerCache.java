/*
 * Singleton bitmap loader for sticker images stored as assets. It decodes them on the shared
 * background executor and keeps the results in a disk cache only, with memory caching turned off.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapLoader;
import com.jalralin.baseutils.cache.BitmapWorker;
import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.executor.AppExecutors;
import com.jalralin.baseutils.utils.AssetBitmapUtils;
import com.jalralin.baseutils.utils.DimensionUtils;

import java.util.concurrent.Executor;

public class AniStickerCache extends BitmapLoader {

  private static AniStickerCache sInstance;

  /**
   * Lazy creation with a double check under the class lock; the context passed on the first call
   * is the one kept, and later contexts are ignored.
   */
  public static AniStickerCache getInstance(final Context context)
  {
    if (sInstance == null) {
      synchronized (AniStickerCache.class) {
        if (sInstance == null) {
          sInstance = new AniStickerCache(context);
        }
      }
    }
    return sInstance;
  }

  private AniStickerCache(Context context)
  {
    super(context);

    ImageCache.CacheParams cacheParams;
    // Unless the device is internal-storage-only, the cache goes in the ShareUtils disk cache
    // directory; otherwise it uses a named cache directory built from the context.
    if (!DimensionUtils.isInternalStorageOnly(context)) {
      String path = ShareUtils.getDiskCacheDir(context);
      cacheParams = new ImageCache.CacheParams(path);
    } else {
      cacheParams = new ImageCache.CacheParams(context, "aniStickerCacge");
    }
    // Memory caching is switched off before applyDefaults() so the setting is in place when the params
    // initialise.
    cacheParams.memoryCacheEnabled = false;
    cacheParams.applyDefaults();
    addImageCache(cacheParams);
  }

  @Override
  protected final Executor getExecutor()
  {
    return AppExecutors.BACKGROUND_EXECUTOR;
  }

  @Override
  protected final Bitmap processBitmap(Object data, int reqWidth, int reqHeight,
                                BitmapWorker.LoadTask cacheParams)
  {
    String url = String.valueOf(data);
    String urlPath = url.replace("file:///android_asset/", "");
    return AssetBitmapUtils.decodeSampledBitmap(context, urlPath, reqWidth, reqHeight);

  }

}
