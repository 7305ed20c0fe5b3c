/*
 * Robolectric tests that drive the single-photo editor through its tool buttons and check the
 * result in four places: the grid container's state, the saved preferences, the aspect of the
 * canvas view and sampled pixels of the drawn canvas. Each test opens a fresh editor through
 * EditorRig, and the helpers read the shared GraphicsItemManager singleton on every call, so each
 * assertion sees whatever the last click left there. Panels must be opened by their tool before
 * their buttons can be looked up, and cancel or apply is read back from the same grid afterwards.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tools of a single photo (200x150: red top-left quarter, blue elsewhere): fit / fill, ratio,
 * frame, and the photo menu's rotate.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePhotoToolsTest extends EditorRig {

    /**
     * Builds the editor on one generated photo made by corner from the two colours, going through
     * EditorRig.open.
     */
    private static ImageEditActivity open(String name) throws Exception {
        return EditorRig.open(32, corner(name, RED, BLUE));
    }

    /**
     * Fetched again on every call rather than kept, so assertions made after a click read the
     * container as that click left it.
     */
    private static GridContainerItem grid() {
        return GraphicsItemManager.getInstance().getGridContainer();
    }

    /**
     * Width over height of the drawn item view, as a float; a 400x300 view gives 1.333, which
     * matches 4 / 3f within the 0.02 tolerance used below.
     */
    private static float canvasRatio(ImageEditActivity editor) {
        View view = editor.findViewById(R.id.item_view);
        return view.getWidth() / (float) view.getHeight();
    }

    /**
     * Maps fractions to pixel indices by scaling with size minus one, so 1.0 lands on the last
     * pixel and never goes out of bounds; on a 400-wide bitmap, 0.05 gives (int) (0.05 * 399) =
     * 19.
     */
    private static int at(Bitmap shown, float fx, float fy) {
        return shown.getPixel((int) (fx * (shown.getWidth() - 1)), (int) (fy * (shown.getHeight() - 1)));
    }

    /**
     * Tool 1 opens the ratio panel; the list is laid out very wide so that a far position such as
     * 8 has a bound view holder to click.
     */
    private static void pickRatio(ImageEditActivity editor, int position) throws Exception {
        click(tool(editor, 1));
        RecyclerView ratios = lay((RecyclerView) editor.findViewById(R.id.ratio_recyclerView), 3000, 100);
        click(ratios.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Looks the id up inside the ratio panel's own view, so ids such as btn_cancel and btn_apply
     * resolve to this panel's buttons.
     */
    private static void ratioButton(ImageEditActivity editor, int id) throws Exception {
        click(FragmentFactory.findFragment(editor, ImageRatioFragment.class).getView().findViewById(id));
    }

    @Test
    public void fitFillSwitchesBetweenThePhotosOwnRatioAndTheCanvas() throws Exception {
        ImageEditActivity editor = open("fit.jpg");
        // A new edit shows the photo at its own ratio, filling the canvas
        assertEquals(7, grid().getPositionMode());
        assertEquals(4 / 3f, canvasRatio(editor), 0.02f);
        assertTrue(near(RED, at(canvas(editor), 0.05f, 0.05f)));

        // Tool 16 toggles fit and fill; the new mode is written to the preferences as well as the
        // grid.
        click(tool(editor, 16));
        assertEquals(1, grid().getPositionMode());
        assertEquals(1, AppPreferences.getImagePositionMode(editor, true));
        assertEquals(1f, canvasRatio(editor), 0.02f);
        // Fitted inside the square: empty above, the photo across the middle; ratio and background offered
        Bitmap shown = canvas(editor);
        // A 4:3 photo fitted into a square is 0.75 of its height, centred, so the rows from 0 to
        // 0.125 are empty and their alpha is 0.
        assertEquals(0, Color.alpha(at(shown, 0.5f, 0.02f)));
        // Inside the photo, y 0.6 maps to (0.6 - 0.125) / 0.75 ≈ 0.63 and x is 0.75, both outside
        // the red top-left quarter, so the pixel is blue.
        assertTrue(near(BLUE, at(shown, 0.75f, 0.6f)));
        assertTrue(editor.findViewById(R.id.ratio_and_bg_layout).isShown());

        // A second press returns to mode 7 and the photo's own 4:3, and hides the ratio and
        // background row again.
        click(tool(editor, 16));
        assertEquals(7, grid().getPositionMode());
        assertEquals(4 / 3f, canvasRatio(editor), 0.02f);
        assertFalse(editor.findViewById(R.id.ratio_and_bg_layout).isShown());

        // At its own ratio the photo menu's rotate turns it a quarter at once, without the rotate panel
        tap(editor.findViewById(R.id.item_view), 160, 60);
        assertTrue(editor.findViewById(R.id.collage_menu_layout).isShown());
        // In mode 7 this rotates the item at once; no ImageRotateFragment is added, and the first
        // grid item reads 90 degrees.
        click(editor, R.id.btn_rotate);
        assertNull(FragmentFactory.findFragment(editor, ImageRotateFragment.class));
        assertEquals(90f, grid().getGridItems().get(0).getRotation(), 0.01f);
    }

    /** A tablet turned to landscape and back lays the picture out for portrait again. */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
    public void tabletTurnedBackToPortraitLaysThePictureOutAgain() throws Exception {
        open("turn.jpg");
        // Layout size under portrait, kept so it can be compared after the two turns.
        int width = grid().getLayoutWidth(), height = grid().getLayoutHeight();
        turn("+land");
        // Landscape must change the layout width, or the later equality would prove nothing.
        assertNotEquals(width, grid().getLayoutWidth());
        turn("+port");
        assertEquals(width, grid().getLayoutWidth());
        assertEquals(height, grid().getLayoutHeight());
    }

    @Test
    public void ratioIsTriedCancelledAndApplied() throws Exception {
        ImageEditActivity editor = open("ratio.jpg");
        // Position 8 previews 16:9 on the canvas before anything is applied.
        pickRatio(editor, 8);
        assertEquals(16 / 9f, canvasRatio(editor), 0.02f);
        // Cancel drops the panel and restores the starting mode 7 and the photo's 4:3 canvas.
        ratioButton(editor, R.id.btn_cancel);
        assertNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        assertEquals(7, grid().getPositionMode());
        assertEquals(4 / 3f, canvasRatio(editor), 0.02f);

        pickRatio(editor, 1);
        // Apply keeps position 1's ratio, 0.8, both on the canvas and in GraphicsManager's stored
        // ratio, and saves mode 1.
        ratioButton(editor, R.id.btn_apply);
        assertEquals(0.8f, canvasRatio(editor), 0.02f);
        assertEquals(0.8f, GraphicsManager.getRatio(editor, true), 0.001f);
        assertEquals(1, AppPreferences.getImagePositionMode(editor, true));
        // Fit / fill goes straight back to the photo's own ratio
        click(tool(editor, 16));
        assertEquals(4 / 3f, canvasRatio(editor), 0.02f);
    }

    @Test
    public void frameMasksThePhotoAndCancelTakesItOff() throws Exception {
        ImageEditActivity editor = open("frame.jpg");
        click(tool(editor, 8));
        ViewGroup frames = editor.findViewById(R.id.frame_list_layout);
        // The frame list shows 15 shapes; the child index clicked becomes the grid's mask shape
        // index.
        assertEquals(15, frames.getChildCount());
        click(frames.getChildAt(3));
        assertEquals(3, grid().getMaskShapeIndex());
        assertEquals(1f, canvasRatio(editor), 0.02f);
        // Outside the shape nothing of the photo; the background under it is white
        Bitmap shown = canvas(editor);
        // The corner at 0.01 lies outside the shape, so nothing is drawn there.
        assertEquals(0, Color.alpha(at(shown, 0.01f, 0.01f)));
        assertTrue(near(BLUE, at(shown, 0.6f, 0.6f)));
        assertEquals(4, grid().getBackgroundMode());

        // The bar sizes the shape
        SeekBar size = lay((SeekBar) editor.findViewById(R.id.frame_seekbar), 1000, 40);
        float scale = grid().getMaskScale();
        drag(size, 500, 20, 950, 20);
        // Scale is progress / 40 + 0.5, so progress 20 gives 1.0 and progress 40 gives 1.5;
        // dragging from x 500 to 950 on the 1000-wide bar raises the progress and so the scale.
        assertEquals(size.getProgress() / 40f + 0.5f, grid().getMaskScale(), 0.001f);
        assertTrue(grid().getMaskScale() > scale);

        ImageFrameFragment panel = FragmentFactory.findFragment(editor, ImageFrameFragment.class);
        // Cancel removes the mask entirely and puts back mode 7 and the 4:3 canvas.
        click(panel.getView().findViewById(R.id.btn_cancel));
        assertNull(FragmentFactory.findFragment(editor, ImageFrameFragment.class));
        assertFalse(grid().isMaskShapeEnabled());
        assertEquals(7, grid().getPositionMode());
        assertEquals(4 / 3f, canvasRatio(editor), 0.02f);

        click(tool(editor, 8));
        click(((ViewGroup) editor.findViewById(R.id.frame_list_layout)).getChildAt(5));
        panel = FragmentFactory.findFragment(editor, ImageFrameFragment.class);
        // Apply closes the panel but keeps shape 5, the square canvas and the transparent outside
        // corner.
        click(panel.getView().findViewById(R.id.btn_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageFrameFragment.class));
        assertEquals(5, grid().getMaskShapeIndex());
        assertEquals(1f, canvasRatio(editor), 0.02f);
        assertEquals(0, Color.alpha(at(canvas(editor), 0.01f, 0.01f)));
    }
}
