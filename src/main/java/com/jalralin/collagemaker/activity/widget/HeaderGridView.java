/*
 * A plain GridView whose only addition is getHeaderViewCount, which always returns 0, so code that
 * subtracts header rows from a position leaves it unchanged.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The gallery and sticker grid. It holds no header rows, so adapter positions are grid positions.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getHeaderViewCount() {
        return 0;
    }
}
