/*
 * Opens the editor with three single-colour photos and checks the collage through the canvas
 * pixels and grid items the user sees. Each cell's display rectangle gives a centre point that is
 * used three ways: to read the shown colour, to probe every cell's containsPoint, and as a tap
 * target. A tap selects cell 1, then Swap and a tap on cell 2 make them trade. The same centres
 * must then show the traded colours, and the file path list must follow.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rules the picture model's jobs rest on, driven through the editor: a collage cell's shape and
 * hit test, and swapping two cells. (The saved collage: SaveAndResultJobsTest; a doodle stroke and
 * its undo/redo: ImageDoodleFragmentTest; the body warp's: EditorPhotoJobsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PictureModelRulesTest extends EditorRig {

    @Test
    public void eachCellIsHitOnlyInsideItsShapeAndTwoCellsSwap() throws Exception {
        String red = photo("cell-red.jpg", RED);
        String green = photo("cell-green.jpg", GREEN);
        String blue = photo("cell-blue.jpg", BLUE);
        ImageEditActivity editor = open(2, red, green, blue);
        GridContainerItem grid = GraphicsItemManager.getInstance().getGridContainer();
        ItemView view = editor.findViewById(R.id.item_view);
        assertEquals(3, grid.getItemCount());
        // The collage is laid out in the canvas the user sees
        assertEquals(view.getWidth(), grid.getLayoutWidth());
        assertEquals(view.getHeight(), grid.getLayoutHeight());

        int[] colours = {RED, GREEN, BLUE};
        // The centres are kept from before the swap, so the later reads hit the same screen
        // points, and any colour change there comes from cells trading contents, not from new
        // geometry.
        PointF[] centres = new PointF[3];
        Bitmap shown = canvas(editor);
        for (int i = 0; i < 3; i++) {
            RectF cell = grid.getGridItems().get(i).getDisplayRect();
            centres[i] = new PointF(cell.centerX(), cell.centerY());
            assertTrue("cell " + i, near(colours[i], shown.getPixel((int) cell.centerX(), (int) cell.centerY())));
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Nine checks: cell i must contain centre j exactly when i equals j. For example,
                // cell 0 holds its own centre but neither of the other two.
                assertEquals(i + " at " + j, i == j, grid.getGridItems().get(i).containsPoint(centres[j].x, centres[j].y));
            }
        }

        // A tap selects the cell under the finger and opens the collage menu
        tap(view, centres[1].x, centres[1].y);
        assertEquals(1, grid.getSelectedIndex());
        assertTrue(editor.findViewById(R.id.collage_menu_layout).isShown());

        // Swap: the selected cell trades places with the next one tapped
        click(editor, R.id.btn_swap);
        // This tap, after Swap, names the partner; cells 1 and 2 trade, so centre 1 shows blue and
        // centre 2 green, while centre 0 stays red.
        tap(view, centres[2].x, centres[2].y);
        shown = canvas(editor);
        assertTrue(near(RED, shown.getPixel((int) centres[0].x, (int) centres[0].y)));
        assertTrue(near(BLUE, shown.getPixel((int) centres[1].x, (int) centres[1].y)));
        assertTrue(near(GREEN, shown.getPixel((int) centres[2].x, (int) centres[2].y)));
        // The path list follows the cells, so the paths at positions 1 and 2 trade places as well.
        assertEquals(Arrays.asList(red, blue, green), GraphicsManager.getFilePaths());
    }
}
