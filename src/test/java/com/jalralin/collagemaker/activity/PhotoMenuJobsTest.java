/*
 * Checks the actions of the menu that appears when a collage photo is tapped. Results are read
 * from pixel colours of the rendered canvas or the saved picture, and from the cell objects' own
 * state. Cells come from the GraphicsItemManager singleton by index, and their display rectangles,
 * in canvas coordinates, say where to tap and where to sample. Each test taps a cell to show the
 * menu and then clicks its buttons in sequence, so every check depends on the steps before it.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The menu of a tapped collage photo: flip, inside, delete, filter, crop (rotate: EditorPresenterRulesTest, swap: PictureModelRulesTest). */
@RunWith(RobolectricTestRunner.class)
public class PhotoMenuJobsTest extends EditorRig {

    /**
     * Index follows the grid container's order; in these tests cell 0 holds the first photo given
     * to open.
     */
    private static GridImageItem cell(int index) {
        return GraphicsItemManager.getInstance().getGridContainer().getGridItems().get(index);
    }

    /** The colour near a corner of the cell (fx, fy: 0.1 or 0.9 of its width and height). */
    private static int at(ImageEditActivity editor, RectF cell, float fx, float fy) {
        // The canvas is rendered again on each call, so a colour read after a click reflects that
        // click. Example: for a cell with left 0 and width 100, fx 0.9 samples x = 90.
        Bitmap shown = canvas(editor);
        return shown.getPixel((int) (cell.left + fx * cell.width()), (int) (cell.top + fy * cell.height()));
    }

    private static void tapCell(ImageEditActivity editor, int index) throws Exception {
        // A copy of the display rectangle is taken, and tapping its centre selects that cell and
        // shows the collage menu.
        RectF area = new RectF(cell(index).getDisplayRect());
        tap(editor.findViewById(R.id.item_view), area.centerX(), area.centerY());
    }

    @Test
    public void tappedPhotoIsFlippedFittedInsideAndDeleted() throws Exception {
        // The first check confirms this photo is red at its top-left sample, with blue elsewhere.
        String first = corner("menu-first.jpg", RED, BLUE);
        String second = photo("menu-second.jpg", GREEN);
        ImageEditActivity editor = open(2, first, second);
        // Captured once, before any flip, so every later sample is taken at the same fixed spots.
        RectF area = new RectF(cell(0).getDisplayRect());
        assertTrue(near(RED, at(editor, area, 0.1f, 0.1f)));
        tapCell(editor, 0);
        assertTrue(editor.findViewById(R.id.collage_menu_layout).isShown());

        // The red corner goes right, then down
        click(editor, R.id.btn_flip_h);
        // After the horizontal flip, red is at the top-right sample and blue is where red was.
        assertTrue(near(RED, at(editor, area, 0.9f, 0.1f)));
        assertTrue(near(BLUE, at(editor, area, 0.1f, 0.1f)));
        click(editor, R.id.btn_flip_v);
        assertTrue(near(RED, at(editor, area, 0.9f, 0.9f)));
        assertTrue(near(BLUE, at(editor, area, 0.9f, 0.1f)));

        // Inside: the whole photo in the tall cell, with nothing above and below it; then fill again
        click(editor, R.id.btn_inside);
        click(editor, R.id.btn_inside);
        assertEquals(1, cell(0).getPositionMode());
        // Alpha 0 at 2% from the top means nothing is drawn above the fitted photo.
        assertEquals(0, Color.alpha(at(editor, area, 0.5f, 0.02f)));
        assertTrue(near(BLUE, at(editor, area, 0.5f, 0.45f)));
        click(editor, R.id.btn_inside);
        assertEquals(2, cell(0).getPositionMode());
        assertTrue(near(BLUE, at(editor, area, 0.5f, 0.02f)));
        // The other photo is untouched
        assertFalse(cell(1).isFlippedHorizontally());
        assertTrue(near(GREEN, at(editor, new RectF(cell(1).getDisplayRect()), 0.1f, 0.1f)));

        // Delete: the other photo alone is left, as a single photo
        click(editor, R.id.btn_delete);
        settle();
        assertEquals(Collections.singletonList(second), GraphicsManager.getFilePaths());
        assertTrue(GraphicsManager.isBackgroundMode());
        assertEquals(View.GONE, tool(editor, 2).getVisibility());
    }

    /** In a collage of 3, the first cell's menu: Filter goes to that photo alone; Crop comes back cropped. */
    @Test
    public void filterAndCropFromTheFirstCellsMenu() throws Exception {
        // The crop below expects a 1200 by 1800 piece, which is the right half of this 2400 by
        // 1800 image.
        ImageEditActivity editor = open(2, stripes("menu-halves.png", 2400, 1800, 1200), photo("menu-green.jpg", GREEN),
                photo("menu-blue.jpg", BLUE));
        tapCell(editor, 0);
        click(editor, R.id.btn_menu_filter);
        // Laid out at 3000 by 200 so that item 5 has a view holder to click.
        RecyclerView filters = lay((RecyclerView) editor.findViewById(R.id.filter_list), 3000, 200);
        click(filters.findViewHolderForAdapterPosition(5).itemView);
        // Filter type 5 is set only on the tapped cell; the other two cells stay at 0.
        assertEquals(5, cell(0).getGpuFilter().getFilterType());
        assertEquals(0, cell(1).getGpuFilter().getFilterType());
        assertEquals(0, cell(2).getGpuFilter().getFilterType());

        // The filter panel is dismissed before the second tap on the cell.
        editor.removeFragment(null);
        settle();
        tapCell(editor, 0);
        // Cropping starts from the menu's crop button; the returned intent lists the cropped file
        // first.
        Intent back = EditorPhotoJobsTest.cropAndReturn(editor, editor.findViewById(R.id.btn_menu_crop), true);
        // The right half cut from the photo at its own size
        Bitmap part = BitmapFactory.decodeFile(back.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS").get(0));
        assertEquals(1200, part.getWidth());
        assertEquals(1800, part.getHeight());
        editor = open(back);
        // The cell shows the right half alone: blue where the whole photo showed red
        RectF area = new RectF(cell(0).getDisplayRect());
        RectF green = new RectF(cell(1).getDisplayRect());
        float width = GraphicsManager.getGridContainer().getLayoutWidth();
        Bitmap picture = saved(editor);
        // k scales canvas coordinates to saved-picture pixels; for example, a 960 px layout saved
        // at 1920 px gives k = 2.
        float k = picture.getWidth() / width;
        // Sampled at 10% across the cell, where the uncropped photo showed red.
        assertTrue(near(BLUE, picture.getPixel((int) ((area.left + area.width() * 0.1f) * k), (int) (area.centerY() * k))));
        assertTrue(near(GREEN, picture.getPixel((int) (green.centerX() * k), (int) (green.centerY() * k))));
    }
}
