/*
 * Abstract gallery panel that shows one media folder at a time in a grid, with a toggleable folder
 * list above it. Subclasses set layoutResId in setupViews, which runs before inflation, and find
 * their child views in bindViews. resumeView registers this view with MediaStoreManager, whose
 * result arrives in setFolderMap; picking a folder calls onFolderSelected, which stores the
 * current folder's selection in folderImages before showing the new one. pause cancels loading and
 * detaches the listener.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.activity.callback.GalleryView;
import com.jalralin.collagemaker.activity.gallery.adapter.FolderListAdapter;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryBaseAdapter;
import com.jalralin.collagemaker.activity.gallery.helper.MediaThumbnailLoader;
import com.jalralin.collagemaker.activity.gallery.adapter.MediaStoreManager;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailDecoder;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageItem;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class GalleryBaseGroupView extends LinearLayout
  implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, FolderListAdapter.FolderCallback, MediaLoadListener
{
  /**
   * Filter path set through setFilter; resumeView fills it from a pending selection.
   */
  protected String currentPath = "";
  
  protected boolean visibleFlag = true;
  protected boolean scrollable = false;
  protected int layoutResId;
  protected int thumbSize;
  protected int thumbSpacing;
  protected int itemHeight;
  protected ImageView arrowView;
  protected TextView titleView;
  protected MediaFoldersView folderView;
  protected MediaThumbnailLoader imageAdapter;
  protected GalleryBaseAdapter adapter;
  protected View contentView;
  protected GridView gridView;
  protected String mimeType;
  protected String recentLabel;
  protected boolean singleFolder;
  /**
   * Images selected per folder name, saved when the user leaves a folder and handed back to the
   * adapter by showFolder.
   */
  protected Map<String, List<ImageItem>> folderImages = new HashMap<String, List<ImageItem>>();
  /**
   * All folders and their images from setFolderMap; null until that call, so onFolderSelected must
   * not run before it.
   */
  protected TreeMap<String, List<ImageItem>> folderMap;
  protected ArrayList<String> folderOrder = new ArrayList<String>();
  protected GalleryView listener;
  private int scrollOffsetX = 0;
  private int scrollOffsetY = 0;
  // 动画效果
  private Animation slideInAnim;
  private Animation slideOutAnim;
  
  public GalleryBaseGroupView(Context context)
  {
    super(context);
    initView(context, null);
  }
  
  public GalleryBaseGroupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }
  
  public GalleryBaseGroupView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }
  
  @TargetApi(21)
  public GalleryBaseGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs);
  }
  
  /**
   * Runs before the layout is inflated, so it must set layoutResId.
   */
  protected abstract void setupViews();
  
  /**
   * Receives the inflate result; since the layout is attached to this view, that is this view
   * itself.
   */
  protected abstract void bindViews(View paramView);
  
  /**
   * Opening marks every folder that has an entry in folderImages as selected; closing sets the
   * down arrow, then defers to hideFolders.
   */
  public final void toggleFolders()
  {
    if (!UiUtils.isViewShown(folderView))
    {
      UiUtils.setVisibility(folderView, VISIBLE);
      UiUtils.startAnimation(folderView, slideInAnim);
      arrowView.setImageResource(R.drawable.ic_icon_arrow_up);
      folderView.setSelectedFolders(folderImages.keySet());
      if (listener != null)
        listener.onFolderListToggled(true);
    }
    else
    {
      arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
      hideFolders();
    }
  }
  
  /**
   * Does nothing when the list is already hidden, so the listener is told only about real changes.
   */
  public final void hideFolders()
  {
    if (UiUtils.isViewShown(folderView))
    {
      UiUtils.setImageResource(arrowView, R.drawable.ic_icon_arrow_down);
      UiUtils.setVisibility(folderView, GONE);
      UiUtils.startAnimation(folderView, slideOutAnim);
      if (listener != null)
        listener.onFolderListToggled(false);
    }
  }
  
  public final boolean isFolderVisible()
  {
    return UiUtils.isViewShown(folderView);
  }
  
  /**
   * The title is the last path segment: "/sdcard/DCIM/Camera" shows "Camera", and a name without a
   * slash is shown whole. The folder is saved as recent, which setFolderMap reopens next time.
   */
  protected void showFolder(String folder, List<ImageItem> items)
  {
    String title = folder;
    if (folder.contains("/"))
      title = folder.substring(folder.lastIndexOf("/") + 1);
    titleView.setText(title);
    this.adapter.setFolder(folder, items);
    List<ImageItem> selected = this.folderImages.get(folder);
    // Null when nothing was saved for this folder.
    this.adapter.addSelectedImages(selected);
    AppPreferences.setRecentPhotoFolder(getContext(), folder);
  }
  
  public final MediaThumbnailLoader getImageAdapter()
  {
    return this.imageAdapter;
  }
  
  public final void resumeView()
  {
    // A pending selection becomes the filter before media is loaded.
    if (MediaStoreManager.hasPendingSelection())
      setFilter(MediaStoreManager.getPendingSelection());
    // The listener is registered before loading so that the result reaches setFolderMap.
    MediaStoreManager.getInstance(this).setListener(this);
    MediaStoreManager.getInstance(this).loadMedia(mimeType);
    this.adapter.notifyDataSetChanged();
    imageAdapter.setPauseWork(false);
  }
  
  /**
   * Leaves thumbnail work paused until resumeView resumes it.
   */
  public void refresh()
  {
    imageAdapter.clearCache();
    imageAdapter.setPauseWork(true);
  }
  
  public void pause()
  {
    // The listener is removed after cancelling, so no load result reaches this view once paused.
    if (imageAdapter != null)
      imageAdapter.closeCache();
    MediaStoreManager.getInstance(this).cancelLoad();
    MediaStoreManager.getInstance(this).setListener(null);
  }
  
  public final void setCurrentIndex(int index)
  {
    // Ignored while no adapter is set.
    if (adapter != null)
      adapter.setSelectionMode(index);
  }
  
  /**
   * Order matters: attributes first, then setupViews so layoutResId is set before inflation, then
   * sizes, MIME type, loader and animations, and bindViews last so subclasses see every field
   * filled. With no attributes, itemHeight stays 0, visibleFlag true and singleFolder false.
   */
  private void initView(Context context, AttributeSet attrs)
  {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (attrs != null)
    {
      TypedArray array = 
        context.obtainStyledAttributes(attrs, com.jalralin.collagemaker.R.styleable.GalleryBaseGroupView);
      // Attributes are read by their position in the styleable array; a missing height defaults to
      // 100 pixels.
      itemHeight = array.getDimensionPixelSize(1, 100);
      visibleFlag = array.getBoolean(3, true);
      singleFolder = array.getBoolean(2, false);
      array.recycle();
    }
    setupViews();
    View root = inflater.inflate(layoutResId, this);
    thumbSize = ThumbnailDecoder.getThumbSize(context);
    thumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
    // The MIME pattern chosen here is what resumeView passes to loadMedia.
    if (ImageCache.CacheParams.isVideoMode())
      mimeType = "video/*";
    else
      mimeType = "image/*";
    recentLabel = context.getResources().getString(R.string.recent);
    imageAdapter = new MediaThumbnailLoader(getContext());
    try {
      slideInAnim = AnimationUtils.loadAnimation(context,R.anim.push_down_in_no_alpha);
      slideOutAnim = AnimationUtils.loadAnimation(context,R.anim.push_up_out_no_alpha);
    }catch (Exception e) {
      e.printStackTrace();
    }
    bindViews(root);
  }
  
  public final void setFilter(String path)
  {
    currentPath = path;
  }
  
  @Override
  public void onFolderSelected(String folder)
  {
    // The selection of the folder being left is kept under its name, so coming back to it restores
    // the selection.
    String currentFolder = adapter.getFolderName();
    if (currentFolder != null)
      folderImages.put(currentFolder, adapter.getSelectedImages());
    arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
    List<ImageItem> items = folderMap.get(folder);
    showFolder(folder, items);
  }
  
  @Override
  public final void onFolderCollapsed()
  {
    // Only the arrow and listener are updated; the view's visibility is left as it is.
    arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
    if (listener != null)
      listener.onFolderListToggled(false);
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the folder list closes when the user
    // starts dragging the grid.
    if (scrollState == 1)
      hideFolders();
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }
  
  public final void scrollToItem(String filePath)
  {
    // Needs a non-empty path, scrollable set and a grid; otherwise nothing scrolls.
    if ((!TextUtils.isEmpty(filePath)) && (scrollable) && (gridView != null))
    {
      int position = 0;
      if (adapter != null)
        position = adapter.indexOfImage(filePath);
      int headerOffset = 0;
      if ((gridView instanceof HeaderGridView))
      {
        HeaderGridView headerContainer = (HeaderGridView)gridView;
        // Header rows come before the images: 1 header and 3 columns make image 5 scroll to grid
        // position 8.
        headerOffset = headerContainer.getHeaderViewCount() * headerContainer.getNumColumns();
      }
      gridView.smoothScrollToPosition(position + headerOffset);
    }
  }
  
  public final void setListener(GalleryView listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void setFolderMap(TreeMap<String, List<ImageItem>> images)
  {
    folderMap = images;
    folderView.setFolders(images);
    folderView.setFolderCallback(this);
    // TreeMap.firstKey throws on an empty map, so a folder is chosen only when at least one
    // exists; the content view is shown either way.
    if (images.size() > 0)
    {
      // Reopen the last used folder, or the first one if it is gone
      String folder = AppPreferences.getRecentPhotoFolder(getContext());
      // A remembered folder that is no longer present falls back to the first folder in key order.
      if ((TextUtils.isEmpty(folder)) || (!images.containsKey(folder)))
        folder = images.firstKey();
      List<ImageItem> items = images.get(folder);
      showFolder(folder, items);
    }
    UiUtils.setVisibility(contentView, VISIBLE);
  }
}
