/*
 * Gives list items uniform spacing. With the flags the constructor sets, every item gets the
 * spacing above it and on both sides, and the last item also gets it below.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean hasTopMargin = false;
    private boolean hasSideMargin = false;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        this.hasTopMargin = false;
        this.hasSideMargin = true;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // In top-margin mode only the first item's top and the last item's bottom are offset, as
        // in EdgeSpacingItemDecoration.
        if (this.hasTopMargin) {
            if (pos == 0) {
                outRect.top = this.spacing;
            } else if (pos == itemCount - 1) {
                outRect.bottom = this.spacing;
            }
        } else {
            // Each item's top gap also separates it from the item before, so neighbours sit
            // exactly one spacing apart.
            outRect.top = this.spacing;
            if (pos == itemCount - 1) {
                outRect.bottom = this.spacing;
            }
        }
        if (this.hasSideMargin) {
            outRect.left = this.spacing;
            outRect.right = this.spacing;
        }
    }
}
