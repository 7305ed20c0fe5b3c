/*
 * Adds a top gap only above the first item and a bottom gap only below the last, leaving all other
 * items with no offsets.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class EdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpacing;
    private final int topSpacing;

    public EdgeSpacingItemDecoration(int topSpacing, int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With a single item, position 0 takes this first branch, so it gets the top gap but no
        // bottom gap.
        if (pos == 0) {
            outRect.top = this.topSpacing;
        } else if (pos == itemCount - 1) {
            outRect.bottom = this.bottomSpacing;
        }
    }
}
