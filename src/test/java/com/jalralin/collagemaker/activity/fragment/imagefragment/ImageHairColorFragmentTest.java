/*
 * Robolectric tests drive the hair-colour tool (tool 15) through the EditorRig helpers: they open
 * the editor on a generated photo, pick a colour, paint with drags on the item view, then check
 * the result. The first test reads the hair layer's rendered alpha and the editor canvas to cover
 * the eraser, the compare button and Cancel. The second test checks the saved picture after Apply.
 * Both tests work on GraphicsManager's static state, which the tool sets up when opened and clears
 * on Cancel.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.HairItem;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hair colour (tool 15): the eraser and its size, the compare button, Cancel. */
@RunWith(RobolectricTestRunner.class)
public class ImageHairColorFragmentTest extends EditorRig {

    /**
     * Reads the alpha of the rendered hair layer at the rounded point: above 0 means colour was
     * painted there, and 0 means none is left.
     */
    private static int hairAt(HairItem hair, float x, float y) {
        return Color.alpha(render(hair).getPixel(Math.round(x), Math.round(y)));
    }

    @Test
    public void eraserCompareAndCancel() throws Exception {
        ImageEditActivity editor = open(32, photo("hair.jpg", Color.GRAY));
        // Kept so the end of the test can prove that Cancel left the photo's file path unchanged.
        String original = GraphicsManager.getFilePaths().get(0);
        click(tool(editor, 15));
        View root = FragmentFactory.findFragment(editor, ImageHairColorFragment.class).getView();
        HairItem hair = GraphicsManager.getHairColorItem();
        View canvas = editor.findViewById(R.id.item_view);
        // Copied into a new RectF, so the centre used for every stroke stays fixed at the cell's
        // first display position.
        RectF cell = new RectF(GraphicsManager.getSelectedItem().getDisplayRect());
        float cx = cell.centerX();
        float cy = cell.centerY();

        RecyclerView colours = root.findViewById(R.id.hair_colors_recycler_view);
        // Picks the colour at position 1 before painting. The two 120 px horizontal strokes that
        // follow lie 25 px apart, through the centre and below it.
        tapChild(colours, 1);
        drag(canvas, cx - 60, cy, cx + 60, cy);
        drag(canvas, cx - 60, cy + 25, cx + 60, cy + 25);
        assertTrue(hairAt(hair, cx, cy) > 0);
        assertTrue(hairAt(hair, cx, cy + 25) > 0);

        // The widest eraser (60) across the first stroke also clears the second, 25 px away
        click(root.findViewById(R.id.btn_eraser));
        // Moves the size bar to its far end (1f), which the comment above gives as width 60.
        seek(root.findViewById(R.id.hair_seekbar_eraser_size), 1f);
        // Vertical stroke from 40 px above the centre to 5 px below it, crossing the first stroke
        // at the centre.
        drag(canvas, cx, cy - 40, cx, cy + 5);
        assertEquals(0, hairAt(hair, cx, cy));
        assertEquals(0, hairAt(hair, cx, cy + 25));
        // 50 px to the left of the eraser's path is outside its reach, so the first stroke keeps
        // its colour there.
        assertTrue(hairAt(hair, cx - 50, cy) > 0);

        // Holding compare hides the colour on the canvas
        View compare = root.findViewById(R.id.btn_compare);
        // Both events share this down time, with the release 50 ms later, so together they form
        // one press on the compare button.
        long t = android.os.SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // While the button is held, the painted point outside the erased part shows the plain gray
        // photo. After release it is tinted again.
        assertTrue(near(Color.GRAY, canvas(editor).getPixel((int) cx - 50, (int) cy)));
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(near(Color.GRAY, canvas(editor).getPixel((int) cx - 50, (int) cy)));

        // Cancel must close the tool, drop the hair item, keep the photo path and show the tool
        // menu again.
        click(root.findViewById(R.id.btn_tattoo_cancel));
        assertNull(FragmentFactory.findFragment(editor, ImageHairColorFragment.class));
        assertNull(GraphicsManager.getHairColorItem());
        assertEquals(original, GraphicsManager.getFilePaths().get(0));
        // The editor's tools are offered again
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_tools_menu).getVisibility());
    }

    @Test
    public void applyGivesThePhotoBackAtTheEditorsSizeTintedWherePainted() throws Exception {
        ImageEditActivity editor = open(32, corner("hair-apply.jpg", RED, BLUE));
        click(tool(editor, 15));
        View root = FragmentFactory.findFragment(editor, ImageHairColorFragment.class).getView();
        tapChild((RecyclerView) root.findViewById(R.id.hair_colors_recycler_view), 1);
        // The panel shows the photo 205 wide at y 26..179: a stroke across it at 63 % of its height
        drag(editor.findViewById(R.id.item_view), 42, 122, 162, 122);
        click(root.findViewById(R.id.btn_tattoo_apply));

        // Positions are taken as fractions of the saved size, so the checks hold whatever size the
        // editor saves at. For example, with h = 200 the rows are 90, 126 and 170.
        Bitmap picture = saved(editor);
        int w = picture.getWidth();
        int h = picture.getHeight();
        // At 45 % of the height, well above the stroke at 63 %, the photo keeps its colour.
        assertTrue(near(RED, picture.getPixel(w * 45 / 100, h * 45 / 100)));
        // The painted row no longer matches the untouched blue.
        assertFalse(near(BLUE, picture.getPixel(w / 2, h * 63 / 100)));
        // At 85 % of the height, below the stroke, the blue is unchanged.
        assertTrue(near(BLUE, picture.getPixel(w / 2, h * 85 / 100)));
    }
}
