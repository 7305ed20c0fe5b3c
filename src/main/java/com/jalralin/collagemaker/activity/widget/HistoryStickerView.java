/*
 * Wraps a HeaderGridView filled from StickerCacheManager's sticker models. refresh installs a new
 * adapter over the current list, and the constructor calls it once so the grid is filled at
 * creation. Columns auto-fit to the cell width, with spare space spread evenly.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jalralin.collagemaker.activity.adapter.StickerAdapter;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;

/**
 * Grid of the recently used stickers; refresh() shows the list as it is now.
 */
public class HistoryStickerView extends FrameLayout {

    private final HeaderGridView gridView;

    public HistoryStickerView(Context context) {
        this(context, null);
    }

    public HistoryStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridView = new HeaderGridView(context);
        gridView.setNumColumns(GridView.AUTO_FIT);
        // Same cell size as the recent sticker models report (view type 8).
        gridView.setColumnWidth(StickerCacheManager.getItemSize(8));
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh();
    }

    /**
     * Item positions of this grid index StickerCacheManager.getStickerModels().
     */
    public HeaderGridView getGridView() {
        return gridView;
    }

    public void refresh() {
        // A new adapter replaces the old one rather than notifying it, so the grid rebuilds all
        // its cells and its scroll position resets.
        gridView.setAdapter(new StickerAdapter(getContext(), StickerCacheManager.getStickerModels()));
    }
}
