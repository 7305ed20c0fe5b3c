package com.jalralin.collagemaker.presenter;

import static com.jalralin.collagemaker.activity.EditorRig.BLUE;
import static com.jalralin.collagemaker.activity.EditorRig.RED;
import static com.jalralin.collagemaker.activity.EditorRig.click;
import static com.jalralin.collagemaker.activity.EditorRig.drag;
import static com.jalralin.collagemaker.activity.EditorRig.near;
import static com.jalralin.collagemaker.activity.EditorRig.open;
import static com.jalralin.collagemaker.activity.EditorRig.photo;
import static com.jalralin.collagemaker.activity.EditorRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageHairColorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.HairItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jyuj.sacdf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The presenters' own rules, through the screens the editor opens: ratio apply and cancel,
 * rotate/zoom/nudge steps, hair colour with undo/redo, reset and apply.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPresenterRulesTest {

    @After
    public void closeEditor() {
        EditorRig.close();
    }

    private static float layoutRatio() {
        GridContainerItem grid = GraphicsItemManager.getInstance().getGridContainer();
        return grid.getLayoutWidth() / (float) grid.getLayoutHeight();
    }

    /** Picks the ratio template at this position of the panel's list (1:1, 4:5, 5:4, ... 16:9 at 8). */
    private static void pickRatio(ImageEditActivity editor, int position) throws Exception {
        click(editor, R.id.btn_ratio);
        assertNotNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        RecyclerView list = editor.findViewById(R.id.ratio_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 100);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void ratioIsAppliedAndCancelPutsThePreviousOneBack() throws Exception {
        ImageEditActivity editor = open(2, photo("ratio-red.jpg", RED), photo("ratio-blue.jpg", BLUE));
        View canvas = editor.findViewById(R.id.item_view);
        assertEquals(1.0f, layoutRatio(), 0.01f);

        pickRatio(editor, 8);
        assertEquals(16 / 9f, GraphicsManager.getRatio(editor, GraphicsManager.getLayoutMode()), 0.001f);
        assertEquals(16 / 9f, layoutRatio(), 0.02f);
        assertEquals(16 / 9f, canvas.getWidth() / (float) canvas.getHeight(), 0.02f);
        click(editor, R.id.btn_cancel);
        assertNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        assertEquals(1.0f, GraphicsManager.getRatio(editor, GraphicsManager.getLayoutMode()), 0.001f);
        assertEquals(1.0f, layoutRatio(), 0.01f);

        pickRatio(editor, 1);
        click(editor, R.id.btn_apply);
        assertNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        assertEquals(0.8f, GraphicsManager.getRatio(editor, GraphicsManager.getLayoutMode()), 0.001f);
        assertEquals(0.8f, layoutRatio(), 0.02f);
    }

    @Test
    public void rotateZoomAndNudgeStepsStayBetweenFitAndMaximum() throws Exception {
        ImageEditActivity editor = open(2, photo("rot-red.jpg", RED), photo("rot-blue.jpg", BLUE));
        GridContainerItem grid = GraphicsItemManager.getInstance().getGridContainer();
        RectF cell = new RectF(grid.getGridItems().get(0).getDisplayRect());
        tap(editor.findViewById(R.id.item_view), cell.centerX(), cell.centerY());
        click(editor, R.id.btn_rotate);
        assertNotNull(FragmentFactory.findFragment(editor, ImageRotateFragment.class));
        GridImageItem photo = grid.getGridItems().get(0);
        View zoomIn = editor.findViewById(R.id.btn_zoomin);
        View zoomOut = editor.findViewById(R.id.btn_zoomout);
        assertEquals(1.0f, photo.getScale(), 0.001f);

        click(editor, R.id.btn_rotate90);
        assertEquals(90f, photo.getRotation(), 0.01f);
        click(zoomIn);
        assertEquals(1.05f, photo.getScale(), 0.001f);
        assertTrue(zoomOut.isEnabled());
        click(zoomOut);
        assertEquals(1.0f, photo.getScale(), 0.001f);
        assertFalse(zoomOut.isEnabled());
        // Not below the fitted size
        click(zoomOut);
        assertEquals(1.0f, photo.getScale(), 0.001f);
        // Nor above the maximum
        for (int i = 0; i < 40; i++) {
            RequestThrottle.clearThrottle("sclick:button-click");
            zoomIn.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(photo.getScale() <= photo.getMaxScale());
        assertTrue(photo.getScale() * 1.05f > photo.getMaxScale());
        assertFalse(zoomIn.isEnabled());

        float x = photo.getMatrixValues()[Matrix.MTRANS_X];
        click(editor, R.id.btn_right);
        assertEquals(x + 3, photo.getMatrixValues()[Matrix.MTRANS_X], 0.01f);
        click(editor, R.id.btn_reset);
        assertEquals(0f, photo.getRotation(), 0.01f);
        assertEquals(1.0f, photo.getScale(), 0.001f);
    }

    @Test
    public void hairColourIsPaintedUndoneClearedAndAppliedIntoThePhoto() throws Exception {
        ImageEditActivity editor = open(512, photo("hair.jpg", Color.GRAY));
        ImageHairColorFragment panel = FragmentFactory.findFragment(editor, ImageHairColorFragment.class);
        View root = panel.getView();
        HairItem hair = GraphicsManager.getHairColorItem();
        ItemView canvas = editor.findViewById(R.id.item_view);
        RectF cell = new RectF(GraphicsManager.getMainItem().getDisplayRect());
        View undo = root.findViewById(R.id.doodle_undo);
        View redo = root.findViewById(R.id.doodle_redo);

        // Painting without a colour chosen is no hair change: Apply only closes the panel
        drag(canvas, cell.centerX() - 30, cell.centerY(), cell.centerX() + 30, cell.centerY());
        assertFalse(hair.isModified());
        String original = GraphicsManager.getFilePaths().get(0);
        click(root.findViewById(R.id.btn_tattoo_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageHairColorFragment.class));
        assertEquals(original, GraphicsManager.getFilePaths().get(0));

        click(editor.findViewById(R.id.edit_tools_menu).findViewWithTag(15));
        panel = FragmentFactory.findFragment(editor, ImageHairColorFragment.class);
        root = panel.getView();
        hair = GraphicsManager.getHairColorItem();
        undo = root.findViewById(R.id.doodle_undo);
        redo = root.findViewById(R.id.doodle_redo);
        RecyclerView colours = root.findViewById(R.id.hair_colors_recycler_view);
        View swatch = colours.getChildAt(2);
        int colour = Color.parseColor((String) swatch.getTag());
        tap(colours, swatch.getLeft() + swatch.getWidth() / 2f, swatch.getTop() + swatch.getHeight() / 2f);
        drag(canvas, cell.centerX() - 30, cell.centerY(), cell.centerX() + 30, cell.centerY());
        assertTrue(hair.isModified());
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        click(undo);
        assertFalse(hair.canUndo());
        assertTrue(redo.isEnabled());
        click(redo);
        assertTrue(hair.isModified());
        click(root.findViewById(R.id.btn_recover));
        assertFalse(hair.isModified());
        assertFalse(undo.isEnabled());

        drag(canvas, cell.centerX() - 30, cell.centerY(), cell.centerX() + 30, cell.centerY());
        click(root.findViewById(R.id.btn_tattoo_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageHairColorFragment.class));
        assertNotEquals(original, GraphicsManager.getFilePaths().get(0));
        GridImageItem photo = GraphicsManager.getMainItem();
        float[] point = {cell.centerX(), cell.centerY()};
        Matrix toPhoto = new Matrix();
        photo.getMatrix().invert(toPhoto);
        toPhoto.mapPoints(point);
        int tinted = photo.getThumbnailBitmap().getPixel((int) point[0], (int) point[1]);
        assertFalse(near(Color.GRAY, tinted));
        // Toward the chosen colour's hue
        assertEquals(Color.red(colour) > Color.blue(colour), Color.red(tinted) > Color.blue(tinted) + 20);
    }
}
