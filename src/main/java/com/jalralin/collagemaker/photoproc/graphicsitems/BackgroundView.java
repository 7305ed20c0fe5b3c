package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds no picture of its own; each frame it draws the background item currently held by
 * GraphicsManager.
 */
public class BackgroundView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean drawEnabled = false;

    public BackgroundView(final Context context) {
        super(context);
    }

    public BackgroundView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BackgroundItem backgroundItem = GraphicsManager.getBackgroundItem();
        // Skipped when GraphicsManager does not accept the item, so the view stays empty; in
        // position mode 7 too, which has no background, as the saved picture has none (BaseItem)
        if (GraphicsManager.isBackgroundItem(backgroundItem) && !GraphicsManager.isFreeMode()) {
            backgroundItem.draw(canvas);
        }
    }
}
