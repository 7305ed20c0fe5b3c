/*
 * Routes every gesture through one target and mode chosen at touch down: onDown checks, in order,
 * manual body dragging, a hair stroke, an eraser-editable tattoo, a reshape corner, a handle of
 * the selected item and finally the top-most item under the finger, and stores the result in
 * downItem; onMove, onTwoFingerMove and onUp then act on that same target. Selection lives in
 * GraphicsItemManager and GraphicsManager, which this view reads and writes, and a change listener
 * on GraphicsItemManager redraws it. A delayed runnable starts the cell swap drag, and releases
 * are sorted into handle clicks, swaps, deselection, repeat selection or double taps.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.EventBusUtils;
import com.jalralin.collagemaker.activity.callback.EditActivityCallback;
import com.jalralin.collagemaker.event.BrushPanelHideEvent;
import com.jalralin.collagemaker.event.DoodleChangedEvent;
import com.jalralin.collagemaker.photoproc.layout.ImageBodyHelper;
import com.jalralin.collagemaker.photoproc.layout.ScaleItemAnimationRunnable;
import com.jalralin.collagemaker.photoproc.layout.SwapLongTouchAnimationRunnable;
import com.jalralin.collagemaker.photoproc.layout.SwapUpTouchAnimationRunnable;
import com.jalralin.collagemaker.photoproc.rotation.AngleSnapper;

import java.util.List;

/**
 * The editing canvas: draws the items of GraphicsItemManager (the background and the doodle have
 * views of their own) and turns touches into item actions. One finger selects and moves, two
 * fingers scale and rotate, a long press on a collage cell drags it onto another cell to swap
 * them, and the corner handles of a selected sticker delete, mirror, rotate/scale or edit it.
 * Its coordinates are the layout's: the view is laid out over the picture.
 */
public class ItemView extends View {

    /**
     * What the edit screen does with the canvas actions.
     */
    public interface ItemActionListener {
        void onTouchDownItem(GraphicsItem previous, GraphicsItem current);

        void onClickDeleteItem(GraphicsItem item);

        void onClickEditItem(GraphicsItem item);

        void onClickRotateItem();

        void onClickMirrorItem(GraphicsItem item);

        void onClickDeleteWater();

        void onDoubleTapItem(GraphicsItem item);

        void onSingleTapItem(GraphicsItem previous, GraphicsItem current);

        void onSelectedAgainItem(GraphicsItem item);

        void onCancelEditItem();

        void onLongClickItem();

        void showSelectPhotoHint();

        void showDragSwapHint();

        void updateTextFragment(TextItem item);

        void onClickTattooEdit(GraphicsItem item);

        void setAlignLineVisible(boolean hiddenV, boolean hiddenH);

        boolean isItemSwipeAllowed();
    }

    /**
     * Handle codes; the four handles sit on the selected item's corners, read from mPoints as x,y
     * pairs at indices 0, 2, 4 and 6.
     */
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_DELETE = 1;
    private static final int HANDLE_MIRROR = 2;
    private static final int HANDLE_ROTATE = 3;
    private static final int HANDLE_EDIT = 4;

    /**
     * Public flag; while true onTouchEvent refuses every touch so events pass to the views
     * beneath.
     */
    public boolean loading;

    private ItemActionListener actionListener;
    private EditActivityCallback editCallback;
    private final ImageBodyHelper bodyHelper;
    private final AngleSnapper angleSnapper = new AngleSnapper();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final int touchSlop;

    private boolean touchable = true;
    private boolean draggable = true;
    private boolean locked;
    // True while the text tool is open (its panels set it, the rotate panel clears it on leaving);
    // fingers move and pinch the items either way
    private boolean editable = true;
    private boolean interactive;
    private boolean flipEnabled = true;
    private boolean flipVisible = true;
    private boolean rotateEnabled = true;
    private boolean rotateVisible = true;
    private boolean scaleVisible = true;
    private boolean lockSelection;
    private boolean rotateMode;
    private boolean showBorder = true;
    private boolean swapMode;

    /**
     * Item and, for a collage, cell from the previous completed tap; onTap compares against both
     * to tell a repeat selection from a new one.
     */
    private GraphicsItem currentItem;
    private GridImageItem currentCell;
    /**
     * Target of the current gesture, fixed in onDown; move and up events act on it even if the
     * finger leaves it or the selection changes meanwhile.
     */
    private GraphicsItem downItem;
    private int activeHandle;
    /**
     * Tattoo corner being dragged in reshape mode, or -1; it takes precedence over handles and
     * plain moves.
     */
    private int reshapeCorner = -1;
    private float downX;
    private float downY;
    /**
     * Previous pointer position, or the two-finger midpoint during a pinch; moves apply the step
     * from it, not from downX/downY.
     */
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;
    /**
     * Set once the finger passes touchSlop from the down point or a second finger moves; a moved
     * gesture never becomes a tap.
     */
    private boolean moved;
    /**
     * Stays true from the second finger's down until the next ACTION_DOWN, so after a pinch the
     * remaining finger neither moves items nor taps.
     */
    private boolean multiTouch;
    /**
     * Time and item of the previous tap, updated on every tap, feeding the double-tap test.
     */
    private long lastTapTime;
    private GraphicsItem lastTapItem;
    /**
     * Cell being swapped: the pressed cell during a long-press drag, or in GraphicsManager's swap
     * mode the cell that was selected before the tap on the collage.
     */
    private GridImageItem swapSource;
    /**
     * Translucent copy following the finger while a cell is dragged; non-null means a drag swap is
     * in progress.
     */
    private TranslucentImageItem swapItem;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onDown for multi-cell collages and removed on a move past the slop, a second
     * finger, up or cancel, so it fires only for a still press.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            onLongPress();
        }
    };

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bodyHelper = new ImageBodyHelper(this);
        handleRadius = DimensionUtils.dpToPx(context, 11.0f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handlePaint.setColor(0xFF8365FF);
        handleMarkPaint.setColor(0xFFFFFFFF);
        handleMarkPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2.0f));
        handleMarkPaint.setStyle(Paint.Style.STROKE);
        // postInvalidate rather than invalidate lets a change notice come from any thread.
        GraphicsItemManager.getInstance().setChangeListener(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        });
    }

    public void setItemActionListener(ItemActionListener listener) {
        actionListener = listener;
    }

    public void setEditActivityCallback(EditActivityCallback callback) {
        editCallback = callback;
    }

    public ImageBodyHelper getBodyHelper() {
        return bodyHelper;
    }

    public void setCurrentItem(GraphicsItem item) {
        currentItem = item;
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * False clears the selection (the edit screen leaving a text for another item); the next touch selects again.
     */
    public void setItemSelectable(boolean selectable) {
        if (!selectable) {
            GraphicsManager.clearSelection();
            invalidate();
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setFlipEnabled(boolean enabled) {
        flipEnabled = enabled;
    }

    public void setFlipVisible(boolean visible) {
        flipVisible = visible;
        invalidate();
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setRotateVisible(boolean visible) {
        rotateVisible = visible;
        invalidate();
    }

    public void setScaleVisible(boolean visible) {
        scaleVisible = visible;
        invalidate();
    }

    /**
     * While set, touching another item keeps the previous selection, and a tap on empty space does
     * not clear it.
     */
    public void setLockSelection(boolean lock) {
        lockSelection = lock;
    }

    public void setRotateMode(boolean rotateMode) {
        this.rotateMode = rotateMode;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
    }

    // ---- drawing -------------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GraphicsManager.syncWaterMark(getContext());
        List<GraphicsItem> items = GraphicsItemManager.getInstance().items;
        // First pass draws in list order, so later items cover earlier ones; doodle items and
        // removed overlays are left out.
        for (GraphicsItem item : items) {
            if (item instanceof DoodleItem || (item instanceof ItemBase && ((ItemBase) item).isRemoved())) {
                continue;
            }
            item.draw(canvas);
        }
        // Second pass draws borders and handles after every item, so no item covers the selected
        // one's controls.
        for (GraphicsItem item : items) {
            if (item.isSelected() && !(item instanceof DoodleItem)) {
                // showBorder false hides only the collage's border; other selected items keep
                // theirs.
                if (showBorder || !(item instanceof GridContainerItem)) {
                    item.drawBorder(canvas);
                }
                // Watermarks get a border but no handles, matching hitHandle, which never reports
                // a handle on them.
                if (item instanceof ItemBase && !(item instanceof WaterMarkItem)) {
                    drawHandles(canvas, (ItemBase) item);
                }
            }
            if (item instanceof EffectTextureItem) {
                ((EffectTextureItem) item).drawTouchPoint(canvas);
            }
        }
    }

    private void drawHandles(Canvas canvas, ItemBase item) {
        float[] p = item.mPoints;
        drawHandle(canvas, p[0], p[1], HANDLE_DELETE);
        if (flipVisible && item.canFlip()) {
            drawHandle(canvas, p[2], p[3], HANDLE_MIRROR);
        }
        if (rotateVisible || scaleVisible) {
            drawHandle(canvas, p[4], p[5], HANDLE_ROTATE);
        }
        if (item instanceof TextItem || item instanceof EffectTextureItem) {
            drawHandle(canvas, p[6], p[7], HANDLE_EDIT);
        }
    }

    /**
     * A filled circle with a mark: a cross (delete), a bar (mirror), an arc (rotate), a dot (edit).
     */
    private void drawHandle(Canvas canvas, float x, float y, int handle) {
        float r = handleRadius;
        // Marks reach 45% of the radius each way: with an 11dp radius the cross arms end about 5dp
        // from the centre.
        float m = r * 0.45f;
        canvas.drawCircle(x, y, r, handlePaint);
        switch (handle) {
            case HANDLE_DELETE:
                canvas.drawLine(x - m, y - m, x + m, y + m, handleMarkPaint);
                canvas.drawLine(x - m, y + m, x + m, y - m, handleMarkPaint);
                break;
            case HANDLE_MIRROR:
                canvas.drawLine(x, y - m, x, y + m, handleMarkPaint);
                canvas.drawLine(x - m, y, x + m, y, handleMarkPaint);
                break;
            case HANDLE_ROTATE:
                canvas.drawCircle(x, y, m, handleMarkPaint);
                break;
            default:
                canvas.drawPoint(x, y, handleMarkPaint);
                break;
        }
    }

    // ---- touches ---------------------------------------------------------------------------------

    private GraphicsItem selectedItem() {
        return GraphicsItemManager.getInstance().getSelectedItem();
    }

    private boolean isZoomMode() {
        return editCallback != null && editCallback.isScaleEnabled();
    }

    private int hitHandle(GraphicsItem item, float x, float y) {
        if (!(item instanceof ItemBase) || item instanceof WaterMarkItem || !item.isSelected()) {
            return HANDLE_NONE;
        }
        float[] p = item.mPoints;
        // The hit area is 1.6 times the drawn radius, so an 11dp handle answers within 17.6dp;
        // checks run in a fixed order, so where handles overlap on a small item delete wins, then
        // mirror, rotate and edit.
        float reach = handleRadius * 1.6f;
        if (Math.hypot(x - p[0], y - p[1]) <= reach) {
            return HANDLE_DELETE;
        }
        if (flipVisible && flipEnabled && ((ItemBase) item).canFlip() && Math.hypot(x - p[2], y - p[3]) <= reach) {
            return HANDLE_MIRROR;
        }
        if ((rotateVisible || scaleVisible) && Math.hypot(x - p[4], y - p[5]) <= reach) {
            return HANDLE_ROTATE;
        }
        if ((item instanceof TextItem || item instanceof EffectTextureItem)
                && Math.hypot(x - p[6], y - p[7]) <= reach) {
            return HANDLE_EDIT;
        }
        return HANDLE_NONE;
    }

    /**
     * Top-most item under the point; the doodle and the background take no touches here.
     */
    private GraphicsItem findItemAt(float x, float y) {
        List<GraphicsItem> items = GraphicsItemManager.getInstance().items;
        // Walks from the end because later items are drawn on top; the first match is the one
        // visible.
        for (int i = items.size() - 1; i >= 0; i--) {
            GraphicsItem item = items.get(i);
            if (item instanceof DoodleItem || !item.isSelectable()) {
                continue;
            }
            if (item instanceof ItemBase && ((ItemBase) item).isRemoved()) {
                continue;
            }
            if (item.containsPoint(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to the views below instead of being consumed.
        if (!touchable || loading || !isEnabled()) {
            return false;
        }
        GraphicsItem selected = selectedItem();
        if (selected instanceof DoodleItem) {
            // The doodle view above takes these touches
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels the pending long press and takes a new pinch baseline
                // from the two current pointers.
                multiTouch = true;
                handler.removeCallbacks(longPressRunnable);
                startTwoFinger(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Two or more pointers pinch; with one pointer, moves count only if no second
                // finger has touched since down.
                if (event.getPointerCount() > 1) {
                    onTwoFingerMove(event);
                } else if (!multiTouch) {
                    onMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // getActionIndex is the lifted pointer; with two fingers the other one is index 1
                // when index 0 lifted and index 0 otherwise.
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
            case MotionEvent.ACTION_UP:
                onUp(x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag swap drops on nothing, so the copy flies back to its source.
                handler.removeCallbacks(longPressRunnable);
                endSwap(null);
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(float x, float y) {
        // Each gesture starts from a clean state; the previous selection is read before anything
        // can change it.
        downX = lastX = x;
        downY = lastY = y;
        moved = false;
        multiTouch = false;
        activeHandle = HANDLE_NONE;
        GraphicsItem previous = selectedItem();

        // Checks run from the most specific mode to plain selection; each early return fixes
        // downItem so move and up stay in the same mode, and none of them changes the selection.
        if (bodyHelper.getMode() != 0 && bodyHelper.isManualMode()) {
            bodyHelper.startDrag(x, y);
            downItem = previous;
            return true;
        }
        if (previous instanceof HairItem) {
            ((HairItem) previous).startStroke(x, y);
            EventBusUtils.getInstance().post(this, new BrushPanelHideEvent());
            downItem = previous;
            invalidate();
            return true;
        }
        if (previous instanceof EffectTextureItem && ((EffectTextureItem) previous).isEditable()) {
            // Each touch is its own eraser stroke (one undo step)
            ((EffectTextureItem) previous).requestNewPath();
            ((EffectTextureItem) previous).onTouchDown(new PointF(x, y));
            downItem = previous;
            invalidate();
            return true;
        }

        // In the reshape mode of the tattoo editor the round corner handles drag single corners
        reshapeCorner = previous instanceof EffectTextureItem && ((EffectTextureItem) previous).isCircleHandles()
                ? hitCorner((EffectTextureItem) previous, x, y) : -1;
        // hitCorner runs only for a tattoo with its circle handles on; otherwise reshapeCorner
        // stays -1.
        if (reshapeCorner >= 0) {
            downItem = previous;
            return true;
        }
        // hitHandle returns HANDLE_NONE for anything unselected or not an ItemBase, so only the
        // selected item's handles can be pressed.
        activeHandle = hitHandle(previous, x, y);
        if (activeHandle != HANDLE_NONE) {
            downItem = previous;
            return true;
        }

        // Hit-testing the collage selects the touched cell, so the previous one is kept first
        GridImageItem previousCell = GraphicsManager.isSwapMode() ? GraphicsManager.getSelectedItem() : null;
        GraphicsItem hit = findItemAt(x, y);
        // The watermark becomes the target without being selected; tapping it asks to delete it.
        if (hit instanceof WaterMarkItem) {
            downItem = hit;
            return true;
        }
        if (lockSelection && previous != null && hit != previous) {
            hit = previous;
        }
        // GraphicsItemManager's lock is not asked here: the in-editor gallery sets it when it closes
        // and nothing clears it until the gallery opens again.
        if (!GraphicsManager.isItemSelectable()) {
            downItem = previous;
            return true;
        }
        // Null when the touch hits nothing; onTap then clears the selection.
        downItem = hit;
        // Set only when the touch lands on the collage in swap mode; onTap then swaps previousCell
        // with the tapped cell.
        swapSource = hit instanceof GridContainerItem ? previousCell : null;
        // Selecting before onTouchDownItem lets the listener see the new selection.
        if (hit != null && hit != previous) {
            GraphicsItemManager.getInstance().setSelectedItem(hit);
        }
        // Single-cell collages and states that block swapping get no long press, so the press just
        // selects.
        if (hit instanceof GridContainerItem && !((GridContainerItem) hit).isSingleGrid()
                && isSwapAllowed()) {
            handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        }
        if (actionListener != null) {
            actionListener.onTouchDownItem(previous, hit);
        }
        invalidate();
        return true;
    }

    /**
     * Index (0 top left, 1 top right, 2 bottom right, 3 bottom left) of the corner handle under the point, or -1.
     */
    private static int hitCorner(EffectTextureItem item, float x, float y) {
        // The index is used in onMove as a position into mPoints, corner i covering entries 2i and
        // 2i+1; the first rectangle containing the point wins.
        RectF[] corners = {item.getTopLeftCornerRect(), item.getTopRightCornerRect(),
                item.getBottomRightCornerRect(), item.getBottomLeftCornerRect()};
        for (int i = 0; i < corners.length; i++) {
            if (corners[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSwapAllowed() {
        // The long-press swap needs isSwapEnabled false from the callback (or no callback), a
        // swappable state in GraphicsManager, and neither the lock nor rotate mode.
        boolean blocked = editCallback != null && editCallback.isSwapEnabled();
        return !blocked && GraphicsManager.isItemSwappable() && !locked && !rotateMode;
    }

    private boolean canMove(GraphicsItem item) {
        // One finger moves no picture in the body, hair and tattoo screens: two move it with the tattoos on it
        if (item instanceof GridContainerItem) {
            // A collage moves by one finger only when this view and GraphicsManager both allow
            // dragging, moving and touches, the view is unlocked and the listener, if any, allows
            // swipes; any other item always may.
            return draggable && GraphicsManager.isItemDraggable() && GraphicsManager.isMoveEnabled()
                    && GraphicsManager.isTouchEnabled() && !locked
                    && (actionListener == null || actionListener.isItemSwipeAllowed());
        }
        return true;
    }

    private void onMove(float x, float y) {
        // Steps are taken from the previous event so each move applies only its own distance.
        float dx = x - lastX;
        float dy = y - lastY;
        // Plain moves wait until the finger passes touchSlop from the down point; the step that
        // crosses it is applied, the distance covered before it is not.
        if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
            moved = true;
            handler.removeCallbacks(longPressRunnable);
        }
        GraphicsItem item = downItem;
        // Same priority as onDown, keyed on downItem rather than the current selection.
        if (bodyHelper.getMode() != 0 && bodyHelper.isManualMode()) {
            bodyHelper.dragTo(x, y);
        } else if (item instanceof HairItem) {
            ((HairItem) item).moveStroke(x, y);
        } else if (item instanceof EffectTextureItem && ((EffectTextureItem) item).isEditable()) {
            ((EffectTextureItem) item).onTouchDown(new PointF(x, y));
        } else if (reshapeCorner >= 0 && item instanceof EffectTextureItem) {
            // Reshape shifts one corner by the finger's step, for example corner 2 shifts
            // mPoints[4] and mPoints[5], then calls resetFromPoints with the changed points.
            item.mPoints[reshapeCorner * 2] += dx;
            item.mPoints[reshapeCorner * 2 + 1] += dy;
            ((EffectTextureItem) item).resetFromPoints();
            GraphicsManager.setChanged(true);
        } else if (swapItem != null) {
            // The drag copy follows the finger whether or not the slop was passed, so it tracks
            // from the first event.
            swapItem.translate(dx, dy);
            invalidateLayers(9);
        } else if (activeHandle == HANDLE_ROTATE && item != null
                && !(item instanceof TextItem && ((TextItem) item).isFullScreen())) {
            // A snapped text keeps its size and angle, as under two fingers
            rotateScaleByHandle(item, x, y);
        } else if (moved && item != null && activeHandle == HANDLE_NONE && canMove(item)) {
            // A collage moves its selected cell's picture, not the container; markTouched and
            // setEdited record the change.
            if (item instanceof GridContainerItem) {
                GridImageItem cell = ((GridContainerItem) item).getSelectedItem();
                if (cell != null) {
                    cell.translate(dx, dy);
                    cell.markTouched();
                    GraphicsManager.setEdited(true);
                }
            } else if (item instanceof TextItem && ((TextItem) item).isFullScreen()) {
                // A snapped text is drawn with its textMatrix: it moves up and down only
                ((TextItem) item).translateY(dy);
                GraphicsManager.setChanged(true);
            } else if (!(item instanceof WaterMarkItem)) {
                // Free items move by the step, then the guide lines are checked against their new
                // centre.
                item.translate(dx, dy);
                updateAlignLines(item);
                GraphicsManager.setChanged(true);
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Dragging the rotate handle turns the item about its centre and scales it with the
     * distance from the centre.
     */
    private void rotateScaleByHandle(GraphicsItem item, float x, float y) {
        float cx = item.getCenterX();
        float cy = item.getCenterY();
        // Distances and angles are measured from the item's centre: moving from 100 px to 120 px
        // away scales by 1.2, and going from 0° to 30° around the centre rotates by 30°.
        float oldDist = (float) Math.hypot(lastX - cx, lastY - cy);
        float newDist = (float) Math.hypot(x - cx, y - cy);
        // Zero distances are skipped so the ratio never divides by zero or scales the item down to
        // nothing.
        if (scaleVisible && oldDist > 0 && newDist > 0) {
            item.scale(newDist / oldDist, cx, cy);
        }
        if (rotateEnabled) {
            float oldAngle = (float) Math.toDegrees(Math.atan2(lastY - cy, lastX - cx));
            float newAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
            item.rotate(newAngle - oldAngle, cx, cy);
        }
        GraphicsManager.setChanged(true);
    }

    private void updateAlignLines(GraphicsItem item) {
        if (actionListener == null) {
            return;
        }
        // A guide line shows while the item's centre is within half a handle radius of the view's
        // centre on that axis, e.g. within 11 px for a 22 px radius; the listener receives hidden
        // flags, true meaning not shown.
        float slack = handleRadius / 2;
        boolean hiddenV = Math.abs(item.getCenterX() - getWidth() / 2f) > slack;
        boolean hiddenH = Math.abs(item.getCenterY() - getHeight() / 2f) > slack;
        actionListener.setAlignLineVisible(hiddenV, hiddenH);
    }

    private void startTwoFinger(MotionEvent event) {
        // With fewer than two pointers the previous baseline is left as it was.
        if (event.getPointerCount() < 2) {
            return;
        }
        // Pinch baseline: finger distance, angle of the line from pointer 0 to pointer 1, and
        // their midpoint as the last position.
        lastSpan = span(event);
        lastAngle = angle(event);
        lastX = (event.getX(0) + event.getX(1)) / 2;
        lastY = (event.getY(0) + event.getY(1)) / 2;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Two fingers scale, rotate and move the selected sticker, or the touched cell's picture.
     * In the zoom mode of the body, hair and tattoo screens they move the whole picture.
     */
    private void onTwoFingerMove(MotionEvent event) {
        float span = span(event);
        float angle = angle(event);
        float cx = (event.getX(0) + event.getX(1)) / 2;
        float cy = (event.getY(0) + event.getY(1)) / 2;
        // The span ratio since the last event: fingers going from 200 px to 220 px apart give 1.1;
        // a zero baseline span leaves the size unchanged.
        float factor = lastSpan > 0 ? span / lastSpan : 1.0f;
        float degrees = angle - lastAngle;
        // Wraps the step into -180..180 so crossing the atan2 seam does not spin the item: 179° to
        // -179° gives -358°, wrapped to 2°.
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        // Any two-finger motion rules out a tap on release.
        moved = true;

        // In zoom mode the whole picture moves under the fingers whatever downItem is.
        if (isZoomMode()) {
            GridImageItem main = GraphicsManager.getSelectedItem();
            if (main != null) {
                zoomPicture(main, factor, cx, cy, cx - lastX, cy - lastY);
            }
        } else {
            GraphicsItem item = downItem;
            if (item instanceof GridContainerItem && canMove(item)) {
                GridImageItem cell = ((GridContainerItem) item).getSelectedItem();
                if (cell != null) {
                    cell.translate(cx - lastX, cy - lastY);
                    cell.scale(factor, cx, cy);
                    // The cell turns only if this view allows rotation and the callback, if any,
                    // returns false from isRotateEnabled.
                    if (rotateEnabled && (editCallback == null || !editCallback.isRotateEnabled())) {
                        cell.rotate(degrees, cx, cy);
                    }
                    cell.markTouched();
                    GraphicsManager.setEdited(true);
                }
            } else if (item instanceof TextItem && ((TextItem) item).isFullScreen()) {
                // A snapped text keeps its size and angle: two fingers move it up and down as one does
                ((TextItem) item).translateY(cy - lastY);
                GraphicsManager.setChanged(true);
            } else if (item instanceof ItemBase && !(item instanceof WaterMarkItem)) {
                // Stickers follow the midpoint, then scale and turn about their own centre rather
                // than the midpoint; the angle step is negated and passed through the snapper,
                // whose result is the rotation applied.
                item.translate(cx - lastX, cy - lastY);
                item.scale(factor, item.getCenterX(), item.getCenterY());
                if (rotateEnabled) {
                    float snap = angleSnapper.snapRotation(item, -degrees);
                    item.rotate(snap, item.getCenterX(), item.getCenterY());
                }
                GraphicsManager.setChanged(true);
            }
        }
        lastSpan = span;
        lastAngle = angle;
        lastX = cx;
        lastY = cy;
        invalidate();
    }

    /**
     * The picture and the tattoos on it move as one.
     */
    private static void zoomPicture(GridImageItem main, float factor, float px, float py, float dx, float dy) {
        // Translating first and then scaling about the same pivot, with the same numbers for every
        // item, keeps the overlays aligned with the photo.
        main.translate(dx, dy);
        main.scale(factor, px, py);
        for (GraphicsItem item : GraphicsManager.getItems()) {
            if (item instanceof EffectTextureItem || item instanceof HairItem) {
                item.translate(dx, dy);
                item.scale(factor, px, py);
            }
            // Kept as ScaleItemAnimationRunnable keeps it: Apply takes it off with the photo's zoom
            if (item instanceof EffectTextureItem) {
                ((EffectTextureItem) item).getAdjustMatrix().postTranslate(dx, dy);
                ((EffectTextureItem) item).getAdjustMatrix().postScale(factor, factor, px, py);
            }
        }
    }

    private void onUp(float x, float y) {
        // Every release ends the long-press wait and hides both guide lines.
        handler.removeCallbacks(longPressRunnable);
        if (actionListener != null) {
            actionListener.setAlignLineVisible(true, true);
        }
        GraphicsItem item = downItem;
        // Release follows the same mode order as onDown and onMove; each mode ends its own stroke
        // or drag and never counts as a tap.
        if (bodyHelper.getMode() != 0 && bodyHelper.isManualMode()) {
            bodyHelper.endDrag();
            invalidate();
            return;
        }
        if (item instanceof HairItem) {
            ((HairItem) item).endStroke();
            // The hair panel refreshes its undo/redo buttons
            EventBusUtils.getInstance().post(this, new DoodleChangedEvent());
            invalidate();
            return;
        }
        if (item instanceof EffectTextureItem && ((EffectTextureItem) item).isEditable()) {
            ((EffectTextureItem) item).onTouchUp(new PointF(x, y));
            invalidate();
            return;
        }
        if (swapItem != null) {
            // The drop target is the cell under the finger, never the source cell itself, which
            // findCellAt skips.
            endSwap(findCellAt(x, y));
            return;
        }
        if (reshapeCorner >= 0) {
            invalidate();
            return;
        }
        // Only a gesture that stayed within the slop with one finger becomes a tap.
        if (!moved && !multiTouch) {
            onTap(item, x, y);
        }
        invalidate();
    }

    private void onTap(GraphicsItem item, float x, float y) {
        if (actionListener == null) {
            return;
        }
        // activeHandle comes from onDown, so a handle fires only when pressed and released without
        // moving; dragging the rotate handle rotates, while a click on it only notifies the
        // listener.
        if (activeHandle != HANDLE_NONE && item != null) {
            switch (activeHandle) {
                case HANDLE_DELETE:
                    actionListener.onClickDeleteItem(item);
                    break;
                case HANDLE_MIRROR:
                    if (flipEnabled) {
                        actionListener.onClickMirrorItem(item);
                    }
                    break;
                case HANDLE_ROTATE:
                    actionListener.onClickRotateItem();
                    break;
                default:
                    if (item instanceof EffectTextureItem) {
                        actionListener.onClickTattooEdit(item);
                    } else {
                        actionListener.onClickEditItem(item);
                    }
                    break;
            }
            return;
        }
        if (item instanceof WaterMarkItem) {
            actionListener.onClickDeleteWater();
            return;
        }
        // A tap on the collage in swap mode swaps the cell selected before it with the tapped one
        // and leaves swap mode; tapping the source cell itself finds no target and falls through
        // to a normal tap.
        if (GraphicsManager.isSwapMode() && item instanceof GridContainerItem && swapSource != null) {
            GridImageItem target = findCellAt(x, y);
            if (target != null) {
                ((GridContainerItem) item).swapItems(swapSource, target);
                GraphicsManager.setSwapMode(false);
                GraphicsManager.setEdited(true);
                swapSource = null;
                invalidate();
                return;
            }
        }
        // Tapping empty space ends editing; the selection survives only under lockSelection.
        if (item == null) {
            if (!lockSelection) {
                GraphicsManager.clearSelection();
            }
            actionListener.onCancelEditItem();
            return;
        }
        // A collage counts as the same item only while the same cell is tapped
        GridImageItem cell = item instanceof GridContainerItem ? ((GridContainerItem) item).getSelectedItem() : null;
        // Repeat selection needs the same item and, for a collage, the same cell; other items have
        // a null cell, so only the item counts.
        boolean sameItem = item == currentItem && cell == currentCell;
        long now = SystemClock.uptimeMillis();
        // A double tap also needs the previous tap on the same item within the system double-tap
        // timeout; every tap updates the time, so a third quick tap counts as another double tap.
        boolean doubleTap = sameItem && item == lastTapItem && now - lastTapTime < ViewConfiguration.getDoubleTapTimeout();
        lastTapTime = now;
        lastTapItem = item;
        if (doubleTap) {
            if (isZoomMode()) {
                zoomToTarget();
            }
            actionListener.onDoubleTapItem(item);
        } else if (sameItem) {
            actionListener.onSelectedAgainItem(item);
        } else {
            actionListener.onSingleTapItem(currentItem, item);
            if (item instanceof TextItem) {
                actionListener.updateTextFragment((TextItem) item);
            }
        }
        // Remembered for the next tap's comparison whichever branch ran.
        currentItem = item;
        currentCell = cell;
    }

    /**
     * Double tap in the zoom mode: back to the stored scale, or twice as close.
     */
    private void zoomToTarget() {
        GridImageItem main = GraphicsManager.getSelectedItem();
        if (main == null || editCallback == null) {
            return;
        }
        float target = editCallback.getTargetZoomScale();
        float current = main.getScaleRatio();
        // Example: target 1.0 and current 1.0 differ by less than 0.01, so the picture zooms to
        // 2.0; a double tap at 2.0 then returns to 1.0; a non-positive target always doubles.
        float ratio = target > 0 && Math.abs(current - target) > 0.01f ? target : current * 2.0f;
        // The zoom runs as an animation posted to this view rather than being applied at once.
        post(new ScaleItemAnimationRunnable(this, main, ratio, true));
    }

    private GridImageItem findCellAt(float x, float y) {
        GridContainerItem grid = GraphicsManager.getGridContainer();
        if (grid == null) {
            return null;
        }
        for (GridImageItem cell : grid.getGridItems()) {
            // Skipping the source keeps a drop on its own cell from counting as a swap.
            if (cell != swapSource && cell.containsPoint(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Long press on a cell: a translucent copy follows the finger until it is dropped.
     */
    private void onLongPress() {
        GraphicsItem item = downItem;
        if (moved || !(item instanceof GridContainerItem)) {
            return;
        }
        GridImageItem cell = ((GridContainerItem) item).getSelectedItem();
        if (cell == null) {
            return;
        }
        swapSource = cell;
        // The copy is registered with GraphicsManager so it is drawn with the items; onMove then
        // drags it by the finger's steps.
        swapItem = TranslucentImageItem.fromGridImageItem(cell);
        GraphicsManager.setTranslucentImageItem(swapItem);
        if (actionListener != null) {
            actionListener.onLongClickItem();
            actionListener.showDragSwapHint();
        }
        // Without a swap overlay from the callback the pickup animation is skipped; the copy still
        // follows the finger.
        View overlay = editCallback != null ? editCallback.getSwapOverlapView() : null;
        if (swapItem != null && overlay != null) {
            overlay.post(new SwapLongTouchAnimationRunnable(overlay, this, cell, swapItem));
        }
        invalidateLayers(9);
    }

    /**
     * Dropping the copy on another cell swaps the two cells; elsewhere it flies back.
     */
    private void endSwap(GridImageItem target) {
        if (swapItem == null) {
            return;
        }
        GridContainerItem grid = GraphicsManager.getGridContainer();
        GridImageItem source = swapSource;
        View overlay = editCallback != null ? editCallback.getSwapOverlapView() : null;
        // The copy flies to the target cell, or back to the source when dropped on nothing;
        // without an overlay or a destination it is removed at once.
        GridImageItem flyTo = target != null ? target : source;
        if (overlay != null && flyTo != null) {
            overlay.post(new SwapUpTouchAnimationRunnable(overlay, this, flyTo, swapItem));
        } else {
            GraphicsManager.removeTranslucentItem(swapItem);
        }
        // Cells swap only for a distinct target; a drop outside any other cell shows the
        // select-photo hint instead.
        if (grid != null && source != null && target != null && target != source) {
            grid.swapItems(source, target);
            GraphicsManager.setEdited(true);
        } else if (actionListener != null && target == null) {
            actionListener.showSelectPhotoHint();
        }
        // Cleared in every case so the next gesture starts outside a drag swap.
        swapItem = null;
        swapSource = null;
        invalidateLayers(9);
    }

    private void invalidateLayers(int mask) {
        if (editCallback != null) {
            // With a callback the redraw goes through its setSelectedTab with the given mask;
            // without one only this view is invalidated.
            editCallback.setSelectedTab(mask);
        } else {
            invalidate();
        }
    }
}
