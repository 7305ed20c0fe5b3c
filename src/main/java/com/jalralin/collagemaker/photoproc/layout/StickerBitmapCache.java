/*
 * Keeps a process-wide static cache of decoded sticker bitmaps keyed by URI string, with their
 * decode options stored alongside. loadEmojiBitmap returns a cached valid bitmap, or decodes one
 * from assets or another URI and caches it. clearCache recycles every cached bitmap and empties
 * both maps, so bitmaps handed out earlier must not be drawn afterwards. The maps are plain
 * ArrayMaps with no locking.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.AssetBitmapUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.Iterator;
import java.util.Map;

public final class StickerBitmapCache {

  public static final ArrayMap<String, Bitmap> mBitmapCache = new ArrayMap<>();
  public static final ArrayMap<String, BitmapFactory.Options> mOptionsCache = new ArrayMap<>();


  public static float getStickerRatio(String mFileName) {

    if (!TextUtils.isEmpty(mFileName)) {
      return mFileName.contains("right_top_corner_mark") ? 0.43f
          : (mFileName.contains("sticker_") || mFileName.contains(".sticker") || mFileName
              .contains("file:///android_asset/")) ? 0.35f : 0.13f;
    } else {
      return 0.13f;
    }
  }




  /**
   * A null URI returns null. A cached entry that is no longer valid, such as a recycled bitmap, is
   * decoded again and replaced.
   */
  public static Bitmap loadEmojiBitmap(Context context, Uri stickerUri) {
    Bitmap bitmap = null;
    if (stickerUri != null) {
      bitmap = StickerBitmapCache.mBitmapCache.get(stickerUri.toString());
      if (BitmapUtils.isBitmapValid(bitmap)) {
        return bitmap;
      } else {
        BitmapFactory.Options options;
        LogUtils.e("ItemStickerHelper", "Get Emoji Bitmap From Disk!");
        if (stickerUri != null) {
          options = new BitmapFactory.Options();
          options.inSampleSize = 1;
          bitmap = StickerBitmapCache.decodeBitmap(context, options, stickerUri);
          // The options are stored even when decoding fails.
          StickerBitmapCache.mOptionsCache.put(stickerUri.toString(), options);
        } else {
          bitmap = null;
        }
        // Only valid bitmaps are cached, so a failed decode is attempted again on the next call.
        if (BitmapUtils.isBitmapValid(bitmap) && BitmapUtils.isBitmapValid(bitmap) && stickerUri != null) {
          LogUtils.e("ItemStickerHelper", "Add Emoji Bitmap To Cache!");
          StickerBitmapCache.mBitmapCache.put(stickerUri.toString(), bitmap);
        }
      }
    }

    return bitmap;
  }

  private static Bitmap decodeBitmap(Context context, BitmapFactory.Options options, Uri stickerUri) {
    Bitmap bitmap = null;
    if (stickerUri != null && !TextUtils.isEmpty(stickerUri.toString())) {
      // For asset URIs the prefix is stripped to leave the asset-relative path for
      // AssetBitmapUtils; every other URI goes through BitmapUtils.
      if (stickerUri.toString().startsWith("file:///android_asset/")) {
        bitmap = AssetBitmapUtils.decodeFromAssets(context,
            stickerUri.toString().replaceAll("file:///android_asset/", ""), options, 2);
      } else {
        try {
          bitmap = BitmapUtils
              .decodeBitmap(context, stickerUri, options, 1);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
          System.gc();

          // Retry with a larger sample size after running out of memory
          try {
            // If this retry also runs out of memory, the error is swallowed and null is returned.
            bitmap = BitmapUtils
                .decodeBitmap(context, stickerUri, options, 2);
          } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
          }
        }
      }
    } else {
      LogUtils.e("ItemStickerHelper", "loadBitmap failed: uri == null");
    }

    return bitmap;
  }

  public static void clearCache() {
    Map.Entry cacheEntry;
    // Recycling before the maps are cleared frees each bitmap's pixels. Entries that are already
    // invalid are skipped.
    for (Iterator it = StickerBitmapCache.mBitmapCache.entrySet().iterator(); it.hasNext(); ) {
      cacheEntry = (Map.Entry) it.next();
      Bitmap bitmap = (Bitmap) cacheEntry.getValue();
      if (BitmapUtils.isBitmapValid(bitmap)) {
        bitmap.recycle();
      }
    }

    StickerBitmapCache.mBitmapCache.clear();
    StickerBitmapCache.mOptionsCache.clear();
    LogUtils.e("ItemStickerHelper", "Sticker Bitmap Cache destroy");
  }
}
