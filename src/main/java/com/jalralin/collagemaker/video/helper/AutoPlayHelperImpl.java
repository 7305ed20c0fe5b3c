/*
 * Adapts a RecyclerView and its LinearLayoutManager to AutoPlayHelper. Child lookups go to the
 * RecyclerView, which holds only its attached rows, while the visible positions come from the
 * layout manager as adapter positions. Child indexes and adapter positions are separate number
 * spaces, so a caller has to convert between them itself.
 */
package com.jalralin.collagemaker.video.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AutoPlayHelperImpl implements AutoPlayHelper {

    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;

    public AutoPlayHelperImpl(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    @Override
    public int indexOfChild(View view) {
        return recyclerView.indexOfChild(view);
    }

    @Override
    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public int getFirstVisiblePosition() {
        // The result is an adapter position, not a child index; RecyclerView.NO_POSITION (-1)
        // comes back when no item is visible.
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }
}
