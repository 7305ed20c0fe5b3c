/*
 * Tests touch handling of stickers on the editor canvas. Emoji are placed through
 * StickerFragment's panel and dragged into place, then tapped, dragged and pinched, and the checks
 * read GraphicsItemManager's selection and item lists and each EmojiItem's centre, scale, rotation
 * and flip. Handle positions come from pairs in the sticker's mPoints, and two-finger gestures are
 * built by hand from MotionEvent. Two further tests check that using the text tool, or tapping a
 * text item, leaves stickers selectable, draggable and pinchable.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragmentTest;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragmentTest;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stickers on the canvas (ItemView): move, mirror, rotate/scale handle, two-finger pinch, delete handle, also after the text tool. */
@RunWith(RobolectricTestRunner.class)
public class ItemViewStickerTest extends EditorRig {

    /**
     * Builds a two-pointer event with ids 0 and 1; every event of one gesture must share the down
     * time so the view treats them as one sequence.
     */
    private static MotionEvent twoFingers(long down, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // After the pointer arrays come meta state 0, button state 0, x and y precision 1, device
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Places emoji `slot` of the first emoji row from the sticker panel and drags it (on the canvas) to about (x, y). */
    private static EmojiItem placeAndDrag(ImageEditActivity editor, int slot, float x, float y) throws Exception {
        StickerFragment panel = StickerFragmentTest.openPanel(editor);
        // Row 3 of the panel is the first emoji row, and slot picks its first or second image.
        View row = StickerFragmentTest.emojiRow(panel, 3);
        click(row.findViewById(slot == 0 ? R.id.emoji_img_view_0 : R.id.emoji_img_view_1));
        click(panel.getView().findViewById(R.id.btn_apply));
        // The sticker just applied is taken as the selected item; the cast assumes the selection
        // is an emoji.
        EmojiItem sticker = (EmojiItem) GraphicsItemManager.getInstance().getSelectedItem();
        drag(editor.findViewById(R.id.item_view), sticker.getCenterX(), sticker.getCenterY(), x, y);
        return sticker;
    }

    @Test
    public void twoStickersMovedMirroredTurnedPinchedAndDeleted() throws Exception {
        ImageEditActivity editor = open(32, photo("canvas.jpg", RED));
        View canvas = editor.findViewById(R.id.item_view);
        EmojiItem first = placeAndDrag(editor, 0, canvas.getWidth() * 0.25f, canvas.getHeight() * 0.5f);
        // One finger on a sticker moves it (the first few pixels only count as a tap)
        float x = first.getCenterX();
        EmojiItem second = placeAndDrag(editor, 1, canvas.getWidth() * 0.75f, canvas.getHeight() * 0.5f);
        assertSame(second, GraphicsItemManager.getInstance().getSelectedItem());
        assertTrue(second.getCenterX() > canvas.getWidth() * 0.6f);
        assertEquals(x, first.getCenterX(), 0.01f);

        // Top-right handle mirrors, bottom-right handle turns and enlarges it
        tap(canvas, second.mPoints[2], second.mPoints[3]);
        assertTrue(second.isFlipped());
        float ratio = second.getScaleRatio();
        float angle = second.getRotation();
        float hx = second.mPoints[4];
        float hy = second.mPoints[5];
        drag(canvas, hx, hy, hx + 15, hy + 5);
        assertTrue(second.getScaleRatio() > ratio);
        // The turn must exceed 1 degree, the delta given to assertNotEquals, not merely differ by
        // rounding.
        assertNotEquals(angle, second.getRotation(), 1f);

        // The other sticker: selected by a tap, spread with two fingers, removed by its delete handle
        tap(canvas, first.getCenterX(), first.getCenterY());
        assertSame(first, GraphicsItemManager.getInstance().getSelectedItem());
        float firstRatio = first.getScaleRatio();
        float cx = first.getCenterX();
        float cy = first.getCenterY();
        long t = SystemClock.uptimeMillis();
        // Manual pinch: one finger down left of centre, the second at pointer index 1 on the
        // right, both moved outward so their gap grows from 20 to 40, then lifted in reverse
        // order; doubling the gap is expected to double the scale within 0.05.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 10, cy, 0));
        // OR-ing in 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger
        // going down.
        canvas.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - 10, cy, cx + 10, cy));
        canvas.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, cx - 20, cy, cx + 20, cy));
        canvas.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - 20, cy, cx + 20, cy));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx - 20, cy, 0));
        assertEquals(2 * firstRatio, first.getScaleRatio(), 0.05f);

        // The pair at mPoints 0 and 1 is the delete handle; after the tap only the second sticker
        // remains in both lists.
        tap(canvas, first.mPoints[0], first.mPoints[1]);
        assertEquals(1, GraphicsItemManager.getInstance().emojiItems.size());
        assertFalse(GraphicsItemManager.getInstance().items.contains(first));
        assertTrue(GraphicsItemManager.getInstance().items.contains(second));
    }

    /** Once the text tool has been open, fingers still drag and pinch a sticker. */
    @Test
    public void stickerMovesAndPinchesAfterTheTextTool() throws Exception {
        ImageEditActivity editor = open(32, photo("after-text.jpg", RED));
        click(tool(editor, 6));
        // Tool 6 opens the text fragment, and Apply closes it again before any sticker is placed.
        click(FragmentFactory.findFragment(editor, ImageTextFragment.class).getView().findViewById(R.id.btn_apply));
        View canvas = editor.findViewById(R.id.item_view);
        EmojiItem sticker = placeAndDrag(editor, 0, canvas.getWidth() * 0.25f, canvas.getHeight() * 0.5f);
        float x = sticker.getCenterX();
        drag(canvas, x, sticker.getCenterY(), x + 60, sticker.getCenterY());
        // A move of 60 pixels must shift the centre by more than 40, which leaves room for the tap
        // threshold at the start of a drag.
        assertTrue(sticker.getCenterX() > x + 40);
        float ratio = sticker.getScaleRatio();
        pinch(canvas, sticker.getCenterX(), sticker.getCenterY(), 20, 40);
        // The pinch helper going from 20 to 40 must give the same doubling as the hand-built pinch
        // above.
        assertEquals(2 * ratio, sticker.getScaleRatio(), 0.05f);
    }

    /** Leaving a tapped text for a sticker clears the selection only: items are selected and dragged again. */
    @Test
    public void stickerIsSelectedAndDraggedAfterATappedText() throws Exception {
        ImageEditActivity editor = open(32, photo("leave-text.jpg", RED));
        TextItem text = ImageTextFragmentTest.typeText(editor, "Hi");
        View canvas = editor.findViewById(R.id.item_view);
        EmojiItem sticker = placeAndDrag(editor, 0, canvas.getWidth() * 0.25f, canvas.getHeight() * 0.9f);
        // Tapping the text first and then the sticker moves selection from one item to the other
        // before the drag.
        tap(canvas, text.getCenterX(), text.getCenterY());
        tap(canvas, sticker.getCenterX(), sticker.getCenterY());
        float x = sticker.getCenterX();
        drag(canvas, x, sticker.getCenterY(), x + 60, sticker.getCenterY());
        // The sticker is still the selection after the drag, and its centre moved by more than 40
        // of the 60 pixels.
        assertSame(sticker, GraphicsItemManager.getInstance().getSelectedItem());
        assertTrue(sticker.getCenterX() > x + 40);
    }
}
