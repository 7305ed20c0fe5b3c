package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Leaving the editor: back closes an open panel first; with changes it asks, the back button leaves at once. */
@RunWith(RobolectricTestRunner.class)
public class LeaveEditorTest extends EditorRig {

    @Test
    public void backClosesThePanelThenAsksBeforeDiscardingAndTheBackButtonLeaves() throws Exception {
        ImageEditActivity editor = open(2, photo("leave-red.jpg", RED), photo("leave-blue.jpg", BLUE));
        click(editor, R.id.btn_ratio);
        assertNotNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        editor.onBackPressed();
        settle();
        assertNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A photo moved in its cell: back only shows the "again to discard" tip
        RectF cell = GraphicsItemManager.getInstance().getGridContainer().getGridItems().get(0).getDisplayRect();
        View canvas = editor.findViewById(R.id.item_view);
        drag(canvas, cell.centerX(), cell.centerY(), cell.centerX() + 30, cell.centerY() + 20);
        assertTrue(GraphicsManager.isChanged());
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        click(editor, R.id.btn_back);
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("EXTRA_KEY_MODE", 0));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backRightAfterLoadingLeavesWithoutAsking() throws Exception {
        ImageEditActivity editor = open(32, photo("leave-plain.jpg", RED));
        editor.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
