/*
 * Keeps the picker's selection as a list of paths that may repeat, and mirrors it into the grid
 * adapter as a pick count per photo. Grid taps go through onItemClick, which does one of four
 * things: asks the host for the camera, hands one path to the host, refuses at the host's maximum,
 * or appends the path. The adapter's reduce button comes back through onImageSelected and takes
 * one occurrence away. After either change the host receives a fresh copy of the list through
 * onCollageImagesSelected. Whenever a folder is shown or the list is set from outside,
 * showSelection rebuilds the adapter's selected items from the list. Camera shots recorded by
 * updateFolderPath are merged into the recent folder when setFolderMap receives the loaded
 * folders.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.callback.GalleryView;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryAdapter;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryBaseAdapter;
import com.jalralin.collagemaker.activity.gallery.adapter.MediaStoreManager;
import com.jalralin.collagemaker.activity.gallery.helper.MediaThumbnailLoader;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailDecoder;
import com.jalralin.collagemaker.appdata.ImageItem;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;

/**
 * The photo picker: the device's photos by folder in a grid. In multi-select mode each tap adds
 * the photo (a photo may be added more than once; its badge counts the picks) up to the host's
 * maximum, and the reduce button takes one pick back; otherwise a tap picks one photo.
 */
public class GalleryMultiSelectGroupView extends GalleryBaseGroupView implements GalleryBaseAdapter.GalleryCallback {

    /**
     * Every selected path in selection order; a path picked twice is in it twice.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Camera shots not yet listed by the media store, shown at the front of "/Recent".
     */
    private final ArrayList<String> extraPaths = new ArrayList<>();

    public GalleryMultiSelectGroupView(Context context) {
        super(context);
    }

    public GalleryMultiSelectGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryMultiSelectGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupViews() {
        layoutResId = R.layout.gallery_multi_select_group_view;
    }

    /**
     * onClick does not check which view was clicked and always toggles the folder list; the top
     * menu is the only view this method registers it on.
     */
    @Override
    protected void bindViews(View root) {
        setOrientation(VERTICAL);
        titleView = (TextView) root.findViewById(R.id.gallery_folder_title);
        arrowView = (ImageView) root.findViewById(R.id.gallery_folder_arrow);
        folderView = (MediaFoldersView) root.findViewById(R.id.gallery_folders_view);
        contentView = root.findViewById(R.id.gallery_content);
        gridView = (GridView) root.findViewById(R.id.gridView);
        root.findViewById(R.id.gallery_top_menu).setOnClickListener(this);
        adapter = new GalleryAdapter(getContext(), this);
        // The column count is taken from the adapter, so the grid and the adapter's cell layout
        // agree on how many photos fit in a row.
        gridView.setNumColumns(adapter.getColumnCount());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        scrollable = true;
    }

    @Override
    public void onClick(View v) {
        toggleFolders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = adapter.getImage(position);
        if (item == null || listener == null) {
            return;
        }
        // The request code is the current pick count (see getCameraRequestCode), so the host
        // learns how many photos are already chosen.
        if (item.isCamera()) {
            listener.onCameraRequested(getCameraRequestCode());
        } else if (!listener.isMultiSelect() || !ThumbnailDecoder.hasFlag2Or4(adapter.getSelectionMode())) {
            // A gallery mode without the collage flags (8: replace a photo) picks one photo.
            listener.onFolderSelected(item.getPath());
        } else if (selectedPaths.size() >= listener.getMaxSelectCount()) {
            // The limit is checked before adding. With a maximum of 9, a tap at 8 picks is
            // accepted (8 becomes 9), and the next tap only shows the hint and changes nothing.
            Toast.makeText(getContext(), getContext().getString(R.string.collage_select_photo_limit_hint,
                    String.valueOf(listener.getMaxSelectCount())), Toast.LENGTH_SHORT).show();
        } else {
            // The path is appended even when it is already present, so tapping one photo twice
            // puts it in the list twice. The list is updated first, then the adapter, and the host
            // gets a copy rather than the live list.
            selectedPaths.add(item.getPath());
            adapter.selectImage(position);
            adapter.notifyDataSetChanged();
            listener.onCollageImagesSelected(getSelectedPaths());
        }
    }

    /**
     * The reduce button of a selected photo: one pick of it is taken back.
     */
    @Override
    public void onImageSelected(String path, int position) {
        // The adapter's item is looked up first, and the list changes only if it exists.
        // remove(Object) drops only the first occurrence, so a photo picked three times goes from
        // 3 picks to 2 while its other occurrences keep their places in the order.
        ImageItem selected = adapter.getSelectedImage(position);
        if (selected == null || !selectedPaths.remove(path)) {
            return;
        }
        // The count is lowered here by hand, and the item with its new count is then handed to
        // removeUnselectedImage.
        selected.setSelectedCount(selected.getSelectedCount() - 1);
        adapter.removeUnselectedImage(selected);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onCollageImagesSelected(getSelectedPaths());
        }
    }

    @Override
    public MediaThumbnailLoader getImageLoader() {
        return imageAdapter;
    }

    @Override
    protected void showFolder(String folder, List<ImageItem> items) {
        super.showFolder(folder, items);
        // showSelection looks paths up through the adapter, so it runs after the base class has
        // handled the new folder.
        showSelection();
        if (listener != null) {
            listener.updateFolderTitle(folder);
        }
    }

    @Override
    public void setFolderMap(TreeMap<String, List<ImageItem>> images) {
        // Extra camera paths are inserted into the recent list in place before the base class gets
        // the map. A missing path goes to index 1, behind the camera cell, or to index 0 when the
        // list is empty. A later extra lands in front of an earlier one: recent [camera, a] with
        // extras [x, y] becomes [camera, x, a], then [camera, y, x, a]. contains relies on
        // ImageItem equality to skip paths the store already lists.
        List<ImageItem> recent = images.get(MediaStoreManager.RECENT_FOLDER);
        if (recent != null) {
            for (String path : extraPaths) {
                ImageItem item = new ImageItem(path, 0);
                if (!recent.contains(item)) {
                    // After the camera cell, which stays first.
                    recent.add(recent.isEmpty() ? 0 : 1, item);
                }
            }
        }
        super.setFolderMap(images);
    }

    /**
     * Gives the shown folder's photos the pick counts of selectedPaths.
     */
    private void showSelection() {
        // The LinkedHashSet visits each distinct path once, in first-pick order, and frequency
        // supplies its count: [a, b, a] gives a with 2 and b with 1. Paths not found among the
        // shown photos are skipped but stay in selectedPaths, so they regain their counts when
        // their folder is shown. The adapter's selection is cleared and refilled whole from copies
        // each time.
        List<ImageItem> selection = new ArrayList<>();
        for (String path : new LinkedHashSet<>(selectedPaths)) {
            int index = adapter.indexOfImage(path);
            if (index >= 0) {
                ImageItem item = new ImageItem(adapter.getImage(index));
                item.setSelectedCount(Collections.frequency(selectedPaths, path));
                selection.add(item);
            }
        }
        adapter.clearSelected();
        adapter.addSelectedImages(selection);
        adapter.notifyDataSetChanged();
    }

    public void setTab(int tab) {
        // Only the photo tab (0) exists.
    }

    public void loadFolders() {
        // The listener is set before the load starts so the result reaches this view; destroyView
        // clears it again.
        MediaStoreManager.getInstance(this).setListener(this);
        MediaStoreManager.getInstance(this).loadMedia(mimeType);
    }

    public void setSelectedPaths(List<String> paths) {
        // A null list clears the selection, and duplicates in the given list count as repeated
        // picks. Unlike a tap, this neither checks the maximum nor notifies the host.
        selectedPaths.clear();
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
        showSelection();
    }

    /**
     * A copy: changing it does not change the selection.
     */
    public ArrayList<String> getSelectedPaths() {
        return new ArrayList<>(selectedPaths);
    }

    public void addSelectedPath(String path) {
        // No limit check and no host callback here, unlike onItemClick; only the grid's badges are
        // refreshed.
        selectedPaths.add(path);
        showSelection();
    }

    /**
     * A camera shot in single-pick mode is the pick.
     */
    public void addFolderPath(String path) {
        if (listener != null) {
            listener.onFolderSelected(path);
        }
    }

    /**
     * A camera shot: listed at the front of "/Recent" from the next load on.
     */
    public void updateFolderPath(String path) {
        // Duplicates are ignored, so each camera shot is offered to the recent folder once per
        // load.
        if (!extraPaths.contains(path)) {
            extraPaths.add(path);
        }
    }

    /**
     * The number of selected photos; the camera is refused once it reaches the maximum.
     */
    public int getCameraRequestCode() {
        return selectedPaths.size();
    }

    public void stopView() {
        imageAdapter.flushCache();
    }

    public void destroyView() {
        // Detaches this view from the shared MediaStoreManager so a load still running does not
        // call back into it.
        MediaStoreManager.getInstance(this).setListener(null);
        imageAdapter.clearCache();
    }

    /**
     * Opens the folder of the photo and scrolls to it.
     */
    public void selectFolder(String photoPath) {
        // The folder key is the photo's parent directory: /sdcard/DCIM/Camera/a.jpg opens
        // /sdcard/DCIM/Camera. Nothing happens for a null path, for a folder missing from the
        // loaded map, or before the first map arrives.
        String folder = photoPath != null ? new File(photoPath).getParent() : null;
        if (folderMap != null && folder != null && folderMap.containsKey(folder)) {
            onFolderSelected(folder);
            scrollToItem(photoPath);
        }
    }

    /**
     * Distance the photo grid has scrolled from its top, in px.
     */
    public float getGalleryTop() {
        View first = gridView.getChildAt(0);
        if (first == null) {
            return 0f;
        }
        // The scroll is estimated as the full rows above the first visible cell times that cell's
        // height, plus how far the cell is pushed above the top. With 4 columns, first visible
        // position 9, cell height 200 and top −50, the result is 50 + 2·200 = 450. This assumes
        // every row is as tall as the first child.
        return -first.getTop() + (gridView.getFirstVisiblePosition() / gridView.getNumColumns()) * first.getHeight();
    }

    public int getTopMenuHeight(Context context) {
        return DimensionUtils.dpToPx(context, 44f);
    }

    /**
     * The picker takes the lower half of the screen.
     */
    public int getViewHeight(Context context) {
        return DimensionUtils.getScreenHeight(context) / 2;
    }

    public static int getFolderListHeight(Context context) {
        // Half the screen minus the same 44 dp that getTopMenuHeight returns, so the list fills
        // the picker below its top menu.
        return DimensionUtils.getScreenHeight(context) / 2 - DimensionUtils.dpToPx(context, 44f);
    }

    /**
     * Height of a strip of the selected photos under the preview; this picker has none.
     */
    public static int getDefaultHeight(Context context) {
        return 0;
    }
}
