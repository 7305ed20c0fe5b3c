/*
 * Keeps the cells of a photo collage as a list of GridImageItem objects plus one shared
 * BackgroundItem, and passes layout, loading, drawing, rendering, selection, filter, mask and
 * saved-state calls on to them. setGridInfo is the entry point: it matches the cell list to a new
 * list of file paths and per-cell point layouts by reusing, adding or removing cells, then pushes
 * layout, border and radius into each cell and refreshes the background. Loading (initGridItems,
 * reloadImages, loadBitmaps) comes after setGridInfo has built the cells, and draw or
 * renderWithProgress then paint the background and cells, either directly or clipped through a
 * mask path. Having exactly one cell changes border, radius, position mode, bounds and size
 * handling throughout. Each cell's stored index is expected to match its list position, so
 * filePaths, gridItems and the layout rows stay aligned.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.appdata.ShapePathFactory;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CrashFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GridContainerItem extends BaseItem {

    /**
     * Log tag and the two Bundle keys used by saveState and restoreState for the template and the
     * selected cell.
     */
    private static final String TAG = "GridContainerItem";
    private static final String INSTANCE_SELECTED_COLLAGE_TEMPLATE = "selectedCollageTemplate";
    private static final String INSTANCE_SELECTED_GRIDIMAGEITEM_INDEX =
            "mSelectedGridImageItemIndex";
    /**
     * Cells in drawing order; position i is expected to match the cell's own index and row i of
     * mGridLayout.
     */
    private List<GridImageItem> gridItems = new ArrayList<>();
    /**
     * Shared background painted under every cell; its source image can be bound to one of the
     * cells.
     */
    private BackgroundItem backgroundItem = new BackgroundItem();
    /**
     * Position in gridItems of the selected cell, updated by containsPoint, selectItem, swapItems,
     * removeItem and restoreState; getSelectedItem returns null when it is out of range.
     */
    private int selectedIndex = 0;
    private int previousIndex = 0;
    /**
     * Paths in the same order as gridItems, compared against incoming paths in setGridInfo to
     * detect an unchanged collage.
     */
    private List<String> filePaths = new ArrayList<>();
    private int gridMode = 0;
    private int selectedTemplate;
    private float scaleFactor = 1.0f;
    private boolean editMode = false;
    private boolean previewMode = false;
    private boolean locked;
    private int itemWidth;
    private int itemHeight;
    /**
     * One array of corner points per cell; row i is handed to cell i by setGridInfo.
     */
    private PointF[][] mGridLayout;
    private boolean initialized = false;
    /**
     * Index of a cell to drop on the next setGridInfo call, set by setSelectedByPath; -1 means
     * nothing is pending.
     */
    private int pendingRemoveIndex = -1;

    /**
     * A single cell has no border; otherwise the collage border percentage stored in app
     * preferences is used.
     */
    public final float getBorderWidth() {
        return isSingleGrid() ? 0
                : AppPreferences.getCollagePercentageBorder(CollageMakerApplication.getAppContext());
    }

    /**
     * The radius is 0 for a single cell or when the current template, found from the preferences
     * and the cell count, is marked as not supporting rounded corners; otherwise the stored radius
     * percentage applies.
     */
    public final float getRadiusWidth() {
        boolean hasEffectiveGrids =
                !isSingleGrid() && !ImageLayoutConfig.isRadiusUnsupported(AppPreferences.getTemplateDrawableId
                        (CollageMakerApplication.getAppContext(), GraphicsManager.getGridImageItemSize()));
        return hasEffectiveGrids ? AppPreferences.getCollagePercentageRadius
                (CollageMakerApplication.getAppContext()) : 0;
    }

    public final void setGridLayout(PointF[][] gridLayout) {
        mGridLayout = gridLayout;
    }

    /**
     * Replaces the path at index in place; an index outside the list is ignored without error.
     */
    public final void setFilePathAt(String filePath, int index) {
        if (index >= 0 && index < filePaths.size()) {
            filePaths.remove(index);
            filePaths.add(index, filePath);
        }
    }

    /**
     * @param filePaths  shouldn't be null
     * @param gridLayout shouldn't be null
     */
    public final void setGridInfo(List<String> filePaths, PointF[][] gridLayout) {

        // The layout must provide exactly one row of points per path; on a mismatch nothing
        // changes.
        if (gridLayout == null || filePaths.size() != gridLayout.length) {
            LogUtils.info(TAG, "All the conditions are not satisfied,"
                    + " and return");
            return;
        }
        // The call is skipped only when both the paths and every layout row match the current ones
        // element by element.
        boolean isSameGridInfo = GridContainerItem.this.filePaths.equals(filePaths);
        boolean isSameLayout = false;
        if (mGridLayout != null && mGridLayout.length == gridLayout.length) {
            isSameLayout = true;
            for (int i = 0; i < gridLayout.length; i++) {
                if (!Arrays.equals(mGridLayout[i], gridLayout[i])) {
                    isSameLayout = false;
                }
            }
        }
        isSameGridInfo = isSameGridInfo && isSameLayout;

        if (isSameGridInfo) {
            LogUtils.log(TAG, "isSameGridInfo= " + isSameGridInfo + ", and return");
        } else {
            boolean isBottomItem = false;
            // With one path, cells get position mode 1; with several, mode 2, matching the rule
            // applied again after the layout update below.
            boolean singleFilePath = (filePaths.size() == 1);

            // Fresh build: the list is empty and at least two paths arrive, so every path gets a
            // new bare cell. An empty list with one path takes the other branch, where the add
            // step below creates the cell with load and position modes set.
            if (GridContainerItem.this.filePaths.size() == 0
                    && (filePaths.size() - GridContainerItem.this.filePaths
                    .size()) > 1) {
                // no paths yet: create an item for every path
                for (int i = 0; i < filePaths.size(); i++) {
                    GridImageItem item = new GridImageItem();
                    item.setItemWidth(itemWidth);
                    item.setItemHeight(itemHeight);
                    item.setIndex(i);
                    item.setOrgUri(PathUtils.stringToUri(filePaths.get(i)));
                    gridItems.add(item);
                }
            } else {
                LogUtils.info(TAG, "Reset: Before remove item info: gridItemsSize=" + gridItems.size());
                //Remove the pending item and reset the others
                for (int i = 0; i < Math.min(filePaths.size(), gridItems.size()); i++) {
                    GridImageItem item = gridItems.get(i);
                    if (item.getIndex() == pendingRemoveIndex) {
                        // Remembers whether the dropped cell fed the background, so the background
                        // can be rebound to the new first cell afterwards.
                        if (item == backgroundItem.getSource()) {
                            isBottomItem = true;
                        }
                        item.releaseBitmaps();
                        gridItems.remove(i);
                        LogUtils.info(TAG, "mGridImageItems remove " + i);
                        pendingRemoveIndex = -1;
                        if (i >= gridItems.size()) {
                            break;
                        }
                        item = gridItems.get(i);
                    }

                    // Reused cells are reset to load mode 1 and their bitmaps released, so the
                    // next reloadImages runs a full initImage on them with the new path and size.
                    item.setItemWidth(itemWidth);
                    item.setItemHeight(itemHeight);
                    item.setIndex(i);
                    item.setOrgUri(PathUtils.stringToUri(filePaths.get(i)));
                    item.setLoadMode(1);
                    item.setPositionMode(singleFilePath ? 1 : 2);
                    item.setMaskScale(maskScale);
                    item.setMaskShapeEnabled(maskShapeEnabled);
                    item.releaseBitmaps();
                }
                LogUtils.info(TAG, "Before add or remove item info: gridItemsSize=" + gridItems.size());

                int gridSize = gridItems.size();

                //Add item
                if (filePaths.size() > gridSize) {
                    for (int i = gridSize; i < filePaths.size(); i++) {
                        GridImageItem item = new GridImageItem();
                        item.setItemWidth(itemWidth);
                        item.setItemHeight(itemHeight);
                        item.setIndex(i);
                        item.setOrgUri(PathUtils.stringToUri(filePaths.get(i)));
                        item.setLoadMode(1);
                        item.setPositionMode(singleFilePath ? 1 : 2);
                        item.setMaskScale(maskScale);
                        item.setMaskShapeEnabled(maskShapeEnabled);
                        gridItems.add(item);
                    }
                    LogUtils.log(TAG, "Add: filePaths.size()=" + filePaths.size() + ", gridItemsSize=" + gridItems.size());
                }

                //Remove item
                if (filePaths.size() < gridSize) {
                    Iterator<GridImageItem> iterator = gridItems.iterator();
                    while (iterator.hasNext()) {
                        GridImageItem gridImageItem = iterator.next();
                        int startIndex = gridImageItem.getIndex();
                        if (startIndex >= filePaths.size() && startIndex < gridSize) {
                            gridImageItem.releaseBitmaps();
                            iterator.remove();
                        }
                    }
                    LogUtils.info(TAG, "Remove: filePaths.size()=" + filePaths.size() + ", " +
                            "gridItemsSize=" + gridItems.size());
                }
            }

            //Reset filePath, valid for all cases
            GridContainerItem.this.filePaths.clear();
            GridContainerItem.this.filePaths.addAll(filePaths);

            GridContainerItem.this.mGridLayout = gridLayout;
            // gridMode is 1 for a single cell and 0 otherwise.
            gridMode = isSingleGrid() ? 1 : 0;
            LogUtils.info(TAG, "mGridLayout.size= " + mGridLayout.length + ", param " +
                    "filePaths.size()=" + filePaths.size());
            // Row i of gridLayout feeds cell i, so after the steps above the cell count has to
            // equal the layout row count or this indexing fails.
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem gridImageItem = gridItems.get(i);
                gridImageItem.updateLayout(Arrays.asList(gridLayout[i]), getBorderWidth(),
                        getRadiusWidth(), viewWidth, viewHeight, true);
                gridImageItem.setPositionMode(isSingleGrid() ? 1 : 2);
            }

            // The background restores its saved state only on the first change of grid info; later
            // calls keep its current settings.
            if (!initialized) {
                initialized = true;
                backgroundItem.loadState(singleFilePath);
            }
            backgroundItem.setLayoutWidth(viewWidth);
            backgroundItem.setLayoutHeight(viewHeight);
            // The background always takes the first cell's image as its original, and needs at
            // least one cell here.
            backgroundItem.setOrgUri(gridItems.get(0).getOrgUri());
            if (isBottomItem) {
                backgroundItem.setSource(gridItems.get(0));
            }
            backgroundItem.refreshBackground();
        }
    }

    public final void setSingleFilePath(final String filePath) {
        if (filePath == null) {
            return;
        }

        filePaths.clear();
        filePaths.add(filePath);
    }

    @Override
    public final boolean initImage() {
        return initGridItems(null, 0);
    }

    /**
     * Initializes every cell and reports progress from beforePercent up to 90 as cells finish; the
     * result only reflects the last cell. Example: beforePercent 10 and 4 cells report 30, 50, 70
     * and 90.
     */
    public final boolean initGridItems(PhotoGridManager.GridLoadListener listener, int beforePercent) {
        boolean isInitOk = false;

        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem gridImageItem = gridItems.get(i);
            LogUtils.log(TAG, gridImageItem.getIndex() + " before init,matrix="
                    + gridImageItem.getImageMatrix().toString() + ",viewRect=" + gridImageItem.getViewInfo().getShapeRect());
            isInitOk = gridImageItem.initImage();
            LogUtils.log(TAG, gridImageItem.getIndex() + " after init,matrix="
                    + gridImageItem.getImageMatrix().toString() + ",viewRect=" + gridImageItem.getViewInfo().getShapeRect());
            if (listener != null) {
                int makePercent = ((int) (beforePercent + (i + 1.0f) / gridItems.size() * (90 -
                        beforePercent)));
                listener.onProgress(makePercent);
            }
        }
        backgroundItem.refreshBackground();

        // Multi-cell collages leave initialization with the mask shape turned off and mask scale
        // reset to 0.9.
        if (!isSingleGrid()) {
            setMaskShape(0);
            setMaskScale(0.9f);
        }

        return isInitOk;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Locks on the class object, so drawing is serialized across every container instance, not
        // only this one.
        synchronized (GridContainerItem.class) {

            if (gridItems != null && gridItems.size() > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG);

                // With a mask, all cells are drawn through the clipped path, including cells
                // GraphicsManager reports as hidden; without one, hidden cells are skipped.
                if (maskShapeEnabled) {
                    drawClippedGrid(canvas, paint, maskScale, false, null, 0, 0);
                } else {
                    for (int index = 0; index < gridItems.size(); index++) {
                        GridImageItem item = gridItems.get(index);
                        if (!GraphicsManager.isItemHidden((GraphicsItem) item)) {
                            item.prepareDraw();
                            item.draw(canvas);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void renderTo(Bitmap output) {
        renderWithProgress(output, null, 0, 0);
    }

    /**
     * Paints the background and then each cell onto output at output's size. Progress counts the
     * background as one step of cellCount+1: with 3 cells, beforePercent 0 and percentTotal 100 it
     * reports 25 after the background, then 50, 75 and 100.
     */
    public final void renderWithProgress(Bitmap output, PhotoGridManager.SaveListener progressCallback,
            float beforePercent, float percentTotal) {
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        int totalSize = getItemCount() + 1;

        if (maskShapeEnabled) {
            backgroundItem.loadBitmaps(canvas.getWidth(), canvas.getHeight());
            backgroundItem.renderTo(output);

            // progress for the background
            if (progressCallback != null) {
                progressCallback.onProgress((int) (beforePercent + (1f / totalSize) *
                        percentTotal));
            }

            drawClippedGrid(canvas, paint, maskScale, true, progressCallback, beforePercent,
                    percentTotal);
        } else {
            // When the first cell is in position mode 7 the background is not painted in the
            // unmasked path.
            if (gridItems.get(0).getPositionMode() != 7) {
                backgroundItem.loadBitmaps(canvas.getWidth(), canvas.getHeight());
                backgroundItem.renderTo(output);
            }

            // progress for the background
            if (progressCallback != null) {
                progressCallback.onProgress((int) (beforePercent + (1f / totalSize) *
                        percentTotal));
            }

            for (int index = 0; index < gridItems.size(); index++) {
                GridImageItem item = gridItems.get(index);
                item.loadBitmaps(canvas.getWidth(), canvas.getHeight());
                item.prepareDraw();
                item.renderTo(output);

                if (progressCallback != null) {
                    progressCallback.onProgress((int) (beforePercent + ((index + 2f) / totalSize)
                            * percentTotal));
                }
            }
        }
    }

    @Override
    public final RectF getBounds() {
        // A single cell in position mode 7 reports that cell's own bounds; every other case covers
        // the whole view.
        return isSingleGrid() && getPositionMode() == 7 ?
                getSelectedItem().getBounds() : new RectF(0, 0, viewWidth, viewHeight);
    }

    @Override
    public final void releaseBitmaps() {
        LogUtils.info(TAG, "cleanUp");
        backgroundItem.releaseBitmaps();
        for (GridImageItem item : gridItems) {
            item.releaseBitmaps();
        }
    }

    /**
     * Updates the selected item for the touched point.
     */
    @Override
    public final boolean containsPoint(float x, float y) {
        previousIndex = selectedIndex;
        GridImageItem lastSelectedItem = null;
        boolean isContained = false;
        for (int index = 0; index < gridItems.size(); index++) {
            GridImageItem item = gridItems.get(index);
            if (item.containsPoint(x, y)) { //check every item, if selected it.
                selectedIndex = index;
                item.selected = isContained = true;
                if (lastSelectedItem != null && lastSelectedItem.overlaps(item)) {
                    lastSelectedItem.selected = false;
                    lastSelectedItem.setHandlesHidden(false);
                }
                lastSelectedItem = item;
            } else {
                item.selected = false; //unselected
                item.setHandlesHidden(false);
            }
        }
        return isContained;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final boolean setBackgroundSource(GridImageItem item) {
        // Refused when item is null, the container is locked, or the background blur level is -1;
        // the return value tells the caller whether the source changed.
        boolean canSetSource = !(item == null || locked || backgroundItem.getBlurLevel() == -1);
        if (canSetSource) {
            backgroundItem.setSource(item);
            backgroundItem.refreshBackground();
        }
        return canSetSource;
    }

    public final GridImageItem getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < gridItems.size() ? gridItems.get
                (selectedIndex) : null;
    }

    @Override
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!selected) {
            for (GridImageItem item : gridItems) {
                item.setSelected(false);
            }
        }
    }

    @Override
    public final int loadBitmaps(int reqWidth, int reqHeight) {
        // Cells are loaded from last to first; only the background's result is returned.
        for (int index = gridItems.size() - 1; index >= 0; index--) {
            gridItems.get(index).loadBitmaps(reqWidth, reqHeight);
        }
        return backgroundItem.loadBitmaps(reqWidth, reqHeight);
    }

    /**
     * Accepts only an image item that is present in the list. Cells after it shift their index
     * down by one, its path is removed by string match, and layout, template and selection go back
     * to defaults for the new count.
     */
    public final boolean removeItem(GraphicsItem removedItem) {
        if (!GraphicsManager.isImageItem(removedItem)) {
            LogUtils.info(TAG, "remove item failed: item is not ImageItem");
            return false;
        }
        if (!gridItems.remove(removedItem)) {
            LogUtils.info(TAG, "remove item failed: mGridImageItems not contain removedItem");
            return false;
        }
        for (GridImageItem item : gridItems) {
            if (item.getIndex() > ((GridImageItem) removedItem).getIndex())
                item.setIndex(item.getIndex() - 1);
        }
        Uri fileUri = ((GridImageItem) removedItem).getOrgUri();
        // The path is found from the cell's URI, so it only matches if filePaths holds the same
        // string form.
        filePaths.remove(PathUtils.getUriPath(fileUri));

        mGridLayout = ImageLayoutConfig.getDefaultLayout(gridItems.size());
        selectedTemplate = 0;
        selectedIndex = 0;
        previousIndex = 0;
        return true;
    }

    /**
     * Swaps two cells' positions: each takes the other's corner points, the paths and list entries
     * are swapped by their stored indices, and the index fields are exchanged. Both cells are
     * flagged layoutChanged and reloaded so restoreState refreshes their position matrix instead
     * of restoring an older one.
     */
    public final void swapItems(GridImageItem selectedItem, GridImageItem exchangeItem) {
        selectedItem.selected = !selectedItem.selected;
        exchangeItem.selected = !exchangeItem.selected;

        // Captured before the swap because the list's first entry may change below.
        GridImageItem backgroundOrigItem = gridItems.get(0);

        ItemViewInfo selectTempInfo = selectedItem.getViewInfo();
        selectedItem.updateLayout(exchangeItem.getViewInfo().getPoints(),
                getBorderWidth(), getRadiusWidth(), viewWidth, viewHeight, true);
        exchangeItem.updateLayout(selectTempInfo.getPoints(),
                getBorderWidth(), getRadiusWidth(), viewWidth, viewHeight, true);

        selectedItem.setPositionMode(isSingleGrid() ? 1 : 2);
        exchangeItem.setPositionMode(isSingleGrid() ? 1 : 2);

        LogUtils.info(TAG, "swap-FilePaths size=" + filePaths.size());
        LogUtils.info(TAG, "swap-selectItem index=" + selectedItem.getIndex());
        LogUtils.info(TAG, "swap-exchangeItem index=" + exchangeItem.getIndex());
        // Must run before setIndex, since both swaps use the indices the cells had before the
        // exchange.
        Collections.swap(filePaths, selectedItem.getIndex(), exchangeItem.getIndex());
        Collections.swap(gridItems, selectedItem.getIndex(), exchangeItem.getIndex());
        int selectedItemIndex = selectedItem.getIndex();
        selectedItem.setIndex(exchangeItem.getIndex());
        selectedItem.setLayoutChanged(true);
        selectedItem.setPositionMode(2);
        selectedItem.releaseBitmaps();
        selectedItem.reloadOriginal();

        exchangeItem.setIndex(selectedItemIndex);
        exchangeItem.setLayoutChanged(true);
        exchangeItem.setPositionMode(2);
        exchangeItem.releaseBitmaps();
        exchangeItem.reloadOriginal();

        // If the background was fed by the old first cell and that cell moved, it is rebound to
        // whichever cell now sits first.
        if (backgroundItem.getSource() == backgroundOrigItem
                && (backgroundOrigItem == selectedItem
                || exchangeItem == backgroundOrigItem)) {
            backgroundItem.setSource(gridItems.get(0));
            backgroundItem.refreshBackground();
        }
        selectedIndex = 0;
    }

    public final GridImageItem getFirstItem() {
        if (gridItems.size() > 0) {
            return gridItems.get(0);
        } else {
            return null;
        }
    }

    public final List<GridImageItem> getGridItems() {
        return gridItems;
    }

    public final int getItemCount() {
        return gridItems.size();
    }

    /**
     * Rebuilds each cell's shape with the new border and radius and keeps the image in place. The
     * image matrix is scaled by computeScale about the old shape center, then moved by the shift
     * between old and new centers, e.g. a center going from (50,50) to (52,48) adds a translation
     * of (2,-2). Nothing happens for a single cell.
     */
    public final void adjustItemsBorder(float borderWidth, float radius) {
        if (isSingleGrid()) {
            return;
        }
        GraphicsManager.setEdited(true);

        for (int index = 0; index < gridItems.size(); index++) {
            GridImageItem item = gridItems.get(index);
            final ItemViewInfo viewInfo = item.getViewInfo();
            RectF boundsBefore = item.getViewInfo().getShapeRect();
            LogUtils.verbose(TAG, item.getIndex() + " before adjustItemsBorder,matrix="
                    + item.getImageMatrix().toString() + ",viewRect="
                    + boundsBefore);
            item.updateLayout(viewInfo.getPoints(), borderWidth, radius, viewWidth, viewHeight, false);
            RectF boundsAfter = item.getViewInfo().getShapeRect();
            float scaleFactor = item.computeScale(boundsBefore, boundsAfter);

            float offsetXBefore = boundsBefore.left + boundsBefore.width() / 2.0f;
            float offsetYBefore = boundsBefore.top + boundsBefore.height() / 2.0f;
            float offsetXAfter = boundsAfter.left + boundsAfter.width() / 2.0f;
            float offsetYAfter = boundsAfter.top + boundsAfter.height() / 2.0f;

            item.getImageMatrix().postScale(scaleFactor, scaleFactor, offsetXBefore, offsetYBefore);
            item.getImageMatrix().postTranslate(offsetXAfter - offsetXBefore, offsetYAfter - offsetYBefore);
            // Recomputes the cell's mapped points from its original points through the updated
            // matrix.
            item.getImageMatrix().mapPoints(item.mPoints, item.mOriginalPoints);

            LogUtils.verbose(TAG, item.getIndex() + " after adjustItemsBorder,matrix="
                    + item.getImageMatrix().toString() + ",viewRect="
                    + boundsAfter);
        }
    }

    @Override
    public final Uri getBlurBgUri() {
        Uri uri = null;
        if (backgroundItem.hasCustomBlurUri()) {
            uri = backgroundItem.getBlurBgUri();
        } else if (isSingleGrid()) {
        }
        return uri;
    }

    @Override
    public final void setBlurBgUri(Uri resourceUri) {
        if (resourceUri != null) {
            backgroundItem.setBlurBgUri(resourceUri);
            backgroundItem.refreshBackground();
        }
    }

    public final BackgroundItem getBackgroundItem() {
        return backgroundItem;
    }

    public final void setBackgroundPatternUri(Uri uri) {
        backgroundItem.setPatternUri(uri);
    }

    public final Uri getBackgroundPatternUri() {
        return backgroundItem.getPatternUri();
    }

    public final void setBackgroundMode(int bgMode) {
        backgroundItem.setBackgroundMode(bgMode, isSingleGrid());
    }

    public final int getBackgroundMode() {
        return backgroundItem.getBackgroundMode();
    }

    @Override
    public final void setBlurLevel(int progress) {
        backgroundItem.setBlurLevel(progress);
    }

    @Override
    public final void setBackgroundColor(int color) {
        backgroundItem.setBackgroundColor(color);
    }

    @Override
    public final int getBlurLevel() {
        return backgroundItem.getBlurLevel();
    }

    @Override
    public final int getBackgroundColor() {
        return backgroundItem.getBackgroundColor();
    }

    /**
     * In image mode, with no source and no custom blur image, the background is bound to the first
     * cell before refreshing; it refreshes in every case.
     */
    public final void initBackgroundItem() {
        if (backgroundItem.isImageMode() && backgroundItem.getSource() == null
                && !backgroundItem.hasCustomBlurUri() && gridItems.size() > 0) {
            backgroundItem.setSource(getGridItems().get(0));
        }
        backgroundItem.refreshBackground();
    }

    public final boolean isBackgroundImageMode() {
        return backgroundItem.isImageMode();
    }

    public final boolean isBackgroundColorMode() {
        return backgroundItem.isColorMode();
    }

    public final boolean hasTransformedItems() {
        for (GridImageItem item : gridItems) {
            if (item.getTransformValue() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any cell's rotation is not a multiple of 90, e.g. 45 counts but 180 does not.
     */
    public final boolean hasItemNotAxisAligned() {
        for (GridImageItem item : gridItems) {
            if (item.getRotation() % 90 != 0) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasFlippedItems() {
        for (GridImageItem item : gridItems) {
            if (item.isFlippedHorizontally() || item.isFlippedVertically()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean reloadOriginal() {
        return reloadImages(null, 0);
    }

    /**
     * Releases the background, then reloads each cell by load mode: mode 0 releases bitmaps and
     * either fully initializes or reloads the original, mode 1 fully initializes. Other modes
     * leave isSuccess at its earlier value. Progress runs from beforePercent to 90 as in
     * initGridItems.
     */
    public final boolean reloadImages(PhotoGridManager.GridLoadListener listener, int beforePercent) {
        boolean isSuccess = false;

        backgroundItem.releaseBitmaps();
        for (int index = 0; index < gridItems.size(); index++) {
            GridImageItem gridImageItem = gridItems.get(index);

            LogUtils.verbose(TAG, gridImageItem.getIndex() + " before reloadImage,matrix="
                    + gridImageItem.getImageMatrix().toString() + ",viewRect="
                    + gridImageItem.getViewInfo().getShapeRect());

            if (gridImageItem.getLoadMode() == 0) {
                gridImageItem.releaseBitmaps();
                if (gridImageItem.needsFullInit()) {
                    isSuccess = gridImageItem.initImage();
                } else {
                    isSuccess = gridImageItem.reloadOriginal();
                }
            } else if (gridImageItem.getLoadMode() == 1) {
                isSuccess = gridImageItem.initImage();
            }

            LogUtils.verbose(TAG, gridImageItem.getIndex() + " after reloadImage,matrix="
                    + gridImageItem.getImageMatrix().toString() + ",viewRect="
                    + gridImageItem.getViewInfo().getShapeRect());

            if (listener != null) {
                int makePercent = (int) (beforePercent + (index + 1.0f) / gridItems.size() *
                        (90 - beforePercent));
                listener.onProgress(makePercent);
            }
            // The first failing cell stops the loop, so later cells and the background are not
            // reloaded.
            if (!isSuccess) {
                return isSuccess;
            }
        }

        // The background is only reinitialized when it has an original URI; its result then
        // becomes the return value.
        if (backgroundItem.getOrgUri() != null) {
            isSuccess = backgroundItem.initImage();
            backgroundItem.refreshBackground();
            LogUtils.log(TAG, "mBackgroundItem reload result: " + isSuccess);
        }
        return isSuccess;
    }

    /**
     * Restores the template and selected index from the bundle. Cells flagged by swapItems rebuild
     * their position matrix and clear the flag instead of restoring saved state, since that state
     * describes their old slot.
     */
    @Override
    public final void restoreState() {
        super.restoreState();
        backgroundItem.restoreState();

        selectedTemplate = stateBundle.getInt(INSTANCE_SELECTED_COLLAGE_TEMPLATE, 0);
        selectedIndex = stateBundle.getInt(INSTANCE_SELECTED_GRIDIMAGEITEM_INDEX, 0);
        for (int index = 0; index < gridItems.size(); index++) {
            GridImageItem item = gridItems.get(index);
            if (item.isLayoutChanged()) {
                item.refreshPositionMatrix();
                item.setLayoutChanged(false);
            } else {
                item.restoreState();
            }
        }
    }

    @Override
    public final void saveState() {
        super.saveState();
        backgroundItem.saveState();

        stateBundle.putInt(INSTANCE_SELECTED_COLLAGE_TEMPLATE, selectedTemplate);
        stateBundle.putInt(INSTANCE_SELECTED_GRIDIMAGEITEM_INDEX, selectedIndex);
        for (int index = 0; index < gridItems.size(); index++) {
            GridImageItem item = gridItems.get(index);
            item.saveState();
        }
    }

    @Override
    public final void setPositionMode(int mode) {
        GridImageItem selectedItem = getSelectedItem();
        if (isSingleGrid() && selectedItem != null) {
            selectedItem.setPositionMode(mode);
        }
    }

    @Override
    public final int getPositionMode() {
        // Several cells always report mode 2; a single cell reports the selected cell's mode.
        return isSingleGrid() ? getSelectedItem().getPositionMode() : 2;
    }

    /**
     * Clips the canvas to a mask shape built as a square of the canvas's shorter side and centered
     * on the longer one. Example: a 1000x800 canvas gives an 800-sized path moved right by 100,
     * then both path and canvas are scaled by increaseRatio about (500,400) so cells and mask
     * shrink together. Nothing is drawn unless masking is on and the mask bitmap is valid.
     */
    private void drawClippedGrid(Canvas canvas, Paint paint, float increaseRatio,
            boolean drawAsBitmap, PhotoGridManager.SaveListener progressCallback,
            float beforePercent, float percentTotal) {
        if (maskShapeEnabled && BitmapUtils.isBitmapValid(maskBitmap)) {
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,
                    Paint.DITHER_FLAG));

            float offsetX = 0;
            float offsetY = 0;
            if (canvas.getWidth() >= canvas.getHeight()) {
                offsetX = (canvas.getWidth() - canvas.getHeight()) / 2.0f;
            } else {
                offsetY = (canvas.getHeight() - canvas.getWidth()) / 2.0f;
            }

            Path maskPath = ShapePathFactory.createPath(Math.min(canvas.getWidth(), canvas.getHeight()),
                    maskShapeIndex);
            Matrix translateMatrix = new Matrix();
            translateMatrix.postTranslate(offsetX, offsetY);
            translateMatrix.postScale(increaseRatio, increaseRatio, canvas.getWidth() /
                    2.0f, canvas.getHeight() / 2.0f);
            maskPath.transform(translateMatrix);
            canvas.clipPath(maskPath);
            canvas.scale(increaseRatio, increaseRatio, canvas.getWidth() / 2.0f, canvas
                    .getHeight() / 2.0f);

            // A failure in any cell is logged and reported and ends the loop; restore still runs,
            // so the save and restore on the canvas stay paired.
            try {
                int totalSize = getItemCount() + 1;
                for (int index = 0; index < gridItems.size(); index++) {
                    GridImageItem item = gridItems.get(index);
                    item.setImagePaint(paint);
                    item.setBorderPaint(paint);
                    if (!drawAsBitmap) {
                        item.draw(canvas);
                    } else {
                        item.loadBitmaps(canvas.getWidth(), canvas.getHeight());
                        item.drawOnBitmap(canvas);
                    }
                    if (progressCallback != null) {
                        // Progress uses the same cellCount+1 steps as renderWithProgress, with the
                        // background counted as the first step.
                        progressCallback.onProgress((int) (beforePercent + ((index + 2f) /
                                totalSize) * percentTotal));
                    }
                }
            } catch (Exception e) {
                CrashFilter.logAndReport(context, e, "");
            }
            canvas.restore();
        }
    }

    @Override
    public final void setLayoutWidth(int width) {
        // The view size, original image size and width are all set to the same value, and the
        // background follows.
        viewWidth = width;
        orgImageWidth = width;
        this.width = width;
        backgroundItem.setLayoutWidth(width);
    }

    @Override
    public final void setLayoutHeight(int height) {
        viewHeight = height;
        orgImageHeight = height;
        this.height = height;
        backgroundItem.setLayoutHeight(height);
    }

    public final void applyGpuFilter(byte filterType,
            jp.co.cyberagent.android.gpuimage.settings.FilterProperty filterProperty) {
        GridImageItem selectedItem = getSelectedItem();
        // When the selected cell is the first one and its selected flag is false, the filter
        // applies to every cell; otherwise only to the selected cell. In filter preview the filter
        // is refreshed, otherwise the original image is reloaded.
        if (selectedItem.getIndex() == 0 && !selectedItem.selected) {
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem gridImageItem = gridItems.get(i);
                gridImageItem.getGpuFilter().setFilterType(filterType);
                gridImageItem.getGpuFilter().setFilterProperty(filterProperty);
                if (!GraphicsManager.isFilterPreview()) {
                    gridImageItem.reloadOriginal();
                } else {
                    gridImageItem.refreshFilter();
                }
            }
        } else {
            selectedItem.getGpuFilter().setFilterType(filterType);
            selectedItem.getGpuFilter().setFilterProperty(filterProperty);
            if (!GraphicsManager.isFilterPreview()) {
                selectedItem.reloadOriginal();
            } else {
                selectedItem.refreshFilter();
            }
        }
        backgroundItem.refreshBackground();
    }

    public final void setShowAlternate(boolean showAlternate) {
        for (int i = 0; i < gridItems.size(); i++) {
            gridItems.get(i).showAlternate = showAlternate;
        }
        backgroundItem.showAlternate = showAlternate;
    }

    public final void setBlurEnabled(boolean blurEnabled) {
        for (int i = 0; i < gridItems.size(); i++) {
            gridItems.get(i).setBlurEnabled(blurEnabled);
        }
        backgroundItem.setBlurEnabled(blurEnabled);
    }

    /**
     * True only if every cell's filter property reports a change; an empty list gives true.
     */
    public final boolean isAllFilterSet() {
        boolean isFilterSet = true;
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem gridImageItem = gridItems.get(i);
            isFilterSet = isFilterSet && gridImageItem.getGpuFilter().getFilterProperty().isModified();
        }
        return isFilterSet;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public final void setCropFilter(ISCropFilter cropFilter) {
        super.setCropFilter(cropFilter);

        GridImageItem selectedItem = getSelectedItem();
        boolean isCurrentPic = false;
        // The background gets the crop filter only when the selected cell shows the same image.
        // With no blur URI on the background this compares against its original URI; otherwise the
        // result is the comparison with the blur URI.
        if (GraphicsManager.isImageItem(selectedItem)) {
            // 是否resource和背景相同
            isCurrentPic = PathUtils.isSameUri(selectedItem.getOrgUri(), backgroundItem.
                    getOrgUri()) && backgroundItem.getBlurBgUri() ==
                    null ? true : PathUtils.isSameUri(selectedItem
                    .getOrgUri(), backgroundItem.getBlurBgUri());
        }
        if (isCurrentPic) {
            backgroundItem.setCropFilter(cropFilter);
        }
    }

    public final void setItemsHandlesHidden(boolean hidden) {
        for (int i = 0; i < gridItems.size(); i++) {
            gridItems.get(i).setHandlesHidden(hidden);
        }
    }

    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void drawBorder(Canvas canvas) {
        // Cell borders are drawn only for several cells while the container is selected, skipping
        // hidden cells.
        if (!isSingleGrid() && selected) {
            for (int index = 0; index < gridItems.size(); index++) {
                GridImageItem item = gridItems.get(index);
                if (!GraphicsManager.isItemHidden((GraphicsItem) item)) {
                    item.drawBorder(canvas);
                }
            }
        }
    }

    public final boolean isSingleGrid() {
        return gridItems.size() == 1;
    }

    /**
     * Built from the cells' URI paths in list order, not from the filePaths field.
     */
    public final ArrayList<String> getFilePaths() {
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < gridItems.size(); i++) {
            filePaths.add(gridItems.get(i).getOrgUri().getPath());
        }
        LogUtils.info(TAG, "filePaths = " + filePaths.size());
        return filePaths;
    }

    /**
     * Does not change the selection: the case-insensitive path match only marks that cell's index
     * as pendingRemoveIndex for the next setGridInfo.
     */
    public final void setSelectedByPath(String path) {
        for (GridImageItem item : gridItems) {
            if (path.equalsIgnoreCase(item.getOrgUri().getPath())) {
                pendingRemoveIndex = item.getIndex();
                break;
            }
        }
    }

    @Override
    public final void setMaskShape(int maskShapeIndex) {
        super.setMaskShape(maskShapeIndex);

        // Any index above 0 turns masking on for the background and every cell; 0 turns it off.
        if (maskShapeIndex > 0) {
            backgroundItem.setMaskShapeEnabled(true);
        } else {
            backgroundItem.setMaskShapeEnabled(false);
        }

        for (GridImageItem item : gridItems) {
            item.setMaskShapeEnabled(maskShapeIndex > 0);
        }
    }

    @Override
    public final void setMaskShapeEnabled(boolean maskShapeEnabled) {
        super.setMaskShapeEnabled(maskShapeEnabled);
        if (backgroundItem != null) {
            backgroundItem.setMaskShapeEnabled(maskShapeEnabled);
        }
        for (GridImageItem item : gridItems) {
            item.setMaskShapeEnabled(maskShapeEnabled);
        }
        // Turning masking off also resets the mask selection in GraphicsManager to -1, -1.
        if (!maskShapeEnabled) {
            GraphicsManager.setMaskSelection(CollageMakerApplication.getAppContext(), -1, -1);
        }
    }

    @Override
    public final void setMaskScale(float maskScale) {
        super.setMaskScale(maskScale);
        for (GridImageItem item : gridItems) {
            item.setMaskScale(maskScale);
        }
    }

    /**
     * Resets the selected index of the grid items.
     */
    public final void resetSelectedIndex() {
        selectedIndex = 0;
    }

    /**
     * Matches by identity. The container is marked selected only if the item is one of its cells;
     * every other cell is deselected either way.
     */
    public final void selectItem(GraphicsItem item) {
        for (GraphicsItem graphicsItem : gridItems) {
            if (graphicsItem == item) {
                selected = true;
                graphicsItem.setSelected(true);
                selectedIndex = gridItems.indexOf(item);
            } else {
                graphicsItem.setSelected(false);
            }
        }
    }

    @Override
    public final void refreshPositionMatrix() {
        for (int i = 0; i < gridItems.size(); i++) {
            final GridImageItem item = gridItems.get(i);
            item.refreshPositionMatrix();
        }
    }

    public final int getSelectedTemplate() {
        return selectedTemplate;
    }

    public final void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
        GraphicsManager.setEdited(true);
    }

    /**
     * A null item is ignored.
     */
    public static void setItemScale(GridImageItem item, float scaleFactor) {
        if (item != null) {
            item.setScale(scaleFactor);
        }
    }

    public final void translateSelectedItem(float offsetX, float offsetY) {
        GridImageItem selectedItem = getSelectedItem();
        if (GraphicsManager.isImageItem(selectedItem)) {
            selectedItem.translate(offsetX, offsetY);
        }
    }

    @Override
    public final boolean shouldRedraw(long startTime) {
        // Always asks for a redraw, whatever the start time.
        return true;
    }

    /**
     * A filter type other than 0 on any cell counts as a filter being applied.
     */
    public final boolean hasGpuFilter() {
        for (GridImageItem item : gridItems) {
            ISGPUFilter gpuFilter = item.getGpuFilter();
            if (gpuFilter != null && gpuFilter.getFilterType() != 0) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasCropFilter() {
        for (GridImageItem item : gridItems) {
            ISCropFilter cropFilter = item.getCropFilter();
            if (cropFilter != null && cropFilter.isCropped()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAnyTouched() {
        for (GridImageItem item : gridItems) {
            if (item.isTouched()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAnyLocked() {
        for (GridImageItem item : gridItems) {
            if (item.isLocked()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasRadius() {
        return getRadiusWidth() != 0.0F;
    }

    /**
     * Transform queries and refreshes go to the background, not to the cells.
     */
    @Override
    public final Matrix getTransformMatrix() {
        return backgroundItem.getTransformMatrix();
    }

    @Override
    public final void refreshTransformMatrix() {
        backgroundItem.refreshTransformMatrix();
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public final boolean isEditMode() {
        return editMode;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public final void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    @Override
    public final int getWidth() {
        // In position mode 7 the size is the first cell's size; otherwise the base item's size.
        return getPositionMode() == 7 ? gridItems.get(0).getWidth() : super.getWidth();
    }

    @Override
    public final int getHeight() {
        return getPositionMode() == 7 ? gridItems.get(0).getHeight() : super.getHeight();
    }

    public final void setBackgroundPackageName(String packageName) {
        backgroundItem.setPackageName(packageName);
    }

    public final void setBackgroundActiveType(int activeType) {
        backgroundItem.setActiveType(activeType);
    }

    public final void setBackgroundLockForCloud(boolean isLockForCloud) {
        backgroundItem.setLockForCloud(isLockForCloud);
    }
}
