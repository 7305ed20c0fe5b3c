/*
 * Applies GPU filters to the collage's selected image and supplies filter thumbnails to a
 * FilterEditView. loadFilterThumbnail either passes the item's current filter to the view
 * directly, or first loads the original bitmap in a BitmapLoaderTask, then crops and scales it
 * before handing it over with a shared BitmapCache2. selectFilter runs each filter change as a
 * FilterApplyTask on a single-thread executor and cancels the task before it; the task retries
 * after out-of-memory errors. enterFilterMode and destroy switch global GraphicsManager flags off
 * and back on around a filtering session, so destroy is meant to follow enterFilterMode.
 */
package com.jalralin.collagemaker.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.FilterEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseAsyncTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.BitmapLoaderTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jyuj.sacdf.R;
import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

import java.util.concurrent.ExecutorService;

public final class ImageFilterPresenter
    extends BasePresenter2<FilterEditView>
{
  /**
   * Background task that applies one filter type and property to the container item. onPreExecute
   * runs first, then the filter work runs off the calling thread, then onPostExecute refreshes the
   * view.
   */
  private final class FilterApplyTask extends BaseAsyncTask
  {
    private FilterProperty filter;
    private int filterType;
    private GridContainerItem photoItem;
    private FilterEditView view;

    /**
     * Item and view are captured when the task is built, so the task keeps using them even if the
     * presenter's fields change later.
     */
    FilterApplyTask(GridContainerItem photoItem, FilterEditView view, int filterType, FilterProperty filter)
    {
      this.view = view;
      this.photoItem = photoItem;
      this.filterType = filterType;
      this.filter = filter;
    }

    @Override
    protected final Object doInBackground(Object[] arrayOfObject)
    {
      // The result is always null; only the side effects in onPostExecute matter to the view.
      return applyFilterWithRetry();
    }

    @Override
    protected final void onPostExecute(Object arrayOfObject)
    {
      // Runs even when the item was invalid or every attempt failed, so the filter-applied flag
      // and view refresh do not prove the filter took effect.
      GraphicsManager.setFilterApplied(true);
      this.view.onFinished();
      this.view.updateFilterItemState();
      this.view.requestRender();
    }

    @Override
    protected final void onPreExecute()
    {
      // showEditLayout is only sent for valid items, but onFinished in onPostExecute is sent
      // unconditionally.
      if (GraphicsManager.hasValidItems(this.photoItem))
      {
        this.view.showEditLayout();
      }
    }

    // Applies the filter; on OOM frees the bitmaps and retries, three attempts in all
    private Void applyFilterWithRetry()
    {
      if (GraphicsManager.hasValidItems(this.photoItem))
      {
        int i = 0;
        while (i <= 2)
        {
          boolean bool2;
          try
          {
            // The int type is narrowed to a byte, so values outside -128..127 wrap; for example
            // 200 becomes -56.
            this.photoItem.applyGpuFilter((byte)filterType, filter);
            bool2 = true;
            LogUtils.log("ImageFilterPresenter", "reloadImage in onFilterSelected, reloadImageSuccess=true");
            LogUtils.log("TesterLog-Filter", "对图片设置滤镜后重新加载图片");
          }
          catch (OutOfMemoryError localOutOfMemoryError)
          {
            LogUtils.log("ImageFilterPresenter", "BackgroundItem init in onFilterSelected, caught an oom!");
            LogUtils.log("TesterLog-Filter", "失败：对图片设置滤镜后重新加载图片");
            bool2 = false;
          }
          if (bool2)
          {
            return null;
          }
          // The item's bitmaps are released and collection is requested so the next attempt has
          // more heap; after the third failure the loop ends and the method returns null without
          // reporting the error.
          this.photoItem.releaseBitmaps();
          System.gc();
          System.gc();
          i++;
          LogUtils.log("ImageFilterPresenter", "Out of memory in onFilterSelected, retryTime=" + i);
        }
      }
      return null;
    }
  }

  /**
   * Most recent apply task, replaced on every selectFilter call.
   */
  private FilterApplyTask filterTask;
  /**
   * One thread, so filter tasks run one at a time in submission order.
   */
  private ExecutorService executor;
  /**
   * Thumbnail cache handed to the view through applyFilter and emptied by clearThumbnailCache.
   */
  private BitmapCache2 thumbnailCache;

  public ImageFilterPresenter()
  {
    // The capacity comes from the heap class in megabytes divided by 16; for example 192 gives 12,
    // and 8 gives 0, which is raised to 1.
    int i = ((ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 16;
    int cacheSize = i <= 0 ? 1 : i;
    this.thumbnailCache = new BitmapCache2(cacheSize);
    this.executor = BaseAsyncTask.createExecutor(1);
  }

  @Override
  public final boolean onBackPressed()
  {
    return super.onBackPressed();
  }

  @Override
  public final String getPresenterName()
  {
    return "ImageFilterPresenter";
  }

  /**
   * This disables select, swap and drag while filtering. destroy reverses every flag. Both do
   * nothing when item is null.
   */
  public final void enterFilterMode()
  {
    if (this.item != null)
    {
      GraphicsManager.setFilterPreview(true);
      GraphicsManager.setItemSelectable(false);
      GraphicsManager.setItemSwappable(false);
      GraphicsManager.setItemDraggable(false);
      this.view.requestRender();
    }
  }

  public final void destroy()
  {
    LogUtils.log("ImageFilterPresenter", "destroy filter presenter");
    if (this.item != null)
    {
      GraphicsManager.setFilterPreview(false);
      GraphicsManager.setItemSelectable(true);
      GraphicsManager.setItemSwappable(true);
      GraphicsManager.setItemDraggable(true);
      GraphicsManager.refreshAll();
      this.view.requestRender();
    }
  }

  public final void loadFilterThumbnail()
  {
    // Default filter type used when the item has no GPU filter.
    byte b = 0;
    LogUtils.log("TesterLog-Filter", "开始加载或更新滤镜界面");
    this.view.refreshFilterList();
    GridImageItem localGraphicItem = GraphicsManager.getSelectedItem();
    if (localGraphicItem != null)
    {
      // Uncombined items outside background mode get only the filter type and property, with a
      // null key and a null bitmap. Combined items, or background mode, take the asynchronous load
      // path.
      if (!localGraphicItem.combined && !GraphicsManager.isBackgroundMode())
      {
        ISGPUFilter localIsGPUFilter = localGraphicItem.getGpuFilter();
        // With no GPU filter, the defaults are type 0 and a fresh FilterProperty.
        byte filterType = localIsGPUFilter != null ? localIsGPUFilter.getFilterType() : b;
        FilterProperty localFilterProperty = localIsGPUFilter == null ? new FilterProperty() : localIsGPUFilter.getFilterProperty();
        this.view.applyFilter(this.thumbnailCache, null, filterType, localFilterProperty, null);
      }
      else
      {
        // Both the cache key and the loaded bitmap come from the selected item's original Uri.
        final Uri localUri = GraphicsManager.getSelectedItem().getOrgUri();
        new BitmapLoaderTask(this.context, this.item.getSelectedItem().getLoadOptions(), new BitmapLoaderTask.Callback()
        {
          @Override
          public final void onBitmapLoaded(Bitmap paramAnonymousBitmap)
          {
            // Selection is read again because it may change while the bitmap loads.
            GridImageItem localGraphicItem = GraphicsManager.getSelectedItem();
            if ((paramAnonymousBitmap != null) && (localGraphicItem != null))
            {
              LogUtils.log("TesterLog-Filter", "启动滤镜界面");
              ISGPUFilter localIsGPUFilter = localGraphicItem.getGpuFilter();
              ISCropFilter localISCropFilter = localGraphicItem.getCropFilter();
              if (localISCropFilter != null)
                paramAnonymousBitmap = localISCropFilter.cropBitmap(paramAnonymousBitmap);
              // Cache key is the Uri's encoded path followed by an underscore.
              String str3 = localUri.getEncodedPath() + "_";
              Context localContext = ImageFilterPresenter.this.context;
              int i = localContext.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_width);
              int j = localContext.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_height);
              // Fit the thumbnail inside the target size, keeping the aspect ratio
              if ((float)i / paramAnonymousBitmap.getWidth() > (float)j / paramAnonymousBitmap.getHeight())
                j = Math.round((float)i * paramAnonymousBitmap.getHeight() / paramAnonymousBitmap.getWidth());
              else
                i = Math.round((float)j * paramAnonymousBitmap.getWidth() / paramAnonymousBitmap.getHeight());
              // With a 100x100 target and a 400x200 bitmap, 100/400 is not greater than 100/200,
              // so the width becomes round(100*400/200)=200 and the result is 200x100. One side
              // matches the target and the other is at least as large.
              Bitmap localObject = Bitmap.createScaledBitmap(paramAnonymousBitmap, i, j, true);
              // createScaledBitmap can return the source itself when the size is unchanged, so the
              // source is recycled only when a new bitmap was made.
              if (localObject != paramAnonymousBitmap)
                BitmapUtils.recycleBitmap(paramAnonymousBitmap);
              // Same defaults as the synchronous branch: type 0 and a fresh FilterProperty.
              byte b = localIsGPUFilter == null ? (byte)0 : localIsGPUFilter.getFilterType();
              FilterProperty localFilterProperty = localIsGPUFilter == null ? new FilterProperty() : localIsGPUFilter.getFilterProperty();
              LogUtils.log("ImageFilterPresenter", "loadImageForFilter-thumbnailBmp:" + localObject);
              ImageFilterPresenter.this.view.applyFilter(ImageFilterPresenter.this.thumbnailCache, str3, b, localFilterProperty, localObject);
            }
            else
            {
              // A null bitmap is only logged; the list refresh and render below still happen.
              LogUtils.log("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
            }
            ImageFilterPresenter.this.view.refreshFilterList();
            ImageFilterPresenter.this.view.requestRender();
          }
        }).execute(new Uri[] { localUri });
      }
    }
  }

  public final void clearThumbnailCache()
  {
    if (this.thumbnailCache != null)
    {
      this.thumbnailCache.clear();
      LogUtils.log("ImageFilterPresenter", "clearCache for filter thumbnail bitmap");
    }
  }

  public final void selectFilter(int paramInt, FilterProperty paramFilterProperty)
  {
    LogUtils.log("TesterLog-Filter", "图片滤镜类型应用处理");
    LogUtils.log("ImageFilterPresenter", "processFilterSelected");
    // An unfinished earlier task is cancelled before the new one is queued, so a rapid series of
    // selections leaves only the latest one pending.
    if ((this.filterTask != null) && (!this.filterTask.isCancelled()))
    {
      LogUtils.log("ImageFilterPresenter", "------------ Cancel thread, thread status:" + this.filterTask.getStatus() + "---------------");
      this.filterTask.cancel();
      this.filterTask = null;
    }
    this.filterTask = new FilterApplyTask(this.item, this.view, paramInt, paramFilterProperty);
    this.filterTask.executeOnExecutor(this.executor, new Void[0]);
  }

  /**
   * Mode 0 applies to the selected item only and mode 1 applies to all. Other values, or a null
   * item, change nothing.
   */
  public final void setFilterMode(int paramInt)
  {
    // Cases 0 and default both return, so only mode 1 reaches the code below.
    switch (paramInt)
    {
    default:
      return;
    case 0:
      return;
    case 1:
    }
    if (this.item != null)
    {
      // Mode 1 clears the selection and resets the selected index.
      this.item.setSelected(false);
      this.item.resetSelectedIndex();
      return;
    }
  }

  public final void showOriginal(boolean paramBoolean)
  {
    LogUtils.log("TesterLog-Filter", "对比,显示:" + (paramBoolean ? "原图" : "效果图"));
    // Toggling the original is ignored while the item is processing.
    if ((this.item != null) && (GraphicsManager.isReady()))
    {
      this.item.setShowAlternate(paramBoolean);
      this.view.requestRender();
    }
  }
}
