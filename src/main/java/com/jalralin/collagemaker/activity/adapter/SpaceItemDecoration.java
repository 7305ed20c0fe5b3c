/*
 * Adds horizontal spacing around RecyclerView items, in one of two modes. In the default mode the
 * first item gets edgeSpacing on its leading side, later items get middleSpacing there, and the
 * last item also gets endSpacing on its trailing side. In edge-only mode, only the first and last
 * items get edgeSpacing, on their outer sides. Leading and trailing map to right and left instead
 * of left and right when the app context was right-to-left at construction.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private boolean edgeSpacingOnly = false;
    private int middleSpacing;
    private int endSpacing;
    private boolean isRtl = false;

    public SpaceItemDecoration(int space) {
        this(space, space, space);
    }

    public SpaceItemDecoration(int edgeSpacing, int endSpacing, int middleSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.endSpacing = endSpacing;
        this.middleSpacing = middleSpacing;
        // getLayoutDirection exists from API 17, hence the version check. The direction is read
        // once, so a later change does not apply.
        if (Build.VERSION.SDK_INT > 16 && CollageMakerApplication.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }
    }

    /**
     * Any byte value selects edge-only mode; middleSpacing and endSpacing stay 0.
     */
    public SpaceItemDecoration(int edgeSpacing, byte edgeSpacingOnly) {
        this.edgeSpacing = edgeSpacing;
        this.edgeSpacingOnly = true;
        if (Build.VERSION.SDK_INT > 16 && CollageMakerApplication.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }
    }

    public final void enableEdgeSpacing() {
        edgeSpacingOnly = true;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The RecyclerView must have an adapter attached, since getAdapter() is dereferenced.
        int count = parent.getAdapter().getItemCount();
        // In edge-only mode a single item (count 1) is position 0 and gets only the leading edge,
        // because the trailing check is an else-if.
        if (edgeSpacingOnly) {
            if (position == 0) {
                if (isRtl) {
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = edgeSpacing;
                }
            } else if (position == count - 1) {
                if (isRtl) {
                    outRect.left = edgeSpacing;
                } else {
                    outRect.right = edgeSpacing;
                }
            }
        } else {
            // Example, left-to-right, with spacings (8, 16, 4) and 3 items: item 0 gets left 8,
            // item 1 left 4, item 2 left 4 and right 16. In this mode a lone item gets both the
            // leading edge and the trailing end.
            if (position == 0) {
                if (isRtl) {
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = edgeSpacing;
                }
            } else if (isRtl) {
                outRect.right = middleSpacing;
            } else {
                outRect.left = middleSpacing;
            }
            if (position == count - 1) {
                if (isRtl) {
                    outRect.left = endSpacing;
                } else {
                    outRect.right = endSpacing;
                }
            }
        }
    }
}
