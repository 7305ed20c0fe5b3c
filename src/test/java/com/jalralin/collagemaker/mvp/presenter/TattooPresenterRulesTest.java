package com.jalralin.collagemaker.mvp.presenter;

import static com.jalralin.collagemaker.activity.EditorRig.click;
import static com.jalralin.collagemaker.activity.EditorRig.drag;
import static com.jalralin.collagemaker.activity.EditorRig.open;
import static com.jalralin.collagemaker.activity.EditorRig.photo;
import static com.jalralin.collagemaker.activity.EditorRig.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TattooPresenter's undo/redo of the eraser strokes, through the dress-up editor: a tattoo picked
 * from the picker, erased in two strokes, the last stroke undone and redone.
 */
@RunWith(RobolectricTestRunner.class)
public class TattooPresenterRulesTest {

    @After
    public void closeEditor() {
        EditorRig.close();
    }

    private static Bitmap rendered(EffectTextureItem tattoo, View canvas) {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        tattoo.renderTo(bitmap);
        return bitmap;
    }

    @Test
    public void eraserStrokesAreUndoneAndRedoneOneAtATime() throws Exception {
        ImageEditActivity editor = open(4, photo("tattoo.jpg", Color.GRAY));
        TattooFragment picker = FragmentFactory.findFragment(editor, TattooFragment.class);
        RecyclerView tattoos = picker.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        View first = tattoos.getChildAt(0);
        tap(tattoos, first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f);
        assertNotNull(FragmentFactory.findFragment(editor, ImageTattooFragment.class));
        EffectTextureItem tattoo = GraphicsManager.getTattooItem();
        View canvas = editor.findViewById(R.id.item_view);
        View undo = editor.findViewById(R.id.doodle_undo);
        View redo = editor.findViewById(R.id.doodle_redo);
        Bitmap whole = rendered(tattoo, canvas);

        // Nothing erased yet: undo changes nothing
        click(editor, R.id.btn_tattoo_eraser);
        click(undo);
        assertTrue(whole.sameAs(rendered(tattoo, canvas)));

        RectF at = new RectF(tattoo.getBounds());
        drag(canvas, at.left + 5, at.centerY(), at.right - 5, at.centerY());
        Bitmap oneStroke = rendered(tattoo, canvas);
        assertFalse(whole.sameAs(oneStroke));
        drag(canvas, at.centerX(), at.top + 5, at.centerX(), at.bottom - 5);
        Bitmap twoStrokes = rendered(tattoo, canvas);
        assertFalse(oneStroke.sameAs(twoStrokes));

        click(undo);
        assertTrue(oneStroke.sameAs(rendered(tattoo, canvas)));
        click(redo);
        assertTrue(twoStrokes.sameAs(rendered(tattoo, canvas)));
    }
}
