/*
 * Base class for the sticker grid panels. A static factory picks the concrete panel from a tag
 * string, and static lists filled outside this class back index-based lookups that fall back to
 * entry 0, null or false when the index is out of range. A grid tap resolves the model for that
 * position. Cloud models whose resolved path is a URL are downloaded through mImageDownloader,
 * with a StickerLoadListener that updates the cell and the model's source type. Other models with
 * a non-empty path become an EmojiItem in GraphicsItemManager or an EffectTextureItem in
 * GraphicsManager. Both insert paths end with syncTintSeekBar, which only has an effect once
 * onCreateView has found the edit layout inside ImageEditActivity.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalralin.baseutils.cache.ImageFetcher;
import com.jalralin.baseutils.cache.BitmapWorker;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.StickerViewHolder;
import com.jalralin.collagemaker.activity.fragment.base.BaseFilterFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CloudStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public abstract class BaseStickerPanel extends BaseFilterFragment implements AdapterView.OnItemClickListener {
    /**
     * Parallel static lists indexed by sticker position. They are shared by every panel instance
     * and filled outside this class, so each getter below checks the index against the size of the
     * list it reads.
     */
    protected static final ArrayList<Integer> stickerIconIds = new ArrayList(10);
    protected static final ArrayList<String> stickerFileNames = new ArrayList(10);
    protected static final ArrayList<String> stickerNames = new ArrayList(10);
    protected static final ArrayList<String> stickerPaths = new ArrayList();
    protected static final ArrayList<Boolean> stickerEnabledFlags = new ArrayList();
    protected static final ArrayList<Boolean> stickerPremiumFlags = new ArrayList();
    /**
     * Mode from the most recent createPanel call. Because it is static, the latest call applies to
     * all panels, and addTattooItem passes it to setSelectedIndex on each new texture item.
     */
    protected static int panelMode;
    protected HeaderGridView mGridView;
    /**
     * Must be assigned before any cloud download; when it is null, downloadSticker only logs and
     * the tap does nothing.
     */
    protected ImageFetcher mImageDownloader;
    protected EditLayoutView mEditLayoutView;
    protected ItemView mItemView;
    /**
     * Application context taken when the instance is created, used to resolve model paths and
     * URIs.
     */
    protected Context context = CollageMakerApplication.getAppContext();
    /**
     * Creates a new panel for the tag and stores mode in panelMode even when no tag matches; in
     * that case null is returned. Only the cloud panel uses pType, index and mode to look up its
     * store entry, so tag "GeneralStickerPanel" ignores pType and index.
     */
    public static Fragment createPanel(int pType, String tag, int index, int mode) {
        BaseStickerPanel fragment = null;
        panelMode = mode;
        if (TextUtils.equals(tag, "HotStickerPanel")) {
            fragment = new HotStickerFragment();

        } else if(TextUtils.equals(tag, "TwitterStickerPanel")){

            fragment = new TwitterStickerFragment();
        } else if (TextUtils.equals(tag, "AbsFemaleStickerPanel")) {
            fragment = new AbsFemaleStickerPanel();
        } else if (TextUtils.equals(tag, "GeneralStickerPanel")) {
            fragment = new GeneralStickerPanel();
        } else if (TextUtils.equals(tag, "CloudStickerPanel")) {
            fragment = new CloudStickerFragment();
            ((CloudStickerFragment) fragment).setStoreBean(CloudStoreManager.getInstance().findSticker(pType, index, mode));
        }
        return fragment;
    }

    /**
     * True when the JSON info stored under the "seasonal" key is non-empty.
     */
    public static boolean hasSeasonalUpdate(Context context) {
        return (!TextUtils.isEmpty(StickerCloudStorage.getJsonInfo(context, "seasonal")));
    }

    /**
     * Out-of-range indexes fall back to entry 0. With three paths, both -1 and 7 return
     * stickerPaths.get(0). On an empty list, get(0) throws IndexOutOfBoundsException.
     */
    public static String getStickerPath(int index) {
        if (index < 0 || index >= stickerPaths.size()) index = 0;
        return stickerPaths.get(index);
    }

    /**
     * Same entry-0 fallback as getStickerPath, applied to the name list.
     */
    public static String getStickerName(int index) {
        if (index < 0 || index >= stickerNames.size()) index = 0;
        return stickerNames.get(index);
    }

    /**
     * Same entry-0 fallback, applied to the icon id list.
     */
    public static int getStickerIconId(int index) {
        if (index < 0 || index >= stickerIconIds.size()) index = 0;
        return stickerIconIds.get(index);
    }

    /**
     * Unlike getStickerPath, an out-of-range index yields null rather than entry 0, so callers can
     * tell a missing sticker apart.
     */
    public static String getStickerPathOrNull(int index) {
        String path = null;
        if (index >= 0 && index < stickerPaths.size())
            path = stickerPaths.get(index);
        return path;
    }

    /**
     * Out-of-range indexes count as disabled.
     */
    public static boolean isStickerEnabled(int index){
        if(index >= 0 && index < stickerEnabledFlags.size()){
            return stickerEnabledFlags.get(index).booleanValue();
        }
        return false;
    }

    /**
     * Out-of-range indexes count as not premium. The && short-circuits, so get is reached only for
     * a valid index.
     */
    public static boolean isStickerPremium(int index) {
        return (index >= 0 && index < stickerPremiumFlags.size())
               && stickerPremiumFlags.get(index);
    }

    /**
     * Counts the positions valid in both the icon and name lists. For example, 12 icons and 10
     * names give 10.
     */
    public static int initTintLayout() {
        return Math.min(stickerIconIds.size(), stickerNames.size());
    }

    /**
     * Subclasses return the model for a grid position; onItemClick does nothing when this is null.
     */
    protected abstract BaseStickerModel getStickerModel(int position);
    /**
     * The key is passed to addStickerItem as the emoji path, where it is only logged.
     */
    protected abstract String getStickerKey(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The edit layout and item view are looked up only inside ImageEditActivity. Elsewhere
        // mEditLayoutView stays null and syncTintSeekBar does nothing.
        if (activity instanceof ImageEditActivity) {
            mEditLayoutView = (EditLayoutView) activity.findViewById(R.id.edit_layout);
            mItemView = ((ItemView) activity.findViewById(R.id.item_view));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The grid only has child views for visible cells, so the adapter position is shifted by the
     * first visible position. For example, position 14 with first visible 10 reads child 4.
     * Returns null when the grid is missing or the cell is scrolled out of view.
     */
    protected final StickerViewHolder getViewHolderAt(int position) {
        StickerViewHolder holder = null;
        if (mGridView != null) {
            int offset = position - mGridView.getFirstVisiblePosition();
            if (offset >= 0 && mGridView.getChildAt(offset) != null)
                holder = (StickerViewHolder) mGridView.getChildAt(offset).getTag();
        }

        return holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BaseStickerModel model = getStickerModel(position);
        // Cloud stickers whose path is still a remote URL must be downloaded first
        boolean needDownload = false;
        // Null and non-cloud models never download.
        if (model == null || !(model instanceof CloudStickerModel))
            needDownload = false;
        else {
            // Source types 4 and 5 skip the download. StickerLoadListener sets 4 after a
            // successful load, so a second tap on the same model goes straight to insertion.
            if (((CloudStickerModel) model).getSourceType() == 4
                    || ((CloudStickerModel) model).getSourceType() == 5)
                needDownload = false;
            else {
                // Otherwise a download is needed only when the resolved path is non-empty and a
                // valid URL.
                String filePath = model.resolvePath(context);
                if (TextUtils.isEmpty(filePath)) {
                    needDownload = false;
                } else
                    needDownload = PathUtils.isValidUrl(filePath);
            }
        }

        // Without a download, a model whose path resolves empty is ignored, so the tap adds
        // nothing.
        if (needDownload)
            downloadSticker(view, position, model);
        else if (model != null && !TextUtils.isEmpty(model.resolvePath(context))) {
            String sticker = getStickerKey(position);
            // Order 2 inserts a texture item, which uses the model's enabled flag; any other order
            // inserts an emoji item scaled by the model's scale.
            if(model.getOrder() == 2){
                addTattooItem(model.resolveUri(context), model.getEnabled(), model.getTitle(), model.getLayer(), model.isVisible());
            } else {
                addStickerItem(sticker, model.resolveUri(context), model.getScale(), model.getTitle(), model.getLayer(), model.isVisible());
            }
        }
    }

    /**
     * Adds an emoji sticker with a null caption, layer -1 and visible set to false.
     */
    protected void selectSticker(String emojiPath, Uri emojiUti, float scaleRatio) {
        addStickerItem(emojiPath, emojiUti, scaleRatio, null, -1, false);
    }

    /**
     * Sizes the item to the photo grid bounds before loading the sticker. The item is registered,
     * selected and marked as a change only when the URI is non-null and loadSticker succeeds;
     * otherwise nothing is added and no listeners are notified.
     */
    private void addStickerItem(String emojiPath, Uri emojiUti, float scaleRatio, String title, int layer, boolean visible) {
        LogUtils.log("TesterLog-Sticker", "点击选取贴纸:" + emojiPath);
        EmojiItem item = new EmojiItem();
        Rect bounds = PhotoGridManager.getBounds();
        item.setLayoutWidth(bounds.width());
        item.setLayoutHeight(bounds.height());
        item.setCaption(title);
        item.setLayer(layer);
        item.setVisible(visible);

        if (emojiUti != null && item.loadSticker(emojiUti, scaleRatio)) {
            // State is saved right after a successful load and before the item is registered with
            // the manager.
            item.saveState();
            GraphicsItemManager.getInstance().addItem(item);
            GraphicsItemManager.getInstance().notifyChanged();
            GraphicsItemManager.getInstance().setSelectedItem(item);
            // Stickers picked from the Twitter panel are kept out of StickerCacheManager; all
            // other panels add the URI.
            if(!TextUtils.equals(getLogTag(), "TwitterStickerPanel")) {
                StickerCacheManager.addToCache(emojiUti);
            }
            GraphicsManager.setChanged(true);
            syncTintSeekBar();
        }
    }

    /**
     * Adds a texture sticker with a null caption, layer -1 and visible set to false.
     */
    protected final void selectTattooSticker(Uri writeFileUri, boolean
            enabled) {
        addTattooItem(writeFileUri, enabled, null, -1, false);
    }

    /**
     * A null URI only logs. The item is sized to the grid bounds and takes panelMode as its
     * selected index before the load result is checked.
     */
    private void addTattooItem(Uri writeFileUri, boolean enabled, String title, int layer, boolean visible) {
        if (writeFileUri == null) {
            LogUtils.log("BaseStickerPanel", "processTattooSticker failed: url == null");
        } else {
            LogUtils.log("BaseStickerPanel", "点击选取贴纸:" + writeFileUri);
            EffectTextureItem tattooItem = new EffectTextureItem();
            tattooItem.setEditable(enabled);
            Rect rect = PhotoGridManager.getBounds();
            tattooItem.setLayoutWidth(rect.width());
            tattooItem.setLayoutHeight(rect.height());
            tattooItem.setCaption(title);
            tattooItem.setLayer(layer);
            tattooItem.setVisible(visible);

            boolean b = tattooItem.loadTexture(writeFileUri);
            tattooItem.setSelectedIndex(panelMode);

            if (b) {
                tattooItem.saveState();
                // The new item copies the adjust matrix of a selectable EffectTextureItem already
                // present. If several match, the last one in GraphicsManager.getItems order wins.
                for (GraphicsItem graphicsItem : GraphicsManager.getItems()) {
                    if (graphicsItem instanceof EffectTextureItem && graphicsItem
                            .isSelectable()) {
                        tattooItem.getAdjustMatrix().set(((EffectTextureItem) graphicsItem).getAdjustMatrix());
                    }
                }
                GraphicsManager.addItem(tattooItem);
                GraphicsManager.refreshAll();
                GraphicsManager.selectItem(tattooItem);

                syncTintSeekBar();

                // Closes the picker, then either opens the image tattoo editor or, when it is
                // already visible, calls its onFinished.
                FragmentFactory.removeFragment(activity, TattooFragment.class);
                if (!FragmentVisibility.isFragmentVisible(activity,
                        ImageTattooFragment.class)) {
                    FragmentFactory.replaceFragment(activity, ImageTattooFragment.class, null, false, true);
                }
                else {
                    // Added with Add: the new sticker follows the tool selected in the open editor
                    FragmentFactory.findFragment(activity, ImageTattooFragment.class).onFinished();
                }
            }
        }
    }

    /**
     * Shows the cell's spinner, then asks the fetcher for the resolved URL. Half of the model's
     * view type is passed as both the requested width and height, together with a listener bound
     * to this position. The model must be a CloudStickerModel, which onItemClick's check ensures.
     */
    protected final void downloadSticker(View view, int position, BaseStickerModel model) {
        if (mImageDownloader == null) {
            LogUtils.log(getLogTag(), "downloadStickerModel error: mImageDownloader == null");
        } else {
            final ImageView imageView = (ImageView) view.findViewById(R.id.sticker);
            final CircularProgressView progressView = (CircularProgressView) view.findViewById(R.id.progressbar);
            // Both the image and the progress view must exist in the tapped cell; otherwise
            // nothing is loaded and an error is logged.
            if (imageView != null && progressView != null) {
                UiUtils.setVisible(progressView, true);
                progressView.setSpinning(true);
                CloudStickerModel cloudStickerModel = (CloudStickerModel) model;
                StickerLoadListener listener = new StickerLoadListener(position, cloudStickerModel);
                LogUtils.log("TesterLog-Sticker", "点击下载云端贴纸: " + position);
                mImageDownloader.load(model.resolvePath(context),
                        imageView, cloudStickerModel.getViewType() / 2, cloudStickerModel.getViewType() / 2, listener);
            } else {
                LogUtils.log(getLogTag(), "downloadStickerModel error: imageView == null || progressBar == null");
            }
        }
    }

    /**
     * Refreshes the edit layout's layers after an item is added; it does nothing while
     * mEditLayoutView is null.
     */
    public final void syncTintSeekBar() {
        if (mEditLayoutView != null) {
            mEditLayoutView.invalidateLayers(15);
        }
    }

    /**
     * Follows one download for one grid position. It records the stage in the model's source type:
     * 1 on start, 2 on progress, 3 on failure, 4 once loaded or set, and 6 when a cancel leaves no
     * valid bitmap. It redraws the cell only if that cell is still visible.
     */
    protected final class StickerLoadListener implements BitmapWorker.ImageLoadListener {
        private long downloadStartTime;
        private int position = 0;

        private CloudStickerModel model;

        public StickerLoadListener(int position, CloudStickerModel model) {
            this.model = model;
            this.position = position;
            LogUtils.log("StickerLoadListener", "mPosition=" + this.position + ", mModel1= " + this.model);
        }

        @Override
        public final void onLoadStarted(Object item) {
            downloadStartTime = System.currentTimeMillis();
            model.setSourceType(1);
            // A null holder means the cell is not on screen, so only the model is updated.
            StickerViewHolder holder = getViewHolderAt(position);
            if (holder != null && holder.progressView != null) {
                UiUtils.setVisible(holder.image, false);
                UiUtils.setVisible(holder.progressView, true);
                holder.progressView.setSpinning(true);
                holder.progressView.setColor(Color.rgb(29, 29, 29));
            }

            LogUtils.log("StickerLoadListener", "CALLBACK: Download start: " + item);
        }

        @Override
        public final void onProgressUpdate(long totalBytes, long currentBytes) {
            // The model is updated at once, while the view work is posted through HandlerUtils;
            // the byte counts are copied into finals for the Runnable.
            model.setSourceType(2);
            final long total = totalBytes;
            final long progress = currentBytes;
            HandlerUtils.post(new Runnable() {
                @Override
                public final void run() {
                    StickerViewHolder holder = getViewHolderAt(position);
                    if (holder != null && holder.progressView != null) {
                        UiUtils.setVisible(holder.image, false);
                        UiUtils.setVisible(holder.progressView, true);
                        // The first update that finds the spinner indeterminate stops it spinning
                        // and switches its colour before progress is shown.
                        if (holder.progressView.isIndeterminate()) {
                            holder.progressView.setSpinning(false);
                            holder.progressView.setColor(Color.rgb(152, 152, 152));
                        }
                        // Progress is a whole-number percentage, truncated. For example, 512 of
                        // 2048 bytes gives 25.
                        holder.progressView.setProgress((float) (int) (progress * 100.0F / total));
                    }
                }
            });
        }

        @Override
        public final void onLoadFailed(Object item, Object error) {
            // Sets type 3, which does not block a later tap from downloading again, because only 4
            // and 5 skip the download.
            model.setSourceType(3);
            LogUtils.log("StickerLoadListener", "Load " + item.toString() + " failed!");
            this.showRetryButton();
            LogUtils.log("StickerLoadListener", "CALLBACK: Download error: " + error);
        }

        @Override
        public final void onLoaded(BitmapDrawable d) {
            // Sets type 4, so later taps insert the sticker instead of downloading it. The cell
            // swaps the spinner for the loaded image.
            model.setSourceType(4);
            StickerViewHolder holder = getViewHolderAt(position);
            if (holder != null && holder.image != null) {
                holder.image.setImageDrawable(d);
                UiUtils.setVisible(holder.image, true);
                UiUtils.setVisible(holder.progressView, false);
            }

            LogUtils.log("StickerLoadListener", "CALLBACK: Download loaded");
            LogUtils.log("StickerLoadListener", "mPosition=" + position + ", status=" + model.getSourceType());
        }

        @Override
        public final void onImageSet(BitmapDrawable d) {
            // Same cell update and source type as onLoaded.
            model.setSourceType(4);
            StickerViewHolder holder = getViewHolderAt(position);
            if (holder != null && holder.image != null) {
                holder.image.setImageDrawable(d);
                UiUtils.setVisible(holder.image, true);
                UiUtils.setVisible(holder.progressView, false);
            }
            LogUtils.log("StickerLoadListener", "CALLBACK: Download set");
        }

        @Override
        public final void onLoadCancelled(Object item, BitmapDrawable drawable) {
            // A cancelled load still counts as loaded when it delivered a valid bitmap. Otherwise
            // the model gets type 6 and the retry image is shown.
            if(drawable == null || !(drawable instanceof BitmapDrawable)
                    || !BitmapUtils.isBitmapValid(((BitmapDrawable) drawable).getBitmap())) {
                model.setSourceType(6);
                this.showRetryButton();
            } else {
                this.onLoaded(drawable);
            }
            LogUtils.log("StickerLoadListener", "CALLBACK: Download cancel  sticker image: " + item);
        }

        /**
         * After one second, the cell shows the retry drawable at wrap-content size (-2 is
         * ViewGroup.LayoutParams.WRAP_CONTENT) and hides the spinner. The holder is looked up
         * again when the Runnable runs, because the grid may have scrolled in the meantime.
         */
        private void showRetryButton() {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    StickerViewHolder holder = getViewHolderAt(position);
                    if (holder != null) {
                        holder.image.setImageResource(R.drawable.btn_retry);
                        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                        layoutParams.width = -2;
                        layoutParams.height = -2;
                        holder.image.setLayoutParams(layoutParams);
                        UiUtils.setVisible(holder.image, true);
                        UiUtils.setVisible(holder.progressView, false);
                    }

                }
            }, 1000L);
        }

    }
}
