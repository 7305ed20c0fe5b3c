/*
 * Shows the doodle item held by GraphicsManager and passes touches to a DoodleTouchHandler built
 * around this view. Every constructor runs the same setup, which selects a software layer and
 * creates that handler, so touch handling is ready whichever constructor the layout inflater uses.
 * The view owns no drawing state: on each size change it pushes its new width and height into the
 * current doodle item and redraws.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.layout.DoodleTouchHandler;

public class DoodleView extends View {
    private DoodleTouchHandler touchHelper;

    public DoodleView(final Context context) {
        super(context);
        initDoodle();
    }

    public DoodleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initDoodle();
    }

    public DoodleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initDoodle();
    }

    public DoodleView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initDoodle();
    }

    private void initDoodle() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        touchHelper = new DoodleTouchHandler(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT);
            // The doodle item is fetched from GraphicsManager on every frame and is drawn only while one
            // is held.
            if (GraphicsManager.getDoodleItem() != null)
                GraphicsManager.getDoodleItem().draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.log("DoodleView", "surfaceChanged width = " + w + ", height = " + h);
        // With no doodle item held the new size is recorded nowhere here, so an item set later
        // gets no size from this view until this method runs again.
        final DoodleItem item = GraphicsManager.getDoodleItem();
        if (item != null) {
            item.setLayoutWidth(w);
            item.setLayoutHeight(h);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The handler gets the event first; View's own handling runs only when the handler returns
        // false.
        return touchHelper.handleTouch(event) || super.onTouchEvent(event);
    }

}
