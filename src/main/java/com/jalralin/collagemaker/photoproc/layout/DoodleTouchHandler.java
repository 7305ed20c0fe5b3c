/*
 * Turns single-finger touches into strokes on the doodle item and hands multi-finger events to a
 * gesture detector. handleTouch returns false, leaving the event unconsumed, unless the selected
 * item is a doodle and a doodle item exists; otherwise it consumes every event. DOWN starts a
 * stroke and records its first point, each MOVE appends a point and flags the doodle as changed,
 * and UP adds a closing point only to a stroke that already has points. The gesture callbacks at
 * the end take no action.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalralin.collagemaker.photoproc.gestures.GestureDetector2;
import com.jalralin.collagemaker.photoproc.gestures.GestureFactory;
import com.jalralin.collagemaker.photoproc.gestures.GestureListener;
import com.jalralin.collagemaker.photoproc.gestures.GestureListeners;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleStroke;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

public final class DoodleTouchHandler implements GestureListener {
    
	private DoodleView doodleView;
	
	private float touchX = 0.0f;
    private float touchY = 0.0f;
    private float strokeWidth = 12.0f;
    private int strokeColor = 0xffff0000;
    
    public boolean enabled = true;
    
    private GestureDetector2 gestureDetector;

	public DoodleTouchHandler(DoodleView doodleView) {
		this.doodleView = doodleView;
		// The detector receives this handler as its main listener and an adapter that overrides
		// nothing.
		gestureDetector = GestureFactory.create(doodleView.getContext(), this, new SimpleGestureListener());
	}
	
	public final boolean handleTouch(MotionEvent event) {
		final int action = event.getAction();
			
		// Skip this event unless the selected item is a doodle
		if (!GraphicsManager.isDoodleItem(GraphicsItemManager.getInstance().getSelectedItem()))
			return false;
		
		// 获得绘画对象
		DoodleItem doodleItem = GraphicsManager.getDoodleItem();
		// Returning false here tells the caller the event was not consumed, so it can route it
		// elsewhere.
		if (doodleItem == null)
			return false;

		// A single pointer draws; any other gesture goes to the
		// gesture detector
		if (event.getPointerCount() == 1) {
			// 获得当前触屏的坐标点
			final float currentTouchX = event.getX();
			final float currentTouchY = event.getY();
			
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					GraphicsManager.setDoodleChanged(true);
					doodleItem.addPoint(new PointF(currentTouchX, currentTouchY));
					break;
				case MotionEvent.ACTION_UP:
					DoodleStroke stroke = doodleItem.getCurrentStroke();
					// Guards against UP reaching a stroke that is null or has no points.
					if (stroke != null && stroke.getPointCount() > 0)
						stroke.addPoint(new PointF(currentTouchX, currentTouchY));
					break;
				case MotionEvent.ACTION_DOWN:
					doodleItem.startStroke(currentTouchX, currentTouchY);
					doodleItem.addPoint(new PointF(currentTouchX, currentTouchY));
					break;
			}
			// Redraws after every single-pointer event, including actions the switch ignores, such
			// as CANCEL.
			doodleView.invalidate();
		} else {
			// Multi-pointer events never add points to the doodle.
			gestureDetector.onTouchEvent(event);
		}
		
		return true;
	}
	
	private final class SimpleGestureListener extends GestureListeners.GestureListenerAdapter {
	}

	@Override
	public void onDrag(MotionEvent e, float dx, float dy) {
		
	}

	@Override
	public void onPinch(float scalex, float scaley) {
		
	}
	
	@Override
	public void onRotate(MotionEvent e, float dr, float pivotX, float pivotY) {
		
	}
}
