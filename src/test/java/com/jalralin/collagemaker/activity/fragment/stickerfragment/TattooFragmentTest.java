/*
 * Robolectric tests cover the body-sticker picker (tool 13): its tab list for each sub-type
 * button, placing built-in tattoos and swapping the picker for the tattoo editor, and Add/Back
 * between the two. They also cover a locked tattoo from a store pack, and that leaving the tool
 * after a frame restores the canvas exactly. Helpers find the picker, read its tab paths from
 * BaseStickerPanel and tap items in the built-in tattoo page. Placed tattoos are checked through
 * GraphicsManager's static effect items.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.StoreTestSupport;
import com.jyuj.sacdf.R;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The body-sticker picker (tool 13): tabs from the asset and store packs; a tap places the sticker and edits it. */
@RunWith(RobolectricTestRunner.class)
public class TattooFragmentTest extends EditorRig {

    /**
     * Null whenever the picker is not attached, which the tests use to tell whether it was closed.
     */
    private static TattooFragment picker(ImageEditActivity editor) {
        return FragmentFactory.findFragment(editor, TattooFragment.class);
    }

    /**
     * Reads the static path for each page index up to the current adapter count, so the list
     * reflects whichever sub-type is shown.
     */
    private static List<String> tabs(TattooFragment picker) {
        ViewPager pager = picker.getView().findViewById(R.id.view_pager);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            paths.add(BaseStickerPanel.getStickerPath(i));
        }
        return paths;
    }

    /** Taps sticker `index` of the built-in tattoo page. */
    static void pickTattoo(ImageEditActivity editor, int index) throws Exception {
        // The built-in page is a child fragment of the picker, found through the picker's child
        // fragment manager.
        tapChild(find(picker(editor).getChildFragmentManager(), GeneralStickerPanel.class).getView()
                .findViewById(R.id.recycler_view), index);
    }

    /** Each sub type shows its packs; a tap places the sticker and swaps the picker for the editor; Add places a second. */
    @Test
    public void subTypeTabsAndTwoTattoosPlaced() throws Exception {
        // The store lists are loaded so each sub-type can show its store pack next to any asset
        // pack.
        StoreTestSupport.setUp(true);
        StoreTestSupport.loadStore();
        ImageEditActivity editor = open(32, photo("tattoo.jpg", RED));
        click(tool(editor, 13));
        TattooFragment picker = picker(editor);
        assertEquals(List.of("tattoo_for_general", "tattoo_demo"), tabs(picker));
        // The muscle type shows only its asset pack, whose page is an AbsFemaleStickerPanel.
        click(picker.getView().findViewById(R.id.btn_muscle));
        assertEquals(List.of("tattoo_abs_female"), tabs(picker));
        assertNotNull(find(picker.getChildFragmentManager(), AbsFemaleStickerPanel.class));
        click(picker.getView().findViewById(R.id.btn_face));
        assertEquals(List.of("face_demo"), tabs(picker));
        click(picker.getView().findViewById(R.id.btn_accessories));
        assertEquals(List.of("accessories_demo"), tabs(picker));
        click(picker.getView().findViewById(R.id.btn_tattoo));
        assertEquals(List.of("tattoo_for_general", "tattoo_demo"), tabs(picker));

        // Tapping item 0 places one effect item whose selected index is 1, closes the picker and
        // opens ImageTattooFragment.
        pickTattoo(editor, 0);
        assertEquals(1, GraphicsManager.getEffectItems().size());
        EffectTextureItem first = GraphicsManager.getTattooItem();
        assertEquals(1, first.getSelectedIndex());
        assertNull(picker(editor));
        ImageTattooFragment tattooEditor = FragmentFactory.findFragment(editor, ImageTattooFragment.class);
        assertNotNull(tattooEditor);

        // Add opens the picker again; Back there returns to the editor of the tattoo already placed
        click(tattooEditor.getView().findViewById(R.id.btn_add_tattoo));
        assertNotNull(picker(editor));
        // Back from a picker reached through Add returns to the tattoo editor rather than leaving
        // the tool.
        editor.onBackPressed();
        settle();
        assertNull(picker(editor));
        assertNotNull(FragmentFactory.findFragment(editor, ImageTattooFragment.class));

        click(FragmentFactory.findFragment(editor, ImageTattooFragment.class).getView().findViewById(R.id.btn_add_tattoo));
        // A second pick adds a second effect item and makes it the current tattoo item, while the
        // editor stays open.
        pickTattoo(editor, 1);
        assertEquals(2, GraphicsManager.getEffectItems().size());
        assertNotSame(first, GraphicsManager.getTattooItem());
        assertNotNull(FragmentFactory.findFragment(editor, ImageTattooFragment.class));
    }

    /** A store pack's tab: unlocked by the ad path it downloads; its tattoo is placed, locked until the ad (Apply: StoreFromEditorTest). */
    @Test
    public void storePackTattooIsPlacedLocked() throws Exception {
        StoreTestSupport.setUp(true);
        StoreTestSupport.loadStore();
        ImageEditActivity editor = open(32, photo("tattoo.jpg", RED));
        click(tool(editor, 13));
        ViewPager pager = picker(editor).getView().findViewById(R.id.view_pager);
        // Page 1 is the store pack's tab; settling creates its fragment before the lookup.
        pager.setCurrentItem(1);
        settle();
        CloudStickerFragment pack = find(picker(editor).getChildFragmentManager(), CloudStickerFragment.class);
        // The unlock click starts the download. The test then polls until the grid shows the
        // pack's one sticker.
        click(pack.getView().findViewById(R.id.store_id_unlock));
        GridView grid = pack.getView().findViewById(R.id.sticker_gridView);
        StoreTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The grid is measured and laid out so getChildAt returns a view for the item click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle();
        EffectTextureItem tattoo = GraphicsManager.getTattooItem();
        // The placed tattoo records its pack and stays locked.
        assertEquals("tattoo_demo", tattoo.getPackName());
        assertTrue(tattoo.isLocked());
    }

    /** After a frame, the picker left with Back, or a tattoo placed and cancelled, gives the picture back as it was shown. */
    @Test
    public void tattooLeftAfterAFrameShowsThePictureAsBefore() throws Exception {
        ImageEditActivity editor = open(32, corner("tattoo-frame.jpg", RED, BLUE));
        // Tool 8 applies the frame at child 5 of the frame list. The canvas after Apply is the
        // picture that later steps compare against.
        click(tool(editor, 8));
        click(((ViewGroup) editor.findViewById(R.id.frame_list_layout)).getChildAt(5));
        click(FragmentFactory.findFragment(editor, ImageFrameFragment.class).getView().findViewById(R.id.btn_apply));
        Bitmap before = canvas(editor);
        click(tool(editor, 13));
        editor.onBackPressed();
        settle();
        assertNull(picker(editor));
        // sameAs compares every pixel, so leaving the picker with Back must not change the
        // picture.
        assertTrue(before.sameAs(canvas(editor)));

        click(tool(editor, 13));
        pickTattoo(editor, 0);
        // Cancelling a placed tattoo closes its editor and must also give back the same pixels.
        click(editor, R.id.btn_tattoo_cancel);
        assertNull(FragmentFactory.findFragment(editor, ImageTattooFragment.class));
        assertTrue(before.sameAs(canvas(editor)));
    }
}
