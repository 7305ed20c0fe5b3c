/*
 * Checks eraser undo and redo on a placed tattoo. Opening the editor with 4 shows the tattoo
 * picker right away; tapping a cell places a tattoo and opens its editor. Each stage is
 * snapshotted with render and compared with Bitmap.sameAs, so every assertion is about pixels, not
 * about the presenter's internal history.
 */
package com.jalralin.collagemaker.mvp.presenter;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TattooPresenter's undo/redo of the eraser strokes, through the dress-up editor: a tattoo picked
 * from the picker, erased in two strokes, the last stroke undone and redone.
 */
@RunWith(RobolectricTestRunner.class)
public class TattooPresenterRulesTest extends EditorRig {

    @Test
    public void eraserStrokesAreUndoneAndRedoneOneAtATime() throws Exception {
        ImageEditActivity editor = open(4, photo("tattoo.jpg", Color.GRAY));
        TattooFragment picker = FragmentFactory.findFragment(editor, TattooFragment.class);
        // The picker's first child fragment is taken as the sticker panel that holds the recycler
        // of tattoos.
        RecyclerView tattoos = picker.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        tapChild(tattoos, 0);
        assertNotNull(FragmentFactory.findFragment(editor, ImageTattooFragment.class));
        EffectTextureItem tattoo = GraphicsManager.getTattooItem();
        View canvas = editor.findViewById(R.id.item_view);
        View undo = editor.findViewById(R.id.doodle_undo);
        View redo = editor.findViewById(R.id.doodle_redo);
        // Baseline pixels before any erasing, used to show the empty undo below changes nothing.
        Bitmap whole = render(tattoo);

        // Nothing erased yet: undo changes nothing
        click(editor, R.id.btn_tattoo_eraser);
        click(undo);
        assertTrue(whole.sameAs(render(tattoo)));

        // The bounds are copied once so both strokes use the same coordinates even if the item's
        // bounds change after erasing.
        RectF at = new RectF(tattoo.getBounds());
        // A horizontal stroke across the middle, inset 5 pixels from each side so it starts and
        // ends on the tattoo.
        drag(canvas, at.left + 5, at.centerY(), at.right - 5, at.centerY());
        Bitmap oneStroke = render(tattoo);
        assertFalse(whole.sameAs(oneStroke));
        // The vertical stroke covers pixels the first one missed, so its render must differ from
        // the one-stroke render.
        drag(canvas, at.centerX(), at.top + 5, at.centerX(), at.bottom - 5);
        Bitmap twoStrokes = render(tattoo);
        assertFalse(oneStroke.sameAs(twoStrokes));

        click(undo);
        // Undo removes only the last stroke, giving back the one-stroke pixels rather than the
        // untouched tattoo.
        assertTrue(oneStroke.sameAs(render(tattoo)));
        click(redo);
        assertTrue(twoStrokes.sameAs(render(tattoo)));
    }
}
