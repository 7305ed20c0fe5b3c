/*
 * Holds the state behind the gallery grid: the folder's displayed images, a separate list of
 * selected copies with per-image counts, the bit-flag selection mode, and cell sizes computed once
 * from the screen. Cells are matched to selected copies with indexOf, so ImageItem equality
 * decides which copy belongs to which cell. Changing the folder or the mode calls
 * notifyDataSetChanged so the grid rebinds.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.gallery.helper.MediaThumbnailLoader;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailDecoder;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.ImageItem;

import java.util.ArrayList;
import java.util.List;

public abstract class GalleryBaseAdapter extends BaseAdapter {

    /**
     * Cached child views of one cell, stored in the cell's tag by subclasses.
     */
    public static final class ViewHolder {

        public RippleImageView imageView;
        public ProgressBar progressBar;
        public TextView countView;
        public ImageView reduceView;
    }

    /**
     * Supplies the thumbnail loader and receives selection taps as a path plus position.
     */
    public interface GalleryCallback {

        MediaThumbnailLoader getImageLoader();

        void onImageSelected(String path, int id);
    }


    protected final Context context;
    protected List<ImageItem> displayedImages;
    protected GalleryCallback listener;
    protected List<ImageItem> selectedImages = new ArrayList<>();
    protected int itemWidth;
    protected int itemHeight;
    protected int padding;
    private int columnCount = 4;
    /**
     * Bit flags that subclasses read while binding; the default 0b110 has bits 2 and 4 set.
     */
    protected int selectionMode = 0b110;
    protected String folderName;
    protected AbsListView.LayoutParams itemLayoutParams;

    /**
     * dp3 is 1.5 dp in pixels. Three gaps are taken from the shorter screen side and the rest is
     * split into four square cells: for a 1080 px side and a dp3 of 4, (1080 - 12) / 4 = 267.
     */
    public GalleryBaseAdapter(Context context, GalleryCallback listener) {
        this.context = context;
        this.listener = listener;

        int width = DimensionUtils.getScreenWidth(context);
        int height = DimensionUtils.getScreenHeight(context);
        int i = width > height ? height : width;
        LogUtils.log("GalleryBaseAdapter", "width = " + i);
        int dp3 = DimensionUtils.dpToPx(context, 1.5f);
        itemWidth = (i - (dp3 * 3)) / 4;
        itemHeight = itemWidth;
        columnCount = 4;

        // Tablets in landscape switch to six columns across the full width, still subtracting only
        // three gaps: a width of 1920 and a dp3 of 3 give (1920 - 9) / 6 = 318.
        if (DimensionUtils.isTablet(context) && width > height) {
            itemWidth = (width - (dp3 * 3)) / 6;
            itemHeight = itemWidth;
            columnCount = 6;
        }

        padding = ThumbnailDecoder.getThumbSize(context);
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
    }

    protected final MediaThumbnailLoader getImageLoader() {
        if (listener != null) {
            return listener.getImageLoader();
        }
        return null;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return displayedImages == null ? 0 : displayedImages.size();
    }


    @Override
    public Object getItem(int position) {
        return displayedImages.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public final void setSelectionMode(int mode) {
        selectionMode = mode;
        notifyDataSetChanged();
    }

    public final int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Clears the selection before swapping lists, because the selected copies belong to the
     * previous folder; the new list is kept by reference.
     */
    public final void setFolder(String folderTitle, List<ImageItem> imageList) {
        clearSelected();

        displayedImages = imageList;
        folderName = folderTitle;
        notifyDataSetChanged();
    }

    public final void clearSelected() {
        if (selectedImages != null && selectedImages.size() > 0) {
            selectedImages.clear();
        }
    }

    /**
     * Returns null instead of throwing when the list is missing or empty, or when the position is
     * out of range.
     */
    public final ImageItem getImage(int position) {
        if (displayedImages == null || displayedImages.size() == 0) {
            return null;
        }
        if (position < 0 || position >= displayedImages.size()) {
            return null;
        }
        return displayedImages.get(position);
    }

    /**
     * Finds or creates the selected copy for this position, increments its count and returns the
     * new count, so the first call on a cell returns 1 and the next returns 2. A new copy is built
     * from the displayed item, so counts live on the copy and not on the displayed item.
     */
    public final int selectImage(int position) {
        int count = 0;
        if (selectedImages != null) {
            ImageItem selectedImageEntity = getSelectedImage(position);
            if (selectedImageEntity == null) {
                selectedImageEntity = new ImageItem(displayedImages.get(position));
                selectedImages.add(selectedImageEntity);
            }
            selectedImageEntity.setSelectedCount(selectedImageEntity.getSelectedCount() + 1);
            count = selectedImageEntity.getSelectedCount();
        }
        return count;
    }

    /**
     * Replaces the whole selection with the given items; null leaves the selection unchanged.
     */
    public final void addSelectedImages(List<ImageItem> images) {
        if (images != null) {
            selectedImages.clear();
            selectedImages.addAll(images);
        }
    }

    /**
     * Returns the matching entry from the selected list, which carries the count, rather than the
     * displayed item. Returns null when the position is out of range or the image is not selected.
     */
    public final ImageItem getSelectedImage(int position) {
        ImageItem selectedImageEntity = null;
        if (displayedImages != null) {
            if (position >= 0 && position < displayedImages.size()) {
                selectedImageEntity = displayedImages.get(position);
                int indexOfSelected = selectedImages.indexOf(selectedImageEntity);
                if (indexOfSelected >= 0) {
                    selectedImageEntity = selectedImages.get(indexOfSelected);
                } else {
                    selectedImageEntity = null;
                }
            }
        }
        return selectedImageEntity;
    }

    public final boolean isSelected(int position) {
        ImageItem selectedImageEntity = getSelectedImage(position);
        return selectedImageEntity != null && selectedImageEntity.getSelectedCount() > 0;
    }

    /**
     * Returns a new ArrayList, so adding to or removing from it leaves the adapter's selection
     * untouched, though the items themselves are shared.
     */
    public final List<ImageItem> getSelectedImages() {
        return new ArrayList<>(selectedImages);
    }

    /**
     * Drops the entry only when its count is zero; an entry still counted above zero stays
     * selected.
     */
    public final void removeUnselectedImage(ImageItem gridImageItem) {
        if (selectedImages.contains(gridImageItem) && gridImageItem.getSelectedCount() == 0) {
            selectedImages.remove(gridImageItem);
        }
    }

    /**
     * Builds a probe item for the path with count 0 and relies on ImageItem equality to find it.
     * Returns -1 when no list is set or nothing matches.
     */
    public final int indexOfImage(String path) {
        ImageItem imageItem = new ImageItem(path, 0);
        return displayedImages != null ? displayedImages.indexOf(imageItem) : -1;
    }

    public final String getFolderName() {
        return folderName;
    }

}
