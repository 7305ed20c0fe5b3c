package com.jalralin.collagemaker.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.CacheExecutors;
import com.jalralin.baseutils.cache.ImageLoader;
import com.jalralin.baseutils.cache.disk.ImageCacheParams;
import com.jalralin.baseutils.cache.load.LoadRequest;
import com.jalralin.baseutils.utils.AssetBitmapUtils;
import com.jalralin.baseutils.utils.DimensionUtils;

import java.util.concurrent.Executor;

public class AniStickerCache extends ImageLoader {

  private static AniStickerCache sInstance;

  /**
   * Lazily creates one shared instance; later calls ignore their context argument.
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

    ImageCacheParams cacheParams;
    // Use the disk cache directory unless the device is internal-storage-only, then a named
    // internal cache.
    if (!DimensionUtils.isInternalStorageOnly(context)) {
      String path = ShareUtils.getDiskCacheDir(context);
      cacheParams = new ImageCacheParams(path);
    } else {
      cacheParams = new ImageCacheParams(context, "aniStickerCacge");
    }
    // Memory caching is switched off before init() so the setting is in place when the params
    // initialise.
    cacheParams.memoryCacheEnabled = false;
    cacheParams.init();
    setCacheParams(cacheParams);
  }

  @Override
  protected final Executor getExecutor()
  {
    return CacheExecutors.DEFAULT_EXECUTOR;
  }

  @Override
  protected final Bitmap decodeBitmap(Object data, int reqWidth, int reqHeight,
                                LoadRequest cacheParams)
  {
    String url = String.valueOf(data);
    String urlPath = url.replace("file:///android_asset/", "");
    return AssetBitmapUtils.decodeSampledBitmap(context, urlPath, reqWidth, reqHeight);

  }

}
