package com.jalralin.collagemaker.photoproc.graphicsitems;

import static com.jalralin.collagemaker.activity.EditorRig.BLUE;
import static com.jalralin.collagemaker.activity.EditorRig.GREEN;
import static com.jalralin.collagemaker.activity.EditorRig.RED;
import static com.jalralin.collagemaker.activity.EditorRig.canvas;
import static com.jalralin.collagemaker.activity.EditorRig.click;
import static com.jalralin.collagemaker.activity.EditorRig.drag;
import static com.jalralin.collagemaker.activity.EditorRig.near;
import static com.jalralin.collagemaker.activity.EditorRig.open;
import static com.jalralin.collagemaker.activity.EditorRig.photo;
import static com.jalralin.collagemaker.activity.EditorRig.settle;
import static com.jalralin.collagemaker.activity.EditorRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageResultActivity;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrGeneralFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBodyFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageDoodleFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.RemoveWaterMarkFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jyuj.sacdf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The rules the picture model's jobs rest on, driven through the editor: a collage cell's shape and
 * hit test, swapping two cells, the saved collage, a doodle stroke, undo/redo of doodle and body
 * shaping, and the watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureModelRulesTest {

    @After
    public void closeEditor() {
        EditorRig.close();
    }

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
        PointF[] centres = new PointF[3];
        Bitmap shown = canvas(editor);
        for (int i = 0; i < 3; i++) {
            RectF cell = grid.getGridItems().get(i).getDisplayRect();
            centres[i] = new PointF(cell.centerX(), cell.centerY());
            assertTrue("cell " + i, near(colours[i], shown.getPixel((int) cell.centerX(), (int) cell.centerY())));
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(i + " at " + j, i == j, grid.getGridItems().get(i).containsPoint(centres[j].x, centres[j].y));
            }
        }

        // A tap selects the cell under the finger and opens the collage menu
        tap(view, centres[1].x, centres[1].y);
        assertEquals(1, grid.getSelectedIndex());
        assertTrue(editor.findViewById(R.id.collage_menu_layout).isShown());

        // Swap: the selected cell trades places with the next one tapped
        click(editor, R.id.btn_swap);
        tap(view, centres[2].x, centres[2].y);
        shown = canvas(editor);
        assertTrue(near(RED, shown.getPixel((int) centres[0].x, (int) centres[0].y)));
        assertTrue(near(BLUE, shown.getPixel((int) centres[1].x, (int) centres[1].y)));
        assertTrue(near(GREEN, shown.getPixel((int) centres[2].x, (int) centres[2].y)));
        assertEquals(Arrays.asList(red, blue, green), GraphicsManager.getFilePaths());
    }

    @Test
    public void savedCollageIsAJpegOfItsPhotosNamedByPrefixAndTime() throws Exception {
        ImageEditActivity editor = open(2, photo("save-red.jpg", RED), photo("save-blue.jpg", BLUE));
        File folder = new File(AppPreferences.getSavePath(editor));
        ActivityController<ImageResultActivity> page = saveFrom(editor);
        File[] saved = savedPictures(folder);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("BodyEditor_\\d{8}_\\d{9}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1920, picture.getWidth());
        assertEquals(1920, picture.getHeight());
        assertTrue(near(RED, picture.getPixel(480, 960)));
        assertTrue(near(BLUE, picture.getPixel(1440, 960)));
        page.pause().stop().destroy();

        // No storage: nothing is written and the page says why
        editor = open(2, photo("save-red.jpg", RED), photo("save-blue.jpg", BLUE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        page = saveFrom(editor);
        assertEquals(1, savedPictures(folder).length);
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag(ErrGeneralFragment.class.getName()));
        page.pause().stop().destroy();
    }

    /** Save pressed: the editor hands over to the result page, which saves the collage. */
    private static ActivityController<ImageResultActivity> saveFrom(ImageEditActivity editor) throws Exception {
        click(editor, R.id.btn_save);
        Intent resultPage = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), resultPage.getComponent().getClassName());
        ActivityController<ImageResultActivity> page = Robolectric.buildActivity(ImageResultActivity.class, resultPage).setup();
        settle();
        return page;
    }

    private static File[] savedPictures(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        return files != null ? files : new File[0];
    }

    @Test
    public void doodleStrokeIsPaintedAndUndoRedoTakeItAwayAndBack() throws Exception {
        ImageEditActivity editor = open(32, photo("doodle.jpg", GREEN));
        click(editor.findViewById(R.id.edit_tools_menu).findViewWithTag(7));
        assertNotNull(FragmentFactory.findFragment(editor, ImageDoodleFragment.class));
        View board = editor.findViewById(R.id.doodle_view);
        int w = board.getWidth();
        int h = board.getHeight();
        drag(board, w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f);
        DoodleItem doodle = GraphicsManager.getDoodleItem();
        Bitmap painted = strokes(doodle, w, h);
        assertEquals(doodle.getPaintColor(), painted.getPixel(w / 2, h / 2));
        assertEquals(0, painted.getPixel(w / 2, h / 4));

        click(editor, R.id.doodle_undo);
        assertEquals(0, strokes(doodle, w, h).getPixel(w / 2, h / 2));
        click(editor, R.id.doodle_redo);
        assertTrue(painted.sameAs(strokes(doodle, w, h)));
    }

    private static Bitmap strokes(DoodleItem doodle, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        doodle.renderTo(bitmap);
        return bitmap;
    }

    @Test
    public void bodyShapingUndoAndRedoStepThroughTheWarp() throws Exception {
        // Stripes, so the warp moves pixels
        Bitmap stripes = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                stripes.setPixel(x, y, (x / 10) % 2 == 0 ? Color.WHITE : Color.BLACK);
            }
        }
        ImageEditActivity editor = open(16, EditorRig.save(stripes, "stripes.png"));
        ImageBodyFragment body = FragmentFactory.findFragment(editor, ImageBodyFragment.class);
        Bitmap before = canvas(editor);
        click(body.getView().findViewById(R.id.btn_adjust));
        View bar = body.getView().findViewById(R.id.body_seekbar);
        tap(bar, bar.getWidth() * 0.9f, bar.getHeight() / 2f);
        Bitmap warped = canvas(editor);
        assertFalse(before.sameAs(warped));

        click(body.getView().findViewById(R.id.doodle_undo));
        assertTrue(before.sameAs(canvas(editor)));
        click(body.getView().findViewById(R.id.doodle_redo));
        assertTrue(warped.sameAs(canvas(editor)));
    }

    @Test
    public void watermarkSitsBottomRightUntilRemoved() throws Exception {
        ImageEditActivity editor = open(2, photo("wm-red.jpg", RED), photo("wm-blue.jpg", BLUE));
        Bitmap shown = canvas(editor);
        WaterMarkItem mark = GraphicsManager.getWaterMarkItem();
        assertNotNull(mark);
        RectF at = new RectF(mark.getBounds());
        assertTrue(at.toString(), at.left > shown.getWidth() / 2f && at.top > shown.getHeight() * 0.75f
                && at.right <= shown.getWidth() && at.bottom <= shown.getHeight());
        assertTrue(markPixels(shown, at) > 0);

        // Tapped: the removal offer; no video to watch, so it goes anyway when closed
        tap(editor.findViewById(R.id.item_view), at.centerX(), at.centerY());
        assertNotNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));
        click(editor, R.id.btn_remove_temporary);
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        click(editor, R.id.btn_down);
        assertNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));
        assertNull(GraphicsManager.getWaterMarkItem());
        assertEquals(0, markPixels(canvas(editor), at));
    }

    /** Pixels in the rect that are not the blue photo under it. */
    private static int markPixels(Bitmap shown, RectF rect) {
        int count = 0;
        for (int x = (int) rect.left + 1; x < rect.right - 1; x++) {
            for (int y = (int) rect.top + 1; y < rect.bottom - 1; y++) {
                if (!near(BLUE, shown.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }
}
