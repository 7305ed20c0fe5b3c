package com.jalralin.collagemaker.photoproc.layout;

import a.b.d_2;
import a.b.e_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Swaps the bitmap of a grid image item for an image file on disk and reports the start and end of
 * the swap through Callback.
 */
public final class ItemReplaceHelper {

  public static ItemReplaceHelper create(Context context, final Callback callback) {
    return new ItemReplaceHelper(context, callback);
  }

  private ItemReplaceHelper(Context context, Callback callback) {
    // Both are required; a null argument fails immediately rather than later inside replaceItem.
    if (context == null || callback == null) {
      throw new IllegalArgumentException("context or callback may not be null");
    }

    mContext = context;
    mCallback = callback;
    // This may still be null here; replaceItem looks the container up again before using it.
    mGridContainerItem = ItemUtils.getGridContainerItem();
  }

  @SuppressLint("CheckResult")
  public final boolean replaceItem(final GraphicItem item, final String path) {
    String tag = "ItemReplaceHelper";
    if (TextUtils.isEmpty(path) || !FileUtils.fileExists(path)) {
      LogUtils.e(tag, "processReplaceItem failed: path == null or file not exist");
      return false;
    } else if (!ItemUtils.isGridImageItem(item)) {
      LogUtils.e(tag, "processReplaceItem failed: item not a GridImageItem instance");
      return false;
    } else {
      if (mGridContainerItem == null) {
        mGridContainerItem = GraphicsItemManager.getInstance().getGridContainerItem();
      }

      if (mGridContainerItem == null) {
        LogUtils.e(tag, "processReplaceItem failed: " + "mGridContainerItem == null");
        return false;
      } else {
        // This is called only after every check has passed, so each start is paired with exactly
        // one onReplaceEnd from the success or the error handler.
        mCallback.onReplaceStart();
        // Load the new image off the main thread, then notify the callback on the main thread
        ((a.b.c_2) null).a(new e_2<Boolean>() {
          @Override
          public final void a(final d_2<Boolean> emitter) {
            String tag = "ItemReplaceHelper";
            // The old bitmaps are released before the new image is decoded, so both are not held
            // in memory at once.
            item.releaseBitmaps();
            item.setOrgUri(PathUtils.stringToUri(path));
            boolean initResult = false;

            try {
              mGridContainerItem.replaceImage(path, item.getGridItemInfo());
              initResult = item.initImage();
              LogUtils.e(tag, "replace item init result: " + initResult);
            } catch (OutOfMemoryError e) {
              // After OutOfMemoryError, whatever was partly loaded is dropped and gc is requested
              // before initImage is tried once more.
              item.releaseBitmaps();
              System.gc();
              LogUtils.e(tag, DimensionUtils.getErrorInfo(e));
              if (!initResult) {
                initResult = item.initImage();
              }

              LogUtils.e(tag, "occur OOM but again load, initResult:" + initResult);
            }

            // The layout is recomputed only when the new image loaded.
            if (initResult) {
              mGridContainerItem.updateLayout();
            }

            if (!initResult) {
              emitter.a(new Exception("replace item init failed"));
            } else {
              emitter.a(initResult);
            }
          }
        }).b(((a.b.g.a_2) null).a()).a(((a.b.a.b.a_2) null).a())
            .a(new a.b.d.d() {
              @Override
              public final void a(Object result) {
                // Success and failure both end with onReplaceEnd, so callers can undo whatever
                // they set up in onReplaceStart either way.
                mCallback.onReplaceEnd();
              }
            }, new a.b.d.d() {
              @Override
              public final void a(Object throwable) {
                mCallback.onReplaceEnd();
              }
            }, new a.b.d.a_2() {
            });
        return true;
      }
    }
  }

  private Callback mCallback;
  private Context mContext;
  private GridContainerItem mGridContainerItem;


  public interface Callback {

    void onReplaceStart();

    void onReplaceEnd();
  }
}
