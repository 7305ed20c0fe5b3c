/*
 * Keeps one process-wide set of the editor's graphics items, in draw order, with side lists for
 * text and sticker items and one tracked selection. addItem and removeItem keep the three lists in
 * step. setGridContainer pins the grid container at index 0 and, for a non-null container, starts
 * a fresh change session through GraphicsManager. setSelectedItem and deselectAll toggle each
 * item's selected flag so that only the tracked item stays selected. The copy-on-write lists let
 * readers iterate while writers add or remove.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the items of the picture being edited. items is the draw and render order: the grid
 * container first, the watermark last. textItems and emojiItems follow items for the text and
 * sticker kinds. The lists may be read from the save thread while the UI changes them.
 */
public final class GraphicsItemManager {
    private static final String TAG = "GraphicsItemManager";
    /**
     * Created lazily by getInstance, which is synchronized so that two threads can't each create
     * their own manager.
     */
    private static GraphicsItemManager instance;

    public final List<GraphicsItem> items = new CopyOnWriteArrayList<>();
    public final List<GraphicsItem> textItems = new CopyOnWriteArrayList<>();
    public final List<GraphicsItem> emojiItems = new CopyOnWriteArrayList<>();

    /**
     * While set, this also sits at index 0 of items; removeItem and clearItems null it when it
     * leaves.
     */
    private GridContainerItem gridContainer;
    private GraphicsItem selectedItem;
    private boolean locked;
    private boolean doodleMode;
    /**
     * Holds a single listener, so a new one replaces the old; notifyChanged runs it on the
     * caller's thread.
     */
    private Runnable changeListener;

    public static synchronized GraphicsItemManager getInstance() {
        if (instance == null) {
            instance = new GraphicsItemManager();
        }
        return instance;
    }

    public GridContainerItem getGridContainer() {
        return gridContainer;
    }

    public void setGridContainer(GridContainerItem container) {
        // The old container is dropped first, so replacing it never leaves two containers in
        // items.
        if (gridContainer != null) {
            items.remove(gridContainer);
        }
        gridContainer = container;
        if (container != null) {
            // Index 0 puts the container beneath every other item in draw order. Passing null only
            // detaches the old container and leaves the session flags alone.
            items.add(0, container);
            // A new picture: no changes yet
            GraphicsManager.resetSession();
        }
    }

    /**
     * Before (re)loading the photos: the container is back at the bottom and nothing is selected.
     */
    public void prepareForLoad() {
        deselectAll();
        // Inserting only when the container is absent keeps it from appearing twice, and index 0
        // puts it back beneath the other items.
        if (gridContainer != null && !items.contains(gridContainer)) {
            items.add(0, gridContainer);
        }
    }

    public void addItem(GraphicsItem item) {
        // Null and duplicate items are ignored, so each item appears at most once in items and in
        // its side list.
        if (item == null || items.contains(item)) {
            return;
        }
        // New items go above the others but stay below the watermark
        int index = items.size();
        // With [grid, sticker, watermark] the size is 3 and the last item is a WaterMarkItem, so a
        // new text goes to index 2, giving [grid, sticker, text, watermark]. A second
        // WaterMarkItem still goes to the end.
        if (index > 0 && items.get(index - 1) instanceof WaterMarkItem && !(item instanceof WaterMarkItem)) {
            index--;
        }
        items.add(index, item);
        // Only TextItem and EmojiItem get side lists, and their order there is insertion order,
        // not draw order.
        if (item instanceof TextItem) {
            textItems.add(item);
        } else if (item instanceof EmojiItem) {
            emojiItems.add(item);
        }
        LogUtils.log(TAG, "addItem " + item.getClass().getSimpleName() + ", size=" + items.size());
    }

    public void removeItem(GraphicsItem item) {
        if (item == null) {
            return;
        }
        // Removing from all three lists does nothing harmful where the item is absent from some of
        // them.
        items.remove(item);
        textItems.remove(item);
        emojiItems.remove(item);
        if (item == gridContainer) {
            gridContainer = null;
        }
        if (item == selectedItem) {
            selectedItem = null;
        }
    }

    public void clearItems() {
        // The bitmaps are not freed here. releaseAll walks items, so it must run before this call
        // to reach them.
        items.clear();
        textItems.clear();
        emojiItems.clear();
        gridContainer = null;
        selectedItem = null;
    }

    public static void releaseAll() {
        // This goes through getInstance, so calling it creates the manager if none exists. The
        // items stay in the list.
        for (GraphicsItem item : getInstance().items) {
            item.releaseBitmaps();
        }
    }

    /**
     * The cast is unchecked, so a T that doesn't match the selected item throws ClassCastException
     * where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends GraphicsItem> T getSelectedItem() {
        return (T) selectedItem;
    }

    public void setSelectedItem(GraphicsItem item) {
        // Re-selecting the same item skips the false-then-true toggle. Passing null clears the
        // selection without selecting anything.
        if (selectedItem != null && selectedItem != item) {
            selectedItem.setSelected(false);
        }
        selectedItem = item;
        if (item != null) {
            item.setSelected(true);
        }
    }

    public void deselectAll() {
        // Every item in items is cleared, not only the tracked one, so selected flags set directly
        // on items are reset too.
        for (GraphicsItem item : items) {
            item.setSelected(false);
        }
        selectedItem = null;
    }

    public TextItem getCurrentTextItem() {
        return selectedItem instanceof TextItem ? (TextItem) selectedItem : null;
    }

    /**
     * Leaving text editing drops a text item that holds no text and clears the selection.
     */
    public void finishTextEditing() {
        TextItem item = getCurrentTextItem();
        // The text is trimmed before the TextUtils.isEmpty test, so null and whitespace-only text
        // count as empty: "  " becomes "" and the item is removed.
        if (item != null && TextUtils.isEmpty(item.getText() == null ? null : item.getText().trim())) {
            removeItem(item);
        }
        deselectAll();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDoodleMode() {
        return doodleMode;
    }

    public void setDoodleMode(boolean doodleMode) {
        this.doodleMode = doodleMode;
    }

    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    public void notifyChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
