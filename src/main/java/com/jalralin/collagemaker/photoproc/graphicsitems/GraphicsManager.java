/*
 * Gives the editor screens one static entry point onto the picture. Item and cell lookups go
 * through GraphicsItemManager's singleton and its grid container, and mode and option flags live
 * in static fields. Persisted choices, such as canvas ratios, saved sizes and the background to
 * restore after a frame, go to AppPreferences. isChanged ORs the change flags together;
 * clearTempState clears most of them when a save starts, and resetSession, run when a new grid
 * container is set, clears the rest. Without a container, lookups return null, zero, an empty list
 * or a preference value, so callers may run before a load.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.filter.ISGPUFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

/**
 * Static reads and writes of the picture being edited: the items held by GraphicsItemManager,
 * the grid container and its cells, and the editor's mode flags. "Single" means a picture of at
 * most one photo (the single-photo editor); its preferences are kept apart from the collage ones.
 */
public final class GraphicsManager {
    /** Most photos a collage takes. */
    public static final int MAX_IMAGE_COUNT = 18;

    /**
     * edited, changed, doodleChanged and filterApplied feed isChanged; lastSaveFailed joins them
     * only in isSaveLimited.
     */
    private static boolean edited;
    private static boolean changed;
    private static boolean doodleChanged;
    private static boolean filterApplied;
    private static boolean filterPreview;
    private static boolean lastSaveFailed;
    private static boolean tattooMode;
    private static boolean hairEditing;
    private static boolean backgroundChosen;
    /**
     * The touch and item permissions start true and are only stored here: the setters change them
     * and the getters report them.
     */
    private static boolean touchEnabled = true;
    private static boolean drawingEnabled = true;
    private static boolean moveEnabled = true;
    private static boolean itemSelectable = true;
    private static boolean itemSwappable = true;
    private static boolean itemDraggable = true;
    private static boolean swapMode;
    /**
     * Set by clearItems and cleared by resetSession; while it is true, syncWaterMark adds no
     * watermark.
     */
    private static boolean waterMarkRemoved;
    /**
     * Null until first asked for, when getTempDir sets a default under the cache directory.
     */
    private static String tempDir;
    /**
     * One shared Rect: setDisplayRect copies into it and getDisplayRect hands out this same
     * object, so a caller that edits the result edits the stored value.
     */
    private static final Rect displayRect = new Rect();
    /**
     * Created lazily by getDefaultBitmap and created again if it has been recycled.
     */
    private static Bitmap defaultBitmap;
    /**
     * Kept outside the item lists: setting it does not add it to GraphicsItemManager, and
     * isItemHidden reports it as hidden.
     */
    private static TranslucentImageItem translucentImageItem;

    private GraphicsManager() {
    }

    private static Context appContext() {
        return CollageMakerApplication.getAppContext();
    }

    private static GraphicsItemManager manager() {
        return GraphicsItemManager.getInstance();
    }

    // ---- items and selection -------------------------------------------------------------

    public static List<GraphicsItem> getItems() {
        // Returns the live copy-on-write list, not a copy; adding or removing through it skips the
        // text and sticker side lists.
        return manager().items;
    }

    public static GridContainerItem getGridContainer() {
        return manager().getGridContainer();
    }

    /**
     * True only when a container exists and holds at least one cell.
     */
    public static boolean isGridContainerItemValid() {
        return hasValidItems(getGridContainer());
    }

    /**
     * A container to load into: PhotoGridManager's load asks this before the cells are set.
     */
    public static boolean isGridContainerValid(GridContainerItem grid) {
        // Only a null test, so an empty container counts as valid here, unlike in hasValidItems.
        return grid != null;
    }

    public static boolean hasValidItems(GridContainerItem grid) {
        return grid != null && grid.getItemCount() > 0;
    }

    /**
     * A watermark that can still be removed is on the picture.
     */
    public static boolean hasValidItems() {
        WaterMarkItem item = getWaterMarkItem();
        return item != null && !item.isRemoved();
    }

    public static int getGridImageItemSize() {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getItemCount() : 0;
    }

    public static int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    public static List<GridImageItem> getImageItems() {
        GridContainerItem grid = getGridContainer();
        // Without a container this is a fresh empty list, so changes made to it reach nothing.
        return grid != null ? grid.getGridItems() : new ArrayList<GridImageItem>();
    }

    public static GridImageItem getItem(int index) {
        List<GridImageItem> cells = getImageItems();
        // A negative or out-of-range index gives null instead of throwing.
        return index >= 0 && index < cells.size() ? cells.get(index) : null;
    }

    /**
     * The selected cell of the collage; the first cell until one is touched.
     */
    public static GridImageItem getSelectedItem() {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getSelectedItem() : null;
    }

    public static GridImageItem getFirstImageItem() {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getFirstItem() : null;
    }

    public static int getSelectedIndex() {
        GridContainerItem grid = getGridContainer();
        // Gives 0 without a container, the same value as the first cell's index.
        return grid != null ? grid.getSelectedIndex() : 0;
    }

    /**
     * The item selected on the canvas (a cell's container, a sticker, a text...).
     */
    public static GraphicsItem getActiveItem() {
        return manager().getSelectedItem();
    }

    public static void setSelectedItem(GraphicsItem item) {
        manager().setSelectedItem(item);
    }

    public static void selectItem(GraphicsItem item) {
        // Makes the same call as setSelectedItem.
        manager().setSelectedItem(item);
    }

    public static void clearSelection() {
        // The canvas-level selection is cleared first, then the container's own selected state
        // through its setSelected.
        manager().deselectAll();
        GridContainerItem grid = getGridContainer();
        if (grid != null) {
            grid.setSelected(false);
        }
    }

    public static boolean hasSelection() {
        // The canvas selection is checked first; failing that, any cell flagged selected is
        // enough.
        if (getActiveItem() != null) {
            return true;
        }
        for (GridImageItem cell : getImageItems()) {
            if (cell.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public static void addItem(GraphicsItem item) {
        // Every add made through here marks the picture changed; GraphicsItemManager.addItem alone
        // does not.
        manager().addItem(item);
        setChanged(true);
    }

    /**
     * A cell leaves the collage; any other item leaves the picture.
     */
    public static void removeItem(GraphicsItem item) {
        GridContainerItem grid = getGridContainer();
        // Cells belong to the container, not to items, so they are removed from the grid, and
        // their bitmaps are freed only when the grid reports the removal.
        if (item instanceof GridImageItem && grid != null) {
            if (grid.removeItem(item)) {
                ((GridImageItem) item).releaseBitmaps();
            }
        } else {
            manager().removeItem(item);
        }
        // The picture is marked changed even when nothing was removed.
        setChanged(true);
    }

    /**
     * The watermark is taken off the picture (remove-ads bought or unlocked).
     */
    public static void clearItems() {
        // The flag is set first so that syncWaterMark adds no new watermark until resetSession
        // clears it, even when no watermark is on the picture now.
        waterMarkRemoved = true;
        WaterMarkItem item = getWaterMarkItem();
        if (item != null) {
            item.setRemoved(true);
            manager().removeItem(item);
        }
    }

    public static void resetItem(GridImageItem item) {
        if (item != null) {
            item.resetTransform();
        }
    }

    public static void refreshAll() {
        manager().notifyChanged();
    }

    public static void refreshAfterUnlock() {
        // The cast holds because addItem puts only TextItem into the text list. A text flagged
        // unlocked whose pack flag is not enabled in preferences loses that flag before the
        // listener redraws.
        for (GraphicsItem item : getTextItems()) {
            TextItem text = (TextItem) item;
            if (text.isUnlocked() && !AppPreferences.isFlagEnabled(appContext(), text.getPackName())) {
                text.setUnlocked(false);
            }
        }
        refreshAll();
    }

    /**
     * Snapshot of every item; restoreItems goes back to it.
     */
    public static void saveItems() {
        // Each item keeps its own snapshot; restoreItems walks whatever is in the list at that
        // time.
        for (GraphicsItem item : getItems()) {
            item.saveState();
        }
    }

    public static void restoreItems() {
        for (GraphicsItem item : getItems()) {
            // Items with an empty stateBundle are skipped, so restoreState never runs without
            // saved data.
            if (!item.stateBundle.isEmpty()) {
                item.restoreState();
            }
        }
    }

    // ---- typed getters --------------------------------------------------------------------

    public static BackgroundItem getBackgroundItem() {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getBackgroundItem() : null;
    }

    public static BackgroundItem getBlurBackgroundItem() {
        BackgroundItem item = getBackgroundItem();
        // Returns the same background item as getBackgroundItem, but only while it is in image
        // mode.
        return item != null && item.isImageMode() ? item : null;
    }

    /**
     * Scans the whole list and keeps the last match, which is the topmost in draw order; null when
     * nothing matches.
     */
    private static <T extends GraphicsItem> T findLast(Class<T> type) {
        T found = null;
        for (GraphicsItem item : getItems()) {
            if (type.isInstance(item)) {
                found = type.cast(item);
            }
        }
        return found;
    }

    /**
     * Matches go into a new list in draw order, so callers can remove them from the manager while
     * looping over it, as removeTattooItems and clearHairItems do.
     */
    private static List<GraphicsItem> findAll(Class<? extends GraphicsItem> type) {
        List<GraphicsItem> list = new ArrayList<>();
        for (GraphicsItem item : getItems()) {
            if (type.isInstance(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public static DoodleItem getDoodleItem() {
        return findLast(DoodleItem.class);
    }

    public static TextItem getSelectedTextItem() {
        GraphicsItem item = getActiveItem();
        return item instanceof TextItem ? (TextItem) item : null;
    }

    public static List<GraphicsItem> getTextItems() {
        return manager().textItems;
    }

    public static List<GraphicsItem> getEmojiItems() {
        return manager().emojiItems;
    }

    public static List<GraphicsItem> getEffectItems() {
        return findAll(EffectTextureItem.class);
    }

    /**
     * The selected tattoo, else the last one added.
     */
    public static EffectTextureItem getTattooItem() {
        EffectTextureItem selected = getSelectedTattooItem();
        // Falls back to the topmost EffectTextureItem when the canvas selection is not a tattoo.
        return selected != null ? selected : findLast(EffectTextureItem.class);
    }

    public static EffectTextureItem getSelectedTattooItem() {
        GraphicsItem item = getActiveItem();
        return item instanceof EffectTextureItem ? (EffectTextureItem) item : null;
    }

    public static HairItem getHairColorItem() {
        return findLast(HairItem.class);
    }

    public static WaterMarkItem getWaterMarkItem() {
        return findLast(WaterMarkItem.class);
    }

    public static TranslucentImageItem getTranslucentImageItem() {
        return translucentImageItem;
    }

    public static void setTranslucentImageItem(TranslucentImageItem item) {
        translucentImageItem = item;
    }

    public static void removeTranslucentItem(TranslucentImageItem item) {
        // Clears only when the given item is the current one; any other item leaves it in place.
        if (translucentImageItem == item) {
            translucentImageItem = null;
        }
    }

    public static ArrayList<String> getFilePaths() {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getFilePaths() : new ArrayList<String>();
    }

    // ---- type tests -------------------------------------------------------------------------

    /**
     * A picture item (ImageItem = BaseItem): a cell, or the collage that ItemView reports for it.
     */
    public static boolean isImageItem(GraphicsItem item) {
        return item instanceof BaseItem;
    }

    public static boolean isGridImageItem(GraphicsItem item) {
        return item instanceof GridImageItem;
    }

    public static boolean isGridImageValid(GridImageItem item) {
        // A cell counts as valid only once it has an original URI.
        return item != null && item.getOrgUri() != null;
    }

    public static boolean isValidItem(GraphicsItem item) {
        return item != null;
    }

    public static boolean isGridContainer(GraphicsItem item) {
        return item instanceof GridContainerItem;
    }

    public static boolean isTextItem(GraphicsItem item) {
        return item instanceof TextItem;
    }

    /**
     * A text item that holds more than the placeholder text.
     */
    public static boolean isTextValid(Context context, TextItem item) {
        // Null, empty and whitespace-only text fail before the default-text comparison.
        if (item == null || TextUtils.isEmpty(item.getText()) || TextUtils.isEmpty(item.getText().trim())) {
            return false;
        }
        // The comparison uses the untrimmed text, so the default text with spaces added counts as
        // valid.
        return !TextUtils.equals(item.getText(), TextItem.getDefaultText(context));
    }

    public static boolean isDoodleItem(GraphicsItem item) {
        return item instanceof DoodleItem;
    }

    public static boolean isHairItem(GraphicsItem item) {
        return item instanceof HairItem;
    }

    public static boolean isTattooItem(GraphicsItem item) {
        return item instanceof EffectTextureItem;
    }

    public static boolean isStickerItem(GraphicsItem item) {
        return item instanceof EmojiItem;
    }

    public static boolean isLogoItem(GraphicsItem item) {
        return item instanceof WaterMarkItem;
    }

    public static boolean isTranslucentImageItem(GraphicsItem item) {
        return item instanceof TranslucentImageItem;
    }

    public static boolean isBackgroundItem(GraphicsItem item) {
        return item instanceof BackgroundItem;
    }

    /**
     * Stickers, texts, tattoos and doodles can be deleted, and a cell while others remain.
     */
    public static boolean isDeletable(GraphicsItem item) {
        if (item instanceof GridImageItem) {
            // A cell can be deleted only while at least two cells exist, so the collage never
            // loses its last one.
            return getGridImageItemSize() > 1;
        }
        // The container and the watermark are never deletable; any other non-null item is.
        return item != null && !(item instanceof GridContainerItem) && !(item instanceof WaterMarkItem);
    }

    public static boolean isNonSwappable(GraphicsItem item) {
        // Only the container and its cells can swap, and not in background mode, that is with one
        // cell or fewer.
        return !(item instanceof GridContainerItem || item instanceof GridImageItem) || isBackgroundMode();
    }

    public static boolean isItemHidden(GraphicsItem item) {
        // Null counts as hidden, as does the current translucent item.
        return item == null || item == translucentImageItem;
    }

    // ---- mode flags ---------------------------------------------------------------------------

    public static boolean isBackgroundMode() {
        // Zero or one cell, or no container at all, means background mode, the single-photo case
        // whose preferences are kept apart.
        return getGridImageItemSize() <= 1;
    }

    public static boolean isCollageMode() {
        return AppConfig.isCollageMode();
    }

    public static boolean isPhotoGridEnabled() {
        return true;
    }

    public static int getPositionMode() {
        GridContainerItem grid = getGridContainer();
        // The container's own mode wins only when it has a selected cell; otherwise the stored
        // preference for the single or collage case is used.
        if (isGridContainerValid(grid) && grid.getSelectedItem() != null) {
            return grid.getPositionMode();
        }
        return getPositionModeValue();
    }

    public static int getPositionModeValue() {
        return AppPreferences.getImagePositionMode(appContext(), isBackgroundMode());
    }

    /**
     * Position mode 7 keeps the photo's own shape (no background around it).
     */
    public static boolean isFreeMode() {
        return getPositionMode() == 7;
    }

    public static boolean isFitBackgroundMode() {
        // Reads only the preference and ignores the container's mode, so this can differ from
        // isFreeMode.
        return getPositionModeValue() == 7;
    }

    public static boolean isFixedRatio() {
        return !isFreeMode();
    }

    public static void setPositionMode(int mode) {
        // The preference is stored before the container is told, so getPositionModeValue already
        // returns the new mode.
        AppPreferences.setImagePositionMode(appContext(), mode);
        GridContainerItem grid = getGridContainer();
        if (grid != null) {
            grid.setPositionMode(mode);
            GridImageItem cell = grid.getSelectedItem();
            // Only in background mode does the selected cell recompute its position matrix here.
            if (cell != null && isBackgroundMode()) {
                cell.refreshPositionMatrix();
            }
        }
    }

    public static boolean isShowAlternate() {
        // Reports GraphicsItemManager's locked flag.
        return manager().isLocked();
    }

    public static boolean isTransformLocked() {
        return !moveEnabled;
    }

    public static boolean isReady() {
        // Needs a container with cells and no load running in PhotoGridManager.
        return isGridContainerItemValid() && !PhotoGridManager.getInstance(appContext()).isLoading();
    }

    /**
     * While the filter screen edits, a filter change refreshes the shown picture only.
     */
    public static boolean isFilterPreview() {
        return filterPreview;
    }

    public static void setFilterPreview(boolean preview) {
        filterPreview = preview;
    }

    public static void setFilterApplied(boolean applied) {
        filterApplied = applied;
    }

    public static boolean isTouchEnabled() {
        return touchEnabled;
    }

    public static void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public static boolean isDrawingEnabled() {
        return drawingEnabled;
    }

    public static void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    public static boolean isMoveEnabled() {
        return moveEnabled;
    }

    public static void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
    }

    public static boolean isItemSelectable() {
        return itemSelectable;
    }

    public static void setItemSelectable(boolean selectable) {
        itemSelectable = selectable;
    }

    public static boolean isItemSwappable() {
        return itemSwappable;
    }

    public static void setItemSwappable(boolean swappable) {
        itemSwappable = swappable;
    }

    public static boolean isItemDraggable() {
        return itemDraggable;
    }

    public static void setItemDraggable(boolean draggable) {
        itemDraggable = draggable;
    }

    /**
     * Swap from the collage menu: the next cell tapped trades places with the selected one.
     */
    public static void setSwapMode(boolean mode) {
        swapMode = mode;
    }

    public static boolean isSwapMode() {
        return swapMode;
    }

    public static boolean isHairEditing() {
        return hairEditing;
    }

    public static void setHairEditing(boolean editing) {
        hairEditing = editing;
    }

    public static void setTattooMode(boolean mode) {
        tattooMode = mode;
    }

    public static boolean isTattooActive() {
        // Needs both the mode flag and at least one tattoo item on the picture.
        return tattooMode && hasTattooItem();
    }

    public static boolean hasTattooItem() {
        return findLast(EffectTextureItem.class) != null;
    }

    public static boolean isTattooLocked(Context context) {
        // Returns true at the first locked tattoo; the context is not read.
        for (GraphicsItem item : getEffectItems()) {
            if (((EffectTextureItem) item).isLocked()) {
                return true;
            }
        }
        return false;
    }

    public static void removeTattooItems() {
        for (GraphicsItem item : getEffectItems()) {
            // getEffectItems returns a new list, so removing during the loop doesn't disturb it.
            // Removal goes straight to the manager and does not mark the picture changed.
            manager().removeItem(item);
        }
    }

    public static void clearHairItems() {
        for (GraphicsItem item : findAll(HairItem.class)) {
            manager().removeItem(item);
        }
    }

    public static void discardHairChanges() {
        HairItem item = getHairColorItem();
        if (item != null) {
            // Clears the topmost hair item's content but keeps the item on the picture, unlike
            // clearHairItems.
            item.clear();
        }
    }

    /**
     * Any sticker, text or background pattern of a package that still has to be unlocked.
     */
    public static boolean shouldShowUnlock(Context context) {
        // Checks stickers, then texts, then the background, and returns true at the first hit.
        for (GraphicsItem item : getEmojiItems()) {
            if (((EmojiItem) item).isLocked()) {
                return true;
            }
        }
        for (GraphicsItem item : getTextItems()) {
            if (((TextItem) item).isUnlocked()) {
                return true;
            }
        }
        BackgroundItem background = getBackgroundItem();
        // A background locked for cloud counts only after a background has been chosen in this
        // session.
        return !isBackgroundUnset() && background != null && background.isLockForCloud();
    }

    public static boolean canRemoveWaterMark() {
        // True while a removable watermark is on the picture and remove-ads has not been bought.
        return hasValidItems() && !AppPreferences.isRemoveAdsPurchased(appContext());
    }

    // ---- change tracking ----------------------------------------------------------------------

    public static void setEdited(boolean value) {
        edited = value;
    }

    public static void setChanged(boolean value) {
        changed = value;
    }

    public static void setDoodleChanged(boolean value) {
        doodleChanged = value;
    }

    public static void setLastSaveFailed(boolean value) {
        lastSaveFailed = value;
    }

    /**
     * The picture differs from the one loaded (or last saved). Every layout after the load's own
     * sets doodleChanged (DisplayAdjustHelper).
     */
    public static boolean isChanged() {
        // Any one flag is enough. With only a filter applied this stays true after a save starts,
        // because clearTempState leaves filterApplied set and only resetSession clears it.
        return edited || changed || doodleChanged || filterApplied;
    }

    /**
     * A file saved before may not be reused: the picture changed since, or the save failed.
     */
    public static boolean isSaveLimited() {
        return isChanged() || lastSaveFailed;
    }

    /**
     * Called when a save starts: what is on the canvas now is what gets saved.
     */
    public static void clearTempState() {
        // filterApplied is not cleared here.
        edited = false;
        changed = false;
        doodleChanged = false;
        lastSaveFailed = false;
    }

    /**
     * A new set of photos is loading: no changes, no background chosen yet.
     */
    public static void resetSession() {
        clearTempState();
        // Also clears what clearTempState keeps: the filter flag, the background choice and the
        // watermark removal.
        filterApplied = false;
        backgroundChosen = false;
        waterMarkRemoved = false;
    }

    public static String getTempDir() {
        if (tempDir == null) {
            // The path is built once per process from the app context. The directory is not
            // created here; only setTempDir creates it.
            tempDir = new File(appContext().getCacheDir(), "edit_temp").getAbsolutePath();
        }
        return tempDir;
    }

    public static void setTempDir(String dir) {
        tempDir = dir;
        if (dir != null) {
            // The mkdirs result is not checked, and a directory that already exists is fine.
            new File(dir).mkdirs();
        }
    }

    public static void releaseCropState() {
        PhotoGridManager.getInstance(appContext()).setCropFilter(null);
    }

    // ---- geometry and ratios --------------------------------------------------------------------

    /**
     * Layout width before a display change (applyLayout reads the old size).
     */
    public static int getBaseWidth(Context context) {
        GridContainerItem grid = getGridContainer();
        // 0 without a container.
        return grid != null ? grid.getLayoutWidth() : 0;
    }

    public static int getBaseHeight(Context context) {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getLayoutHeight() : 0;
    }

    public static void setDisplayRect(Rect rect) {
        if (rect != null) {
            // Copies the values; null is ignored and keeps the old rect.
            displayRect.set(rect);
        }
    }

    public static Rect getDisplayRect() {
        return displayRect;
    }

    /**
     * The collage takes the given bounds: the container and every cell are laid out again.
     */
    public static void applyBounds(Rect bounds) {
        GridContainerItem grid = getGridContainer();
        // Nothing changes for a missing container or an empty rect, meaning zero or negative width
        // or height.
        if (grid == null || bounds == null || bounds.isEmpty()) {
            return;
        }
        grid.setLayoutWidth(bounds.width());
        grid.setLayoutHeight(bounds.height());
        for (GridImageItem cell : grid.getGridItems()) {
            // Each cell is laid out again at the new size from a copy of its own points, with the
            // container's border and corner widths.
            List<PointF> points = new ArrayList<>(cell.getViewInfo().getPoints());
            cell.updateLayout(points, grid.getBorderWidth(), grid.getRadiusWidth(),
                    bounds.width(), bounds.height(), true);
        }
        // The display rect is updated only after every cell has been laid out.
        setDisplayRect(bounds);
    }

    private static String ratioKey(boolean single) {
        // Separate keys keep the single-photo ratio apart from the collage ratio.
        return single ? "CanvasRatioSingle" : "CanvasRatioCollage";
    }

    public static float getRatio(Context context, boolean single) {
        // 1.0 when nothing is stored.
        return AppPreferences.getPreferences(context).getFloat(ratioKey(single), 1.0f);
    }

    /**
     * Width over height of the canvas: the photo's own ratio in position mode 7, else the
     * chosen ratio.
     */
    public static float getRatio(Context context, int layoutMode) {
        // With mode 7 and a first cell, the photo's shown ratio wins; otherwise the stored ratio
        // for the single or collage case is returned.
        if (layoutMode == 7) {
            GridImageItem item = getFirstImageItem();
            if (item != null) {
                return getImageRatio(item);
            }
        }
        return getRatio(context, isBackgroundMode());
    }

    public static void setRatio(Context context, float ratio, boolean single) {
        // A zero or negative ratio is not stored.
        if (ratio > 0) {
            AppPreferences.getPreferences(context).edit().putFloat(ratioKey(single), ratio).apply();
        }
    }

    public static void setRatio(Context context, float ratio, int layoutMode) {
        // The key is chosen by isBackgroundMode(), whatever layoutMode is.
        setRatio(context, ratio, isBackgroundMode());
    }

    public static float getDefaultScale(Context context, boolean single) {
        // Resolves through getRatio with the current position mode; the single argument is not
        // read.
        return getRatio(context, getPositionMode());
    }

    /**
     * Width over height of the photo as shown (sides swapped at 90 and 270 degrees).
     */
    public static float getImageRatio(GridImageItem item) {
        if (item == null || item.getImageWidth() <= 0 || item.getImageHeight() <= 0) {
            return 1.0f;
        }
        float ratio = item.getImageWidth() / (float) item.getImageHeight();
        // A 4000x3000 photo gives 1.333, and rotated by 90 degrees it gives 0.75. The rotation is
        // rounded to whole degrees first, so 89.6 counts as 90.
        return Math.round(item.getRotation()) % 180 != 0 ? 1.0f / ratio : ratio;
    }

    public static float calculateItemScale(Context context, GridContainerItem grid) {
        // Mode 7 uses the first cell's ratio, which getImageRatio turns into 1.0 when there is no
        // first cell.
        if (isGridContainerValid(grid) && grid.getPositionMode() == 7) {
            return getImageRatio(grid.getFirstItem());
        }
        return getRatio(context, isBackgroundMode());
    }

    public static boolean isRatioLocked(GridImageItem item) {
        return item != null && item.getPositionMode() == 7;
    }

    public static String getRatioName(Context context, boolean collage) {
        float ratio = getRatio(context, getPositionMode());
        // Two decimals in the English locale, so the separator is always a dot: 1.3333 gives
        // "1.33".
        return String.format(Locale.ENGLISH, "%.2f", ratio);
    }

    /**
     * Width/height ratio of the canvas: the blurred background is cut to it.
     */
    public static float getBlurRadius(Context context, Bitmap bitmap) {
        GridContainerItem grid = getGridContainer();
        if (grid != null && grid.getLayoutWidth() > 0 && grid.getLayoutHeight() > 0) {
            return grid.getLayoutWidth() / (float) grid.getLayoutHeight();
        }
        // 0 when there is no container or the container is not laid out yet.
        return 0;
    }

    public static float getDefaultSize(Context context, boolean single) {
        return getBlurRadius(context, null);
    }

    /**
     * Placeholder picture a cell holds until its photo is decoded.
     */
    public static synchronized Bitmap getDefaultBitmap() {
        // Synchronized so two callers can't each create a bitmap; a recycled bitmap is replaced.
        if (defaultBitmap == null || defaultBitmap.isRecycled()) {
            defaultBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            // One opaque white pixel.
            defaultBitmap.eraseColor(0xFFFFFFFF);
        }
        return defaultBitmap;
    }

    public static float getSpace(Context context) {
        return AppPreferences.getCollagePercentageBorder(context);
    }

    public static float getBorder(Context context) {
        return AppPreferences.getCollagePercentageRadius(context);
    }

    // ---- template ------------------------------------------------------------------------------

    public static int getTemplateType() {
        // Clamped to 0 through templateIds.length - 1: with 5 entries, 7 cells give 4 and no
        // container gives 0.
        return Math.max(0, Math.min(getGridImageItemSize(), ImageLayoutConfig.templateIds.length - 1));
    }

    public static int getSelectedCollageTemplate() {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getSelectedTemplate() : 0;
    }

    public static String getTemplateName(Context context, int count) {
        String name = DimensionUtils.getResourceName(context, AppPreferences.getTemplateDrawableId(context, count));
        // Falls back to the count as text when no resource name is found.
        return name != null ? name : String.valueOf(count);
    }

    public static int getTemplateVersion(Context context) {
        return AppPreferences.getCollageVersionCode(context);
    }

    // ---- background and frame ----------------------------------------------------------------

    public static int getBackgroundMode() {
        GridContainerItem grid = getGridContainer();
        // Without a container, falls back to the stored preference for the single or collage case.
        return grid != null ? grid.getBackgroundMode() : AppPreferences.getBackgroundMode(appContext(), isBackgroundMode());
    }

    public static void setBackgroundMode(int mode) {
        GridContainerItem grid = getGridContainer();
        if (grid != null) {
            grid.setBackgroundMode(mode);
        }
    }

    public static int getBlurBgStyle() {
        GridContainerItem grid = getGridContainer();
        // -1 without a container.
        return grid != null ? grid.getBlurLevel() : -1;
    }

    public static void setBlurLevel(int level) {
        GridContainerItem grid = getGridContainer();
        if (grid != null) {
            grid.setBlurLevel(level);
        }
    }

    public static void applyBackground() {
        BackgroundItem item = getBackgroundItem();
        if (item != null) {
            item.refreshBackground();
        }
    }

    public static void setShowBackground(boolean shown) {
        // isBackgroundUnset reads this back negated, and resetSession sets it to false.
        backgroundChosen = shown;
    }

    public static boolean isBackgroundUnset() {
        return !backgroundChosen;
    }

    public static boolean isBackgroundImageSet() {
        BackgroundItem item = getBackgroundItem();
        return item != null && item.hasCustomBlurUri();
    }

    public static boolean isBackgroundEditable(GridContainerItem grid) {
        return grid != null && !grid.isLocked();
    }

    public static boolean hasSourceMatrix(GridImageItem source) {
        // A transform value of 0 counts as no matrix.
        return source != null && source.getTransformValue() != 0;
    }

    public static int getSavedBackgroundMode(Context context) {
        return AppPreferences.getBackgroundModeBeforeFrame(context);
    }

    public static int getSavedBackgroundColor(Context context) {
        return AppPreferences.getBackgroundColorBeforeFrame(context);
    }

    /**
     * Background mode and colour to come back to when the frame is taken off (-1: none).
     */
    public static void saveBackground(Context context, int mode, int color) {
        // Both values go through one editor and apply, so they are committed together and written
        // to disk asynchronously.
        AppPreferences.getPreferences(context).edit().putInt("BackgroundModeBeforeFrame", mode)
                .putInt("BackgroundColorBeforeFrame", color).apply();
    }

    public static boolean hasFrame() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.isMaskShapeEnabled();
    }

    public static int getFrameShape() {
        GridContainerItem grid = getGridContainer();
        return grid != null ? grid.getMaskShapeIndex() : 0;
    }

    public static float getMaskScale() {
        GridContainerItem grid = getGridContainer();
        // 0.9 without a container.
        return grid != null ? grid.getMaskScale() : 0.9f;
    }

    public static void setMaskSelection(Context context, int index, float scale) {
        AppPreferences.setMaskShapeIndex(context, index);
        AppPreferences.setMaskShapeScale(context, scale);
    }

    public static int getSavedWidth(Context context) {
        // -1 while no size has been saved.
        return AppPreferences.getPreferences(context).getInt("SavedLayoutWidth", -1);
    }

    public static int getSavedHeight(Context context) {
        return AppPreferences.getPreferences(context).getInt("SavedLayoutHeight", -1);
    }

    public static void setSavedSize(Context context, int width, int height) {
        AppPreferences.getPreferences(context).edit().putInt("SavedLayoutWidth", width)
                .putInt("SavedLayoutHeight", height).apply();
    }

    // ---- analytics of a save (read the item state) ---------------------------------------------

    public static boolean isFlipped() {
        for (GridImageItem cell : getImageItems()) {
            if (cell.isFlippedHorizontally() || cell.isFlippedVertically()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRotated90() {
        for (GridImageItem cell : getImageItems()) {
            // The rotation is rounded to whole degrees first, as in getImageRatio, so 270 counts
            // and 180 does not.
            if (Math.round(cell.getRotation()) % 180 != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRotateAngles() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.hasItemNotAxisAligned();
    }

    public static boolean hasBodyEditor() {
        GridImageItem cell = getFirstImageItem();
        return cell != null && (cell.isSlimEnabled() || cell.isHeightEnabled() || cell.isFaceEnabled()
                || cell.isWaistEnabled() || cell.isHipEnabled() || cell.isBreastEnabled() || cell.isManualEnabled());
    }

    public static boolean hasBgColor() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.isBackgroundColorMode();
    }

    public static boolean hasBgPattern() {
        BackgroundItem item = getBackgroundItem();
        return item != null && item.isPackageMode();
    }

    public static boolean hasBlurBg() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.isBackgroundImageMode();
    }

    public static boolean hasZoomIn() {
        for (GridImageItem cell : getImageItems()) {
            // Only a scale above 1.0 counts as zoomed in.
            if (cell.getScale() > 1.0f) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPosition() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.hasTransformedItems();
    }

    public static boolean hasFilter() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.hasGpuFilter();
    }

    public static int getFilterType() {
        // 0 when no cell is selected or the cell has no filter.
        GridImageItem cell = getSelectedItem();
        ISGPUFilter filter = cell != null ? cell.getGpuFilter() : null;
        return filter != null ? filter.getFilterType() : 0;
    }

    public static FilterProperty getFilterProperty() {
        GridImageItem cell = getSelectedItem();
        return cell != null ? cell.getFilterProperty() : null;
    }

    public static boolean hasCrop() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.hasCropFilter();
    }

    public static boolean hasDoodle() {
        DoodleItem item = getDoodleItem();
        return item != null && item.hasContent();
    }

    public static boolean hasHairColor() {
        HairItem item = getHairColorItem();
        return item != null && item.isModified();
    }

    public static boolean hasAdjustDragGrid() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.isAnyTouched();
    }

    public static boolean hasRound() {
        GridContainerItem grid = getGridContainer();
        return grid != null && grid.hasRadius();
    }

    public static boolean hasFit() {
        return getPositionMode() == 1;
    }

    public static boolean hasSnap() {
        for (GraphicsItem item : getTextItems()) {
            // The cast holds because the text list only ever receives TextItem.
            if (((TextItem) item).isFullScreen()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTextAlpha() {
        for (GraphicsItem item : getTextItems()) {
            if (((TextItem) item).hasOpacityChanged()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTextBackground() {
        for (GraphicsItem item : getTextItems()) {
            if (((TextItem) item).hasBackground()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTextOutline() {
        for (GraphicsItem item : getTextItems()) {
            if (((TextItem) item).isOutlineEnabled()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTextShadow() {
        for (GraphicsItem item : getTextItems()) {
            if (((TextItem) item).isShadowEnabled()) {
                return true;
            }
        }
        return false;
    }

    // ---- watermark ---------------------------------------------------------------------------

    /**
     * Until remove-ads is bought the picture carries the watermark, bottom-right of the layout.
     */
    public static void syncWaterMark(Context context) {
        GridContainerItem grid = getGridContainer();
        // No watermark is added when the container is not laid out, the watermark was removed this
        // session, or remove-ads has been bought.
        if (grid == null || grid.getLayoutWidth() <= 0 || waterMarkRemoved
                || AppPreferences.isRemoveAdsPurchased(context)) {
            return;
        }
        WaterMarkItem item = getWaterMarkItem();
        if (item == null) {
            item = new WaterMarkItem();
            item.setLayoutWidth(grid.getLayoutWidth());
            item.setLayoutHeight(grid.getLayoutHeight());
            // The watermark is added only if it loads; addItem places it last, above every other
            // item.
            if (item.loadWaterMark()) {
                manager().addItem(item);
            }
        } else if (item.getLayoutWidth() != grid.getLayoutWidth()
                || item.getLayoutHeight() != grid.getLayoutHeight()) {
            item.setLayoutWidth(grid.getLayoutWidth());
            item.setLayoutHeight(grid.getLayoutHeight());
            item.loadWaterMark();
        }
    }
}
