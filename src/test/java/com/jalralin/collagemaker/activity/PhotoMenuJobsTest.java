package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.BLUE;
import static com.jalralin.collagemaker.activity.EditorRig.GREEN;
import static com.jalralin.collagemaker.activity.EditorRig.RED;
import static com.jalralin.collagemaker.activity.EditorRig.canvas;
import static com.jalralin.collagemaker.activity.EditorRig.click;
import static com.jalralin.collagemaker.activity.EditorRig.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jyuj.sacdf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The menu of a tapped collage photo (flip, inside, delete) and the rotate panel's ruler. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMenuJobsTest {

    @After
    public void tearDown() {
        EditorRig.close();
    }

    private static GridImageItem cell(int index) {
        return GraphicsItemManager.getInstance().getGridContainer().getGridItems().get(index);
    }

    /** The colour near a corner of the cell (fx, fy: 0.1 or 0.9 of its width and height). */
    private static int at(ImageEditActivity editor, RectF cell, float fx, float fy) {
        Bitmap shown = canvas(editor);
        return shown.getPixel((int) (cell.left + fx * cell.width()), (int) (cell.top + fy * cell.height()));
    }

    private static void tapCell(ImageEditActivity editor, int index) throws Exception {
        RectF area = new RectF(cell(index).getDisplayRect());
        EditorRig.tap(editor.findViewById(R.id.item_view), area.centerX(), area.centerY());
    }

    @Test
    public void tappedPhotoIsFlippedFittedInsideAndDeleted() throws Exception {
        String first = PanelRig.corner("menu-first.jpg", RED, BLUE);
        String second = EditorRig.photo("menu-second.jpg", GREEN);
        ImageEditActivity editor = PanelRig.open(2, first, second);
        RectF area = new RectF(cell(0).getDisplayRect());
        assertTrue(near(RED, at(editor, area, 0.1f, 0.1f)));
        tapCell(editor, 0);
        assertTrue(editor.findViewById(R.id.collage_menu_layout).isShown());

        // The red corner goes right, then down
        click(editor, R.id.btn_flip_h);
        assertTrue(near(RED, at(editor, area, 0.9f, 0.1f)));
        assertTrue(near(BLUE, at(editor, area, 0.1f, 0.1f)));
        click(editor, R.id.btn_flip_v);
        assertTrue(near(RED, at(editor, area, 0.9f, 0.9f)));
        assertTrue(near(BLUE, at(editor, area, 0.9f, 0.1f)));

        // Inside: the whole photo in the tall cell, with nothing above and below it; then fill again
        click(editor, R.id.btn_inside);
        click(editor, R.id.btn_inside);
        assertEquals(1, cell(0).getScaleType());
        assertEquals(0, Color.alpha(at(editor, area, 0.5f, 0.02f)));
        assertTrue(near(BLUE, at(editor, area, 0.5f, 0.45f)));
        click(editor, R.id.btn_inside);
        assertEquals(2, cell(0).getScaleType());
        assertTrue(near(BLUE, at(editor, area, 0.5f, 0.02f)));
        // The other photo is untouched
        assertFalse(cell(1).isFlippedHorizontally());
        assertTrue(near(GREEN, at(editor, new RectF(cell(1).getDisplayRect()), 0.1f, 0.1f)));

        // Delete: the other photo alone is left, as a single photo
        click(editor, R.id.btn_delete);
        EditorRig.settle();
        assertEquals(Collections.singletonList(second), GraphicsManager.getFilePaths());
        assertTrue(GraphicsManager.isSingleImageLayout());
        assertEquals(View.GONE, PanelRig.tool(editor, 2).getVisibility());
    }

    @Test
    public void rotateRulerTurnsTheTappedPhotoByItsDegrees() throws Exception {
        ImageEditActivity editor = PanelRig.open(2, EditorRig.photo("ruler-red.jpg", RED), EditorRig.photo("ruler-blue.jpg", BLUE));
        tapCell(editor, 1);
        click(editor, R.id.btn_rotate);
        assertNotNull(FragmentFactory.findFragment(editor, ImageRotateFragment.class));
        View ruler = PanelRig.lay(editor.findViewById(R.id.rotate_scalebar), 320, 50);
        // One mark is 8 dp; ten marks dragged left turn the photo 10 degrees, back again undoes it
        float mark = 8 * ruler.getResources().getDisplayMetrics().density;
        EditorRig.drag(ruler, 200, 25, 200 - 10 * mark, 25);
        assertEquals(10f, cell(1).getRotation(), 0.01f);
        assertEquals(0f, cell(0).getRotation(), 0.01f);
        EditorRig.drag(ruler, 200, 25, 200 + 4 * mark, 25);
        assertEquals(6f, cell(1).getRotation(), 0.01f);
    }
}
