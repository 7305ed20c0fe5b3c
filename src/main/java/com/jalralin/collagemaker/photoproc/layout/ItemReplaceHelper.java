/*
 * Swaps the picture in one collage grid cell for an image file on disk. replaceItem checks the
 * path, the item type and the grid container, then calls onReplaceStart on the caller's thread. It
 * then reloads the item's bitmap on the computation scheduler and calls onReplaceEnd on the main
 * thread, both after a successful load and after an error. The grid container is read once at
 * construction and looked up again lazily if it was null then. A true return only means the load
 * was scheduled, so onReplaceEnd always arrives after replaceItem has returned.
 */
package com.jalralin.collagemaker.photoproc.layout;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

public final class ItemReplaceHelper {

  public static ItemReplaceHelper create(Context context, final Callback callback) {
    return new ItemReplaceHelper(context, callback);
  }

  private ItemReplaceHelper(Context context, Callback callback) {
    if (context == null || callback == null) {
      throw new IllegalArgumentException("context or callback may not be null");
    }

    mContext = context;
    mCallback = callback;
    // May still be null at this point; replaceItem retries the lookup through GraphicsItemManager
    // before it gives up.
    mGridContainerItem = GraphicsManager.getGridContainer();
  }

  /**
   * Returns false with no callbacks when the file is missing, the item is not a grid image or no
   * container can be found. Otherwise it returns true at once and the outcome arrives only as
   * onReplaceEnd.
   */
  @SuppressLint("CheckResult")
  public final boolean replaceItem(final GridImageItem item, final String path) {
    String tag = "ItemReplaceHelper";
    if (TextUtils.isEmpty(path) || !FileUtils.fileExists(path)) {
      LogUtils.e(tag, "processReplaceItem failed: path == null or file not exist");
      return false;
    } else if (!GraphicsManager.isGridImageItem(item)) {
      LogUtils.e(tag, "processReplaceItem failed: item not a GridImageItem instance");
      return false;
    } else {
      if (mGridContainerItem == null) {
        mGridContainerItem = GraphicsItemManager.getInstance().getGridContainer();
      }

      if (mGridContainerItem == null) {
        LogUtils.e(tag, "processReplaceItem failed: " + "mGridContainerItem == null");
        return false;
      } else {
        // Called before the async work begins. Both subscriber branches below call onReplaceEnd,
        // so every start is followed by exactly one end unless the load throws out of subscribe.
        mCallback.onReplaceStart();
        // Load the new image off the main thread, then notify the callback on the main thread
        io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
          @Override
          public final void subscribe(final ObservableEmitter<Boolean> emitter) {
            String tag = "ItemReplaceHelper";
            // The old bitmaps are freed and the new URI is set before decoding, which leaves
            // memory free for the new image.
            item.releaseBitmaps();
            item.setOrgUri(PathUtils.stringToUri(path));
            boolean initResult = false;

            try {
              // Records the new path in the container at this item's cell index before the image
              // is decoded.
              mGridContainerItem.setFilePathAt(path, item.getIndex());
              initResult = item.initImage();
              LogUtils.e(tag, "replace item init result: " + initResult);
            } catch (OutOfMemoryError e) {
              item.releaseBitmaps();
              System.gc();
              LogUtils.e(tag, DimensionUtils.getStackTrace(e));
              if (!initResult) {
                initResult = item.initImage();
              }

              LogUtils.e(tag, "occur OOM but again load, initResult:" + initResult);
            }

            // The background item is rebuilt only after a successful load, since it can depend on
            // the cell images.
            if (initResult) {
              mGridContainerItem.initBackgroundItem();
            }

            // Either emission ends up in one of the two consumers below; the value itself is
            // ignored.
            if (!initResult) {
              emitter.onError(new Exception("replace item init failed"));
            } else {
              emitter.onNext(initResult);
            }
          }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.functions.Consumer<Object>() {
              @Override
              public final void accept(Object result) {
                mCallback.onReplaceEnd();
              }
            }, new io.reactivex.functions.Consumer<Throwable>() {
              @Override
              public final void accept(Throwable throwable) {
                mCallback.onReplaceEnd();
              }
            }, () -> {
            });
        return true;
      }
    }
  }

  /**
   * Receives the start and end notifications for each replaceItem call.
   */
  private Callback mCallback;
  private Context mContext;
  private GridContainerItem mGridContainerItem;


  /**
   * onReplaceStart runs on the thread that calls replaceItem, and onReplaceEnd runs on the Android
   * main thread.
   */
  public interface Callback {

    void onReplaceStart();

    void onReplaceEnd();
  }
}
