/*
 * Binds one RecyclerView row per filter plus one trailing store entry, taking each row's thumbnail
 * from a built-in resource, the shared bitmap cache, or a ThumbLoader that renders or fetches it
 * in the background. Thumbnails are rendered from previewBitmap when it is set, and otherwise read
 * from the filter's local or downloaded thumbnail file. Loaders run on the adapter's executor and
 * under a static lock. Each loader registers in pendingTasks when created and tags its target
 * ImageView, so a recycled row only accepts the result of its latest loader. A selection change
 * rebinds only the cover and strength views through the "SelectedIndex" payload.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.filter.FilterManager;
import com.jalralin.collagemaker.filter.FilterPresets;
import com.jalralin.collagemaker.filter.ImageFilterApplier;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseAsyncTask;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jyuj.sacdf.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created with a size of 1 by BaseAsyncTask.createExecutor; every ThumbLoader of this adapter
     * is submitted here.
     */
    private ExecutorService executor;
    /**
     * Loaders created but not yet finished. They are added in ThumbLoader's constructor during
     * bind and removed in onPostExecute, prepareThumbTag and cancelPendingTasks.
     */
    private List<ThumbLoader> pendingTasks;
    /**
     * Adapter position of the highlighted row; starts at 0 by Java default.
     */
    private int selectedIndex;
    /**
     * While false, row 0 never shows its strength label, even when selected.
     */
    private boolean originalShown;
    /**
     * Filled once by computeHeaderPositions in the constructor and scanned linearly on every full
     * bind.
     */
    private int[] headerPositions;
    /**
     * Static, so decodeBitmap calls from every FilterAdapter instance run one at a time; this also
     * guards the filterProcessor field they replace.
     */
    private final static Lock lock = new ReentrantLock();
    private List<Integer> builtinThumbIds;  // builtin thumb res IDs
    private List<FilterInfo> filters;
    /**
     * Source image for rendered thumbnails; while null, rows use built-in resources or thumbnail
     * files instead.
     */
    private Bitmap previewBitmap;
    private Context context;
    /**
     * Cache keys for rendered thumbnails are this prefix followed by the row position.
     */
    private String thumbPrefix;
    /**
     * Replaced on every LUT render in decodeBitmap, after the previous one is released; only
     * touched while the lock is held.
     */
    private ImageFilterApplier filterProcessor;
    /**
     * 7.5dp converted to pixels; the start-side margin of rows at a header position.
     */
    private int itemMargin;
    private BitmapCache2 bitmapCache;

    public FilterAdapter(Context context, List<FilterInfo> filterInfos,
                         Bitmap firstBitmap, BitmapCache2 bitmapCache, String thumbPrefix) {
        this.context = context;
        this.filters = filterInfos;
        this.previewBitmap = firstBitmap;
        this.bitmapCache = bitmapCache;
        this.builtinThumbIds = FilterPresets.builtinThumbIds;
        this.itemMargin = DimensionUtils.dpToPx(context, 7.5f);
        this.thumbPrefix = thumbPrefix;
        this.pendingTasks = new ArrayList<ThumbLoader>();
        this.executor = BaseAsyncTask.createExecutor(1);
        // Computed only here; nothing else in this class recomputes the header positions.
        computeHeaderPositions();
    }

    // Positions at which a new group of filters starts and gets a leading margin.
    private void computeHeaderPositions() {
        List<StoreColorItem> items = CloudStoreManager.getInstance().getVisibleFilters();
        // One slot for position 1, one for the built-in count, one running total per visible store
        // group, and one for the position after the last group. Example: 20 built-in ids and
        // groups with counts 10 and 5 give [1, 20, 30, 35, 36].
        headerPositions = new int[items.size() + 3];
        headerPositions[0] = 1;
        headerPositions[1] = FilterPresets.builtinThumbIds.size();
        for (int i = 0; i < items.size(); i++) {
            headerPositions[i + 2] = headerPositions[i + 1] + items.get(i).count;
        }
        headerPositions[items.size() + 2] = headerPositions[items.size() + 1] + 1;
    }

    public List<FilterInfo> getFilters() {
        return filters;
    }

    /**
     * Returns the first filter whose icon path followed by its strength equals filterProperty,
     * ignoring case, or -1 when none matches or filters is null. filterProperty must be non-null
     * whenever filters has entries.
     */
    public int indexOfFilter(String filterProperty) {
        if (filters != null) {
            for (int i = 0; i < filters.size(); ++i) {
                FilterInfo filterInfo = filters.get(i);
                if (filterProperty.equalsIgnoreCase(filterInfo.getIconPath() + filterInfo.getStrength())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isOriginalShown() {
        return originalShown;
    }

    public void setOriginalShown(boolean originalShown) {
        this.originalShown = originalShown;
    }

    /**
     * Cancels pending tasks; only on the main thread.
     */
    public void cancelPendingTasks() {
        // Off the main thread the call does nothing, so loaders keep running and the list stays as
        // it is.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (ThumbLoader task : pendingTasks) {
                if (task != null) {
                    task.cancel();
                }
            }
            pendingTasks.clear();
        }
    }

    public void setSelectedIndex(int index) {
        // Both the old and the new row are rebound with the payload, so only the cover and
        // strength views change. selectedIndex is updated before RecyclerView runs those rebinds,
        // so both rebinds see the new value.
        if (selectedIndex != index) {
            notifyItemChanged(selectedIndex, "SelectedIndex");
            notifyItemChanged(index, "SelectedIndex");
            selectedIndex = index;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_thumb_item, parent, false);
        return new FilterViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, List<Object> payloads) {
        // The partial path runs only for filter rows carrying the "SelectedIndex" payload. The
        // store row and payload-free binds go to super, which runs the full bind below.
        if (pos != getItemCount() - 1 && payloads.contains("SelectedIndex")) {
            FilterViewHolder filterViewHolder = (FilterViewHolder) viewHolder;
            FilterInfo filter = filters.get(pos);
            if (pos == selectedIndex) {
                // Same selection styling as the full bind; a change to one must be mirrored in the
                // other.
                if (filter.getColor() == 0xB2000000) {
                    filterViewHolder.thumbCover.setAlpha(1.0f);
                } else {
                    filterViewHolder.thumbCover.setAlpha(0.7f);
                }
                filterViewHolder.thumbCover.setBackgroundColor(filter.getColor());
                filterViewHolder.thumbCover.setVisibility(View.VISIBLE);
                filterViewHolder.nameView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                filterViewHolder.thumbCover.setVisibility(View.GONE);
                filterViewHolder.nameView.setBackgroundColor(filter.getColor());
            }
            // && binds tighter than ||, so the label hides for row 0 while the original isn't
            // shown, for any unselected row, and while the loading spinner is visible.
            if (pos == 0 && !originalShown || pos != selectedIndex || UiUtils.isViewShown(filterViewHolder.loadingView)) {
                filterViewHolder.strengthView.setVisibility(View.GONE);
            } else {
                filterViewHolder.strengthView.setVisibility(View.VISIBLE);
                // Alpha times 100, truncated: 0.75 shows "75" and 0.999 shows "99".
                filterViewHolder.strengthView.setText(String.valueOf((int) (filter.getFilterProperty().getAlpha() * 100)));
            }
        } else {
            super.onBindViewHolder(viewHolder, pos, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        boolean isHeaderStart = false;
        // Rows at a header position get itemMargin on the start side (right in RTL). All other
        // rows are reset to 0, because recycled views keep the margin of their previous row.
        for (int pos : headerPositions) {
            if (pos == position) {
                isHeaderStart = true;
                break;
            }
        }
        if (isHeaderStart) {
            if (DimensionUtils.isRtl(context)) {
                params.rightMargin = itemMargin;
            } else {
                params.leftMargin = itemMargin;
            }
        } else {
            if (DimensionUtils.isRtl(context)) {
                params.rightMargin = 0;
            } else {
                params.leftMargin = 0;
            }
        }
        // The extra last position is the store entry, which has no FilterInfo.
        if (position == getItemCount() - 1) {
            // This detaches any running ThumbLoader, because onPostExecute only sets a bitmap
            // while the view's tag is still that loader.
            holder.thumbView.setTag(null);   // clear thumbView tag
            UiUtils.setVisible(holder.storeLayout, true);
            UiUtils.setVisible(holder.loadingView, false);
            UiUtils.setVisible(holder.reloadView, false);
            UiUtils.setVisible(holder.lockView, false);
            UiUtils.setVisible(holder.thumbView, false);
            UiUtils.setVisible(holder.nameView, false);
            UiUtils.setVisible(holder.strengthView, false);
            UiUtils.setVisible(holder.thumbCover, true);
            holder.thumbCover.setAlpha(1.0f);
            holder.thumbCover.setBackgroundColor(0xFF3E3E3E);
            return;
        }

        // Reverses the store-entry visibility in case this view last showed that row.
        UiUtils.setVisible(holder.thumbView, true);
        UiUtils.setVisible(holder.nameView, true);
        UiUtils.setVisible(holder.storeLayout, false);

        FilterInfo filter = filters.get(position);  // Get filter info.
        holder.nameView.setText(filter.getName());
        // Indicators start hidden, and only the store checks below turn them on, since recycled
        // views may still show them.
        UiUtils.setVisible(holder.loadingView, false);
        UiUtils.setVisible(holder.reloadView, false);
        UiUtils.setVisible(holder.lockView, false);
        if (filter.getStoreInfo() != null) {    // Store related
            // Price keyed by package name plus strength. A null price shows neither indicator, -1
            // shows reload, and any other value shows the spinner.
            Integer price = CloudStoreManager.getInstance().getItemPrice(
                    filter.getStoreInfo().packageName + filter.getStrength());
            if (price != null) {
                if (price == -1) {      // Loading failure
                    UiUtils.setVisible(holder.loadingView, false);
                    UiUtils.setVisible(holder.reloadView, true);
                } else {    // Loading now
                    UiUtils.setVisible(holder.loadingView, true);
                    UiUtils.setVisible(holder.reloadView, false);
                }
            }
            // When the preference flag for the package is set, the lock icon shows, tinted with
            // the filter color.
            if (AppPreferences.isFlagEnabled(CollageMakerApplication.getAppContext(),
                    filter.getStoreInfo().packageName)) {    // Locked item
                UiUtils.setVisible(holder.lockView, true);
                UiUtils.setImageColorFilter(holder.lockView, filter.getColor());
            }
        }

        if (previewBitmap == null) {    // No preview bitmap yet.
            // Without a preview, rows below the built-in count show the bundled thumbnail. Any
            // loader still bound to the view is cancelled and dropped so it cannot overwrite the
            // resource.
            if (position < builtinThumbIds.size()) {    // 内置ID存在！
                ThumbLoader oldLoader = (ThumbLoader) holder.thumbView.getTag();
                if (oldLoader != null) {
                    oldLoader.cancel();
                    pendingTasks.remove(oldLoader);
                }
                holder.thumbView.setTag(null);
                holder.thumbView.setImageResource(builtinThumbIds.get(position));    // Use built-in id.
            } else {    // 内置id不存在！判断预览图
                // Filters past the built-ins are keyed by their thumbnail path. On a cache miss
                // the original drawable shows while a loader reads the file or downloads it.
                final String key = filter.getPath();    // 设置预览图path
                Bitmap oldBitmap = bitmapCache.get(key);    // 在缓存中读取预览图
                prepareThumbTag(holder.thumbView, key);     // 设置预览tag
                if (oldBitmap == null) {    // 缓存为空
                    // 先用"原始"展示，同时开启异步线程加载预览图。
                    holder.thumbView.setImageResource(R.drawable.filter_original);
                    ThumbLoader task = new ThumbLoader(holder.thumbView, key, filter, bitmapCache);
                    holder.thumbView.setTag(task);
                    task.executeOnExecutor(executor, new Void[0]);
                }
                if (BitmapUtils.isBitmapValid(oldBitmap)) {
                    // Set the given path preview.
                    holder.thumbView.setImageBitmap(oldBitmap);
                }
            }
        } else {
            // With a preview, each row gets its own render, so row 3 uses the key thumbPrefix +
            // "3". Calling setThumbPrefix changes every key, so renders of an older preview are
            // not reused.
            String key = thumbPrefix + position;
            // Filter file missing: key by thumb path.
            if (filter.getLookupName() != null && filter.getPath() != null
                    && !FileUtils.fileExists(filter.getFilterProperty().getLutName())) {
                // A LUT filter whose LUT file is missing uses its thumbnail path, the same key as
                // in the preview-less branch, so one cached image serves both.
                key = filter.getPath();
            }
            Bitmap oldBitmap = bitmapCache.get(key);
            prepareThumbTag(holder.thumbView, key);
            // On a miss the unfiltered preview stands in until the loader finishes. When
            // previewBitmap fails isBitmapValid, no loader starts.
            if (oldBitmap == null && BitmapUtils.isBitmapValid(previewBitmap)) {
                holder.thumbView.setImageBitmap(previewBitmap);
                ThumbLoader task = new ThumbLoader(holder.thumbView, key, filter, bitmapCache);
                holder.thumbView.setTag(task);
                task.executeOnExecutor(executor, new Void[0]);
            }
            if (BitmapUtils.isBitmapValid(oldBitmap)) {
                holder.thumbView.setImageBitmap(oldBitmap);
            }
        }

        if (position == selectedIndex) {
            if (filter.getColor() == 0xB2000000) {
                holder.thumbCover.setAlpha(1.0f);
            } else {
                holder.thumbCover.setAlpha(0.7f);
            }
            holder.thumbCover.setBackgroundColor(filter.getColor());
            holder.thumbCover.setVisibility(View.VISIBLE);
            holder.nameView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.thumbCover.setVisibility(View.GONE);
            holder.nameView.setBackgroundColor(filter.getColor());
        }

        if (position == 0 && !originalShown || position != selectedIndex
                || UiUtils.isViewShown(holder.loadingView)) {
            holder.strengthView.setVisibility(View.GONE);
        } else {
            holder.strengthView.setVisibility(View.VISIBLE);
            holder.strengthView.setText(String.valueOf((int) (filter.getFilterProperty().getAlpha() * 100)));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the filter count, for the trailing store entry; 0 when filters is null, so
        // there is no store entry either.
        return filters != null ? filters.size() + 1 : 0;
    }

    /**
     * Returns null for the store entry position or any later position.
     */
    public FilterInfo getItem(int position) {
        if (filters != null && position < filters.size()) {
            return filters.get(position);
        }
        return null;
    }

    /**
     * Keeps a loader already bound to the view when its key ends with the new key; otherwise
     * cancels it and drops it from pendingTasks. Returns true when the view is left without a
     * loader.
     */
    private boolean prepareThumbTag(ImageView thumbView, String key) {
        ThumbLoader loader = (ThumbLoader) thumbView.getTag();
        if (loader == null) {
            return true;
        } else if (!loader.key.endsWith(key)) {
            loader.cancel();
            pendingTasks.remove(loader);    // Remove the task.
            return true;
        }
        return false;
    }

    /**
     * Only later binds and loaders see the new bitmap; rows already shown change only when they
     * are rebound.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setThumbPrefix(String thumbPrefix) {
        this.thumbPrefix = thumbPrefix;
    }

    public void setBitmapCache(BitmapCache2 bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    /**
     * Holds the child views of filter_thumb_item, looked up once per inflated row.
     */
    private final static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView thumbCover;
        TextView nameView;
        TextView strengthView;
        CircularProgressView loadingView;
        ImageView reloadView;
        AppCompatImageView lockView;
        View storeLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.filter_thumb);
            thumbCover = (ImageView) itemView.findViewById(R.id.filter_thumb_cover);
            nameView = (TextView) itemView.findViewById(R.id.filter_name);
            strengthView = (TextView) itemView.findViewById(R.id.filter_strength);
            loadingView = (CircularProgressView) itemView.findViewById(R.id.image_loading);
            reloadView = (ImageView) itemView.findViewById(R.id.image_reload);
            lockView = (AppCompatImageView) itemView.findViewById(R.id.lock);
            storeLayout = itemView.findViewById(R.id.store_layout);
        }
    }

    // Loads a filter thumbnail off the main thread
    private final class ThumbLoader extends BaseAsyncTask {
        /**
         * Weak, so a pending load does not keep the view of a discarded row alive.
         */
        private final WeakReference<ImageView> thumbViewRef;
        private final String key;
        private final FilterInfo filter;
        private final BitmapCache2 cache;

        public ThumbLoader(ImageView thumbView, String key, FilterInfo filter, BitmapCache2 cache) {
            this.thumbViewRef = new WeakReference<ImageView>(thumbView);
            this.key = key;
            this.filter = filter;
            this.cache = cache;
            // Runs during bind, so every loader is listed before it is submitted to the executor.
            pendingTasks.add(this); // Add this loader to queue.
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return decodeBitmap();
        }

        @Override
        protected void onPostExecute(Object param) {
            Bitmap bmp = (Bitmap) param;
            pendingTasks.remove(this);  // Remove completed tasks from queue.
            if (!isCancelled() && bmp != null) {
                // The shared preview comes back unchanged as a fallback or for empty filters. It
                // is not cached under this key, so a later bind tries again.
                if (bmp != previewBitmap) {
                    cache.put(key, bmp);
                }
                ImageView thumbView = thumbViewRef.get();
                // Only the loader currently tagged on the view may set its image; a row rebound to
                // another filter carries a different tag.
                if (thumbView != null && thumbView.getTag() == this) {
                    thumbView.setImageBitmap(bmp);
                }
            }
        }

        private Bitmap decodeBitmap() {
            // The static lock is held for the whole decode; the early returns still pass through
            // the finally block that releases it.
            lock.lock();
            Bitmap bmp = null;
            try {
                // With a usable preview, a LUT filter renders through a new ImageFilterApplier if
                // its LUT file exists. Otherwise it decodes its local thumbnail (falling back to
                // the preview), or downloads the thumbnail for store filters. Other filters return
                // the preview when their property is empty, or run their preset through
                // FilterManager.
                if (BitmapUtils.isBitmapValid(previewBitmap)) {
                    if (filter.getLookupName() != null) {
                        if (FileUtils.fileExists(filter.getFilterProperty().getLutName())) {
                            // The previous applier is released first, so at most one is held by
                            // the adapter.
                            if (filterProcessor != null) {
                                filterProcessor.release();
                                filterProcessor = null;
                            }
                            filterProcessor = new ImageFilterApplier(context);
                            filterProcessor.setBitmap(previewBitmap);
                            filterProcessor.setFilter(filter.getFilterProperty());   // Set filter

                            return filterProcessor.getFilteredBitmap();
                        }
                        else if (FileUtils.fileExists(filter.getPath())) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bmp = BitmapUtils.decodeUri(context, PathUtils.stringToUri(filter.getPath()), options);
                            if (bmp == null) {
                                LogUtils.log("FilterAdapter", "doInBackground bmp = null");
                                return previewBitmap;
                            }
                        } else {
                            if (filter.getStoreInfo() != null) { // Download thumb
                                return downloadThumbnail();
                            }
                        }
                    } else {
                        if (filter.getFilterProperty().isEmpty()) {
                            bmp = previewBitmap;
                        } else {
                            FilterPresets filters = new FilterPresets(context);
                            String presetParams = filters.toPresetParams(filter.getFilterProperty());
                            bmp = FilterManager.applyFilter(context, previewBitmap, presetParams, false);
                        }
                    }
                } else {
                    // Without a usable preview, only LUT filters can get a thumbnail, from the
                    // local file or a store download. All others yield null, and onPostExecute
                    // leaves the view unchanged.
                    LogUtils.log("", "Bitmap is recycled:" + key);
                    if (filter.getLookupName() != null) {
                        if (FileUtils.fileExists(filter.getPath())) {
                            // 本地已存预览图
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bmp = BitmapUtils.decodeUri(context, PathUtils.stringToUri(filter.getPath()), options);
                        } else if (filter.getStoreInfo() != null) { // download thumb
                            return downloadThumbnail();
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
            return bmp;
        }

        /**
         * Blocks on Glide's download through get(), so it runs only from doInBackground. The URL
         * is thumbUrl + strength + ".jpg". The file is copied to thumb<strength>.jpg in the
         * filter's folder and decoded from there. Returns null on a failed or empty download, a
         * folder that can't be created, or an IOException.
         */
        private Bitmap downloadThumbnail() {
            File file;
            try {
                file = (File) Glide.with(context)
                        .load(((StoreColorItem) filter.getStoreInfo()).thumbUrl + filter.getStrength() + ".jpg")
                        .downloadOnly(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                LogUtils.log("FilterAdapter", "download thumb failed : " + e.getMessage());
                e.printStackTrace();
                file = null;
            }
            if (file != null && file.length() > 0) {
                File filterFile = new File(StickerCloudStorage.getFilterPath(context, filter.getIconPath()));
                if (filterFile.exists() || filterFile.mkdirs()) {
                    File thumbFile = new File(filterFile, "thumb" + filter.getStrength() + ".jpg");   // Local thumb file
                    try {
                        if (thumbFile.exists() || thumbFile.createNewFile()) {
                            String sourcePath = file.getAbsolutePath();   // Get cache path
                            if (FileUtils.copyFile(sourcePath, thumbFile.getAbsolutePath())) {
                                // Delete cache file.
                                FileUtils.deleteRecursively(new File(sourcePath));
                            }
                            return BitmapUtils.decodeUri(context, Uri.fromFile(thumbFile), new BitmapFactory.Options());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
