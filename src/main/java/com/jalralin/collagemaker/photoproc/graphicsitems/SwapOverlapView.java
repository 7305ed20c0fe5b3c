/*
 * Draws, on every frame, whichever translucent image item GraphicsManager holds at that moment, so
 * what shows here changes only after GraphicsManager's state changes and this view is redrawn. The
 * four constructors just pass their arguments on to View.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * No content of its own. Each frame it draws the translucent image item from GraphicsManager, but only
 * when GraphicsManager accepts it.
 */
public class SwapOverlapView extends View {

    public SwapOverlapView(Context context) {
        super(context);
    }

    public SwapOverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwapOverlapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwapOverlapView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // The item is read again inside onDraw rather than kept in a field, so a replaced or
        // cleared item shows on the next redraw.
        TranslucentImageItem translucentImageItem = GraphicsManager.getTranslucentImageItem();
        if (GraphicsManager.isTranslucentImageItem(translucentImageItem)) {
            translucentImageItem.draw(canvas);
        }
    }
}
