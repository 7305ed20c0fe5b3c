/*
 * Drives the rotate and hair-colour panels through real taps, drags and button clicks, and reads
 * the results back from the grid items and the hair item. The rotate test selects the first cell,
 * opens the rotate panel, and checks that ruler drags, the 90° button, zoom steps and the nudge
 * change only that photo, inside the range from fit scale to its maximum scale. The hair test
 * paints, undoes, redoes, clears and applies. It compares the first file path and a pixel of the
 * resulting thumbnail with the grey original.
 */
package com.jalralin.collagemaker.presenter;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageHairColorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.HairItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The presenters' own rules, through the screens the editor opens: the rotate ruler and the
 * rotate/zoom/nudge steps, hair colour with undo/redo, reset and apply. (Ratio apply and cancel:
 * SinglePhotoToolsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPresenterRulesTest extends EditorRig {

    @Test
    public void rulerRotateZoomAndNudgeStepsStayBetweenFitAndMaximum() throws Exception {
        ImageEditActivity editor = open(2, photo("rot-red.jpg", RED), photo("rot-blue.jpg", BLUE));
        GridContainerItem grid = GraphicsItemManager.getInstance().getGridContainer();
        // A copy, so the tap point stays fixed even if the item's own rectangle changes later.
        RectF cell = new RectF(grid.getGridItems().get(0).getDisplayRect());
        tap(editor.findViewById(R.id.item_view), cell.centerX(), cell.centerY());
        click(editor, R.id.btn_rotate);
        assertNotNull(FragmentFactory.findFragment(editor, ImageRotateFragment.class));
        GridImageItem photo = grid.getGridItems().get(0);
        View zoomIn = editor.findViewById(R.id.btn_zoomin);
        View zoomOut = editor.findViewById(R.id.btn_zoomout);
        // The rotate panel starts at fit scale 1.0; the zoom checks below measure from here.
        assertEquals(1.0f, photo.getScale(), 0.001f);

        // The ruler: one mark is 8 dp; ten marks dragged left turn the photo 10 degrees, four back take 4 off
        View ruler = lay(editor.findViewById(R.id.rotate_scalebar), 320, 50);
        // A mark in pixels depends on screen density. At density 1.0 it is 8 px, so ten marks are
        // 80 px.
        float mark = 8 * ruler.getResources().getDisplayMetrics().density;
        // Dragging left by ten marks (at density 1.0, from x 200 to x 120) turns the photo +10
        // degrees.
        drag(ruler, 200, 25, 200 - 10 * mark, 25);
        assertEquals(10f, photo.getRotation(), 0.01f);
        // Only the selected cell turns; the second cell keeps rotation 0.
        assertEquals(0f, grid.getGridItems().get(1).getRotation(), 0.01f);
        // Four marks to the right take 4 degrees off the earlier 10, leaving 6.
        drag(ruler, 200, 25, 200 + 4 * mark, 25);
        assertEquals(6f, photo.getRotation(), 0.01f);
        click(editor, R.id.btn_reset);
        assertEquals(0f, photo.getRotation(), 0.01f);

        click(editor, R.id.btn_rotate90);
        assertEquals(90f, photo.getRotation(), 0.01f);
        click(zoomIn);
        // One zoom-in step multiplies the scale by 1.05. From fit scale 1.0 this gives 1.05, and
        // zoom-out is then allowed again.
        assertEquals(1.05f, photo.getScale(), 0.001f);
        assertTrue(zoomOut.isEnabled());
        click(zoomOut);
        assertEquals(1.0f, photo.getScale(), 0.001f);
        // Back at fit scale, zoom-out turns itself off, and the next click leaves the scale at
        // 1.0.
        assertFalse(zoomOut.isEnabled());
        // Not below the fitted size
        click(zoomOut);
        assertEquals(1.0f, photo.getScale(), 0.001f);
        // Nor above the maximum
        for (int i = 0; i < 40; i++) {
            // Each pass clears the "sclick:button-click" throttle entry and drains the main
            // looper. This lets each of the forty back-to-back clicks reach the zoom handler.
            RequestThrottle.clearThrottle("sclick:button-click");
            zoomIn.performClick();
            ShadowLooper.idleMainLooper();
        }
        // Forty steps of 1.05 reach about 7.04 if unchecked. The scale must instead stop at the
        // last step that still fits under the maximum, so one more step would pass it, and zoom-in
        // is disabled.
        assertTrue(photo.getScale() <= photo.getMaxScale());
        assertTrue(photo.getScale() * 1.05f > photo.getMaxScale());
        assertFalse(zoomIn.isEnabled());

        float x = photo.getMatrixValues()[Matrix.MTRANS_X];
        click(editor, R.id.btn_right);
        // One click on the right-nudge button moves the photo's x translation by exactly 3.
        assertEquals(x + 3, photo.getMatrixValues()[Matrix.MTRANS_X], 0.01f);
        // Reset undoes rotation and zoom alike, bringing the photo back to 0 degrees and fit
        // scale.
        click(editor, R.id.btn_reset);
        assertEquals(0f, photo.getRotation(), 0.01f);
        assertEquals(1.0f, photo.getScale(), 0.001f);
    }

    @Test
    public void hairColourIsPaintedUndoneClearedAndAppliedIntoThePhoto() throws Exception {
        // The hair-colour panel is already open right after the editor opens with this argument,
        // so it can be looked up at once.
        ImageEditActivity editor = open(512, photo("hair.jpg", Color.GRAY));
        ImageHairColorFragment panel = FragmentFactory.findFragment(editor, ImageHairColorFragment.class);
        View root = panel.getView();
        HairItem hair = GraphicsManager.getHairColorItem();
        ItemView canvas = editor.findViewById(R.id.item_view);
        RectF cell = new RectF(GraphicsManager.getSelectedItem().getDisplayRect());
        View undo = root.findViewById(R.id.doodle_undo);
        View redo = root.findViewById(R.id.doodle_redo);

        // Painting without a colour chosen is no hair change: Apply only closes the panel
        drag(canvas, cell.centerX() - 30, cell.centerY(), cell.centerX() + 30, cell.centerY());
        assertFalse(hair.isModified());
        String original = GraphicsManager.getFilePaths().get(0);
        // Apply with nothing painted only closes the panel; the first file path stays the
        // original.
        click(root.findViewById(R.id.btn_tattoo_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageHairColorFragment.class));
        assertEquals(original, GraphicsManager.getFilePaths().get(0));

        // The panel is reopened from the tool list. Its views and the hair item are looked up
        // again rather than reused from the closed panel.
        click(tool(editor, 15));
        panel = FragmentFactory.findFragment(editor, ImageHairColorFragment.class);
        root = panel.getView();
        hair = GraphicsManager.getHairColorItem();
        undo = root.findViewById(R.id.doodle_undo);
        redo = root.findViewById(R.id.doodle_redo);
        RecyclerView colours = root.findViewById(R.id.hair_colors_recycler_view);
        View swatch = colours.getChildAt(2);
        // Each swatch carries its colour as a string tag; it is parsed so the hue of the result
        // can be compared below.
        int colour = Color.parseColor((String) swatch.getTag());
        tapChild(colours, 2);
        drag(canvas, cell.centerX() - 30, cell.centerY(), cell.centerX() + 30, cell.centerY());
        assertTrue(hair.isModified());
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // One stroke was made, so one undo leaves nothing to undo and enables redo.
        click(undo);
        assertFalse(hair.canUndo());
        assertTrue(redo.isEnabled());
        click(redo);
        assertTrue(hair.isModified());
        // Recover clears the painting entirely: the item is unmodified and undo is disabled.
        click(root.findViewById(R.id.btn_recover));
        assertFalse(hair.isModified());
        assertFalse(undo.isEnabled());

        drag(canvas, cell.centerX() - 30, cell.centerY(), cell.centerX() + 30, cell.centerY());
        // Applying a painted stroke writes a new image, so the first file path changes.
        click(root.findViewById(R.id.btn_tattoo_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageHairColorFragment.class));
        assertNotEquals(original, GraphicsManager.getFilePaths().get(0));
        GridImageItem photo = GraphicsManager.getSelectedItem();
        // The tapped canvas point is mapped through the inverse of the photo's matrix into
        // thumbnail coordinates. This lets the pixel read come from the photo itself, not from the
        // screen.
        float[] point = {cell.centerX(), cell.centerY()};
        Matrix toPhoto = new Matrix();
        photo.getMatrix().invert(toPhoto);
        toPhoto.mapPoints(point);
        // If the swatch's red exceeds its blue, the tinted pixel's red must exceed its blue by
        // more than 20, and the other way round.
        int tinted = photo.getThumbnailBitmap().getPixel((int) point[0], (int) point[1]);
        assertFalse(near(Color.GRAY, tinted));
        // Toward the chosen colour's hue
        assertEquals(Color.red(colour) > Color.blue(colour), Color.red(tinted) > Color.blue(tinted) + 20);
    }
}
