/*
 * A FrameLayout that lets ViewDragHelper drag one designated child vertically to a fixed top
 * supplied by a DragLimiter, while its horizontal position never changes. Touch events go through
 * the helper only when dragView is set and the limiter does not block touches; otherwise
 * FrameLayout's default handling runs. isDragging is cleared on each down and set by a move while
 * touches are blocked. Once it is set, capture is refused and the drag range and top collapse to 0
 * until the gesture ends. Capture and release are reported to the DragStateListener.
 */
package com.jalralin.baseutils.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.LogUtils;

public class DragFrameLayout extends FrameLayout {

    private ViewDragHelper dragHelper;

    private float downX = -1;
    private float downY = -1;
    private int lastX = -1;
    private int lastY = -1;

    private int mode = 0;
    /**
     * When null, both touch handlers fall straight through to FrameLayout.
     */
    private View dragView;
    private DragLimiter dragLimiter;

    private DragStateListener dragListener;
    /**
     * True only after a move arrived while touches were blocked in the current gesture, and it
     * then disables capture and the drag range.
     */
    private boolean isDragging = false;

    public DragFrameLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            // Reverses child order, so with 3 children index 0 maps to child 2 and index 2 maps to
            // child 0.
            @Override
            public int getOrderedChildIndex(int index) {
                LogUtils.log("DragFrameLayout", "getOrderedChildIndex: " + index);
                return getChildCount() - 1 - index;
            }

            // Only dragView can be captured, and only while the limiter allows dragging and no
            // blocked move has occurred in this gesture.
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return !isDragging && dragLimiter != null && dragLimiter.isDraggable() && dragView == child;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            // Keeps the current left, so the view never moves sideways.
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return child.getLeft();
            }

            // Ignores the proposed top and places the view at the limiter's top limit, or at 0
            // without a limiter or after a blocked move.
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                LogUtils.log("DragFrameLayout", "clampViewPositionVertical:" + top);
                int limit = isDragging || dragLimiter == null ? 0 :dragLimiter.getTopLimit();
                return limit;
            }

            // A range above 0 lets the helper pass its vertical touch-slop check and intercept,
            // while 0 stops vertical drags from starting.
            @Override
            public int getViewVerticalDragRange(View child) {
                LogUtils.log("DragFrameLayout", "verticalDragRange1=" + (getMeasuredHeight() - child.getMeasuredHeight()));
                LogUtils.log("DragFrameLayout", "verticalDragRange2=" + (isDragging || dragLimiter == null ? 0 : dragLimiter.getDragRange()));
                return isDragging || dragLimiter == null ? 0 : dragLimiter.getDragRange();
            }

            // Capture and release bracket each drag, so the listener sees true and then false.
            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
                if (dragListener != null) {
                    dragListener.onDragStateChanged(true);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (dragListener != null) {
                    dragListener.onDragStateChanged(false);
                }
            }
        });
    }

    /**
     * Touches bypass the helper when there is no limiter or when it reports touches as blocked.
     */
    private boolean shouldSkipDrag() {
        return (dragLimiter == null || dragLimiter.isTouchBlocked());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onInterceptTouchEvent(event);
        }
        boolean intercept = false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isDragging = false;
            downX = event.getX();
            downY = event.getY();
        }
        event.getX();
        dragView.getLeft();
        event.getY();
        dragView.getTop();
        // While touches are blocked, a move marks the gesture so the callbacks refuse capture for
        // the rest of it, and the event goes to FrameLayout.
        if (shouldSkipDrag()) {
            if (action == MotionEvent.ACTION_MOVE) {
                isDragging = true;
            }
            return super.onInterceptTouchEvent(event);
        }
        // Up and cancel end the gesture: the flag is cleared, the helper drops any capture, and
        // the layout does not intercept them.
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
            try {
                intercept = dragHelper.shouldInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return super.onInterceptTouchEvent(event);
            }
        } else {
            isDragging = false;
            dragHelper.cancel();
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isDragging = false;
            downX = event.getX();
            downY = event.getY();
        }
        event.getX();
        dragView.getLeft();
        event.getY();
        dragView.getTop();
        if (shouldSkipDrag()) {
            if (action == MotionEvent.ACTION_MOVE) {
                isDragging = true;
            }
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even if the helper threw, so this layout keeps receiving the rest of the
        // gesture.
        return true;
    }

    public final void setDragListener(DragStateListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragStateListener {
        void onDragStateChanged(boolean isDragging);
    }

    /**
     * Supplies the drag rules: isDraggable gates capture, isTouchBlocked routes touches away from
     * the helper, getDragRange is the vertical range, and getTopLimit is the top the view is
     * placed at.
     */
    public interface DragLimiter {
        boolean isDraggable();

        boolean isTouchBlocked();

        int getDragRange();

        int getTopLimit();
    }


}
