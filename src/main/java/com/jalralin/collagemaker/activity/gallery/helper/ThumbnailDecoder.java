/*
 * Static helpers for gallery thumbnails: decoding an item or path into an RGB_565 bitmap of a
 * requested size, choosing a thumbnail edge from the screen width, and testing bits of an int.
 */
package com.jalralin.collagemaker.activity.gallery.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.appdata.ImageItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ShareUtils;

public final class ThumbnailDecoder {
  /**
   * Returns null without decoding when either size is zero or negative or the source is null.
   */
  public static Bitmap decodeThumbnail(Context context, Object source, int w, int h)
  {
    Bitmap bmp = null;
    if (w > 0 && h > 0 && source != null)
    {
      String filePath;
      if (source instanceof ImageItem)
        filePath = ((ImageItem)source).getPath();
      else
        filePath = String.valueOf(source);

      // URIs for this app's own resources are parsed as they stand; any other path is turned into
      // a Uri by PathUtils.
      if (filePath.startsWith("android.resource://"+ShareUtils.getAppPackageName())){
        // RGB_565 uses two bytes per pixel and keeps no alpha.
        bmp = BitmapUtils.decodeBitmap(context, w, h, Uri.parse(filePath), Bitmap.Config.RGB_565);
      }else {
        bmp = BitmapUtils.decodeBitmap(context, w, h, PathUtils.stringToUri(filePath), Bitmap.Config.RGB_565);
      }
    }
    return bmp;
  }

  public static int getThumbSize(Context context)
  {
    int screenSize = 0;
    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    int deviceWidth = dm.widthPixels;
    // Width buckets: up to 480 gives 96, 481 to 768 gives 160, 769 to 1079 gives 200, and 1080 or
    // more gives 240, so a 720-pixel-wide screen gets 160.
    if (deviceWidth <= 480)
      screenSize = 96;
    else if ((480 < deviceWidth) && (deviceWidth <= 768))
      screenSize = 160;
    else if ((768 < deviceWidth) && (deviceWidth < 1080))
      screenSize = 200;
    else if (deviceWidth >= 1080)
      screenSize = 240;
    else
      screenSize = 96;
    return screenSize;
  }

  public static boolean hasFlag2Or4(int kind)
  {
    boolean result = false;
    // True if either bit is set: kind 2 or 6 gives true, kind 8 gives false.
    if (((kind & 0x4) == 4) || ((kind & 0x2) == 2))
      result = true;
    return result;
  }

  public static boolean hasFlag8(int kind)
  {
    return (kind & 0x8) == 8;
  }

  public static boolean hasFlag16(int kind)
  {
    return (kind & 0x10) == 16;
  }
}
