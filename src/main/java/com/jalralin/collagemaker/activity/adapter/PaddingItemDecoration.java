/*
 * Adds a 10dp left inset before the first item of a RecyclerView; every other item keeps the zero
 * offsets the base decoration sets.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public final class PaddingItemDecoration
        extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Uses the layout position, so the inset follows whichever view is laid out first, even
        // while adapter changes are pending.
        int position = params.getViewLayoutPosition();
        if (position == 0) {
            outRect.left = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 10.0f);
        }
    }
}
