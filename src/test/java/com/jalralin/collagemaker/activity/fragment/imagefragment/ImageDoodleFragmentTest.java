/*
 * Opens the doodle tool on a one-photo editor and draws by dragging across the doodle view. It
 * renders the shared DoodleItem to check colour, brush width, erasing, undo and redo. It then
 * checks that Apply keeps the strokes, while a second session's Cancel drops only its own stroke
 * in the saved picture.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Doodle (tool 7): colour, brush width, eraser, undo/redo; Apply keeps the strokes, Cancel drops those drawn since the tool opened. */
@RunWith(RobolectricTestRunner.class)
public class ImageDoodleFragmentTest extends EditorRig {

    @Test
    public void colourWidthEraserUndoRedoThenApplyAndCancel() throws Exception {
        ImageEditActivity editor = open(32, photo("doodle.jpg", RED));
        click(tool(editor, 7));
        ImageDoodleFragment panel = FragmentFactory.findFragment(editor, ImageDoodleFragment.class);
        View board = editor.findViewById(R.id.doodle_view);
        // Drags and samples use fractions of the board size, so the test does not depend on the
        // screen dimensions.
        int w = board.getWidth();
        int h = board.getHeight();

        click(panel.getView().findViewById(R.id.paint_color));
        RecyclerView colours = panel.getView().findViewById(R.id.color_selector_recyclerview);
        tapChild(colours, 3);
        View swatch = colours.getChildAt(3);
        // The colour of swatch 3 is parsed from its holder after the tap, so it can be compared
        // with the painted pixels.
        int colour = Color.parseColor(((ColorSelectorAdapter.ColorViewHolder) colours.getChildViewHolder(swatch))
                .getColorView().getColor());
        click(panel.getView().findViewById(R.id.paint_width));
        click(panel.getView().findViewById(R.id.width_icon5));
        drag(board, w * 0.1f, h * 0.5f, w * 0.9f, h * 0.5f);
        DoodleItem doodle = GraphicsManager.getDoodleItem();
        Bitmap painted = render(doodle);
        // x = w/4 falls inside the horizontal stroke, which runs from 0.1w to 0.9w along the
        // vertical middle.
        assertEquals(colour, painted.getPixel(w / 4, h / 2));
        // Width 20: 8 px off the line is still painted
        assertEquals(colour, painted.getPixel(w / 4, h / 2 + 8));

        click(panel.getView().findViewById(R.id.doodle_icon));
        // The eraser runs vertically through the centre, clearing the crossing point and leaving
        // the w/4 sample painted.
        drag(board, w * 0.5f, h * 0.2f, w * 0.5f, h * 0.8f);
        Bitmap erased = render(doodle);
        assertEquals(0, Color.alpha(erased.getPixel(w / 2, h / 2)));
        assertEquals(colour, erased.getPixel(w / 4, h / 2));
        // The point (w/4, h/4) was never drawn on, so it reads fully zero.
        assertEquals(0, erased.getPixel(w / 4, h / 4));
        // Undo takes the eraser stroke away, redo brings it back
        click(editor, R.id.doodle_undo);
        // Undo has to give back exactly the bitmap rendered before the eraser stroke, pixel for
        // pixel.
        assertTrue(painted.sameAs(render(doodle)));
        click(editor, R.id.doodle_redo);
        assertTrue(erased.sameAs(render(doodle)));

        click(panel.getView().findViewById(R.id.btn_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageDoodleFragment.class));
        assertTrue(doodle.hasContent());

        click(tool(editor, 7));
        drag(board, w * 0.1f, h * 0.3f, w * 0.9f, h * 0.3f);
        click(FragmentFactory.findFragment(editor, ImageDoodleFragment.class).getView().findViewById(R.id.btn_cancel));
        assertNull(FragmentFactory.findFragment(editor, ImageDoodleFragment.class));
        // Cancel drops only the stroke drawn since the tool was opened: the saved picture keeps the applied one
        Bitmap picture = saved(editor);
        // k scales board coordinates to the saved picture; a 1080-wide board and a 2160-wide
        // picture give k = 2.
        float k = picture.getWidth() / (float) w;
        assertTrue(near(colour, picture.getPixel((int) (w / 4 * k), (int) (h / 2 * k))));
        // At 0.3h, where the cancelled stroke ran, the saved picture shows the red photo.
        assertTrue(near(RED, picture.getPixel((int) (w / 4 * k), (int) (h * 0.3f * k))));
    }
}
