/*
 * Drives the image editor through its ways out and checks when back leaves at once and when it
 * first shows the exit tip. Each test opens an editor through the inherited rig and makes at most
 * one kind of change. It then reads the outcome from Robolectric's shadows: the next started
 * activity, the latest toast and isFinishing. The asks helper presses back twice and reports what
 * the first press did, so many edits can be compared in one string. GraphicsItemManager and
 * GraphicsManager are singletons read across editors, and in the second test close() comes before
 * each fresh open.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageHairColorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragmentTest;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragmentTest;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Leaving the editor: back closes an open panel first; with changes it asks, the back button leaves at once. */
@RunWith(RobolectricTestRunner.class)
public class LeaveEditorTest extends EditorRig {

    @Test
    public void backClosesThePanelThenAsksBeforeDiscardingAndTheBackButtonLeaves() throws Exception {
        // The mode value 2 passed here is expected back as EXTRA_KEY_MODE on the home intent at
        // the end of the test.
        ImageEditActivity editor = open(2, photo("leave-red.jpg", RED), photo("leave-blue.jpg", BLUE));
        click(editor, R.id.btn_ratio);
        assertNotNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        // With a panel open, the first back only removes the panel and starts nothing, so an open
        // panel is not a reason to leave.
        editor.onBackPressed();
        // The fragment removal has to finish before the lookup below can see it gone.
        settle();
        assertNull(FragmentFactory.findFragment(editor, ImageRatioFragment.class));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A photo moved in its cell: back only shows the "again to discard" tip
        RectF cell = GraphicsItemManager.getInstance().getGridContainer().getGridItems().get(0).getDisplayRect();
        View canvas = editor.findViewById(R.id.item_view);
        drag(canvas, cell.centerX(), cell.centerY(), cell.centerX() + 30, cell.centerY() + 20);
        assertTrue(GraphicsManager.isChanged());
        editor.onBackPressed();
        // The tip is compared through its string resource, so the check follows whatever text the
        // resource holds.
        assertEquals(editor.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // No started activity and not finishing together show that the tip consumed this press.
        assertFalse(editor.isFinishing());

        // The toolbar's back button does not show the tip even with changes pending: it starts
        // MainActivity and finishes at once.
        click(editor, R.id.btn_back);
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default 0 would mean the extra is missing, so 2 shows the editor's opening mode was
        // passed home.
        assertEquals(2, home.getIntExtra("EXTRA_KEY_MODE", 0));
        assertTrue(editor.isFinishing());
    }

    /** Back once: true when it only showed the "again to discard" tip, false when it left; a second back leaves. */
    private static boolean asks(ImageEditActivity editor) {
        // Cleared first, so a tip from an earlier press cannot be read as this press's.
        ShadowToast.reset();
        editor.onBackPressed();
        boolean asked = editor.getString(R.string.exit_tip).equals(ShadowToast.getTextOfLatestToast());
        // Exactly one outcome holds after the first press: either the tip showed and the editor
        // stays open, or it left without a tip.
        assertNotEquals(asked, editor.isFinishing());
        // The second press must leave in both cases, so the caller always gets an editor that is
        // finishing and has a home intent queued.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        return asked;
    }

    @Test
    public void backRightAfterLoadingLeavesWithoutAskingAndAsksAfterEachEdit() throws Exception {
        // Nothing has been touched since loading, so the first back goes straight to MainActivity.
        ImageEditActivity editor = open(32, photo("leave-plain.jpg", RED));
        editor.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        close();
        // An untouched two-photo collage also leaves on the first back, so asks returns false.
        assertFalse(asks(open(2, photo("leave-a.jpg", RED), photo("leave-b.jpg", BLUE))));

        // Each edit on a fresh start
        String asked = "";
        close();
        editor = open(16, stripes("leave-slim.png", 200, 300, 10));
        View bar = editor.findViewById(R.id.body_seekbar);
        click(editor, R.id.btn_adjust);
        // Dragging the bar from its middle to its right edge moves its value away from where it
        // started before the apply button commits it.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        click(editor, R.id.btn_tattoo_apply);
        asked += asks(editor) ? "slim" : "";

        close();
        editor = open(32, photo("leave-hair.jpg", Color.GRAY));
        click(tool(editor, 15));
        click(editor, R.id.btn_close);
        // The second entry of the hair colour list is picked and then applied through the hair
        // fragment's own apply button.
        tapChild((RecyclerView) editor.findViewById(R.id.hair_colors_recycler_view), 1);
        click(FragmentFactory.findFragment(editor, ImageHairColorFragment.class).getView().findViewById(R.id.btn_tattoo_apply));
        asked += asks(editor) ? " hair" : "";

        close();
        editor = open(32, photo("leave-text.jpg", RED));
        // Typed text alone must count as a change.
        ImageTextFragmentTest.typeText(editor, "Hi");
        asked += asks(editor) ? " text" : "";

        close();
        editor = open(32, photo("leave-ratio.jpg", RED));
        click(tool(editor, 1));
        // The ratio list is laid out at 3000 by 100 so its first item has a view holder to click;
        // the test labels that choice "1:1".
        click(lay((RecyclerView) editor.findViewById(R.id.ratio_recyclerView), 3000, 100).findViewHolderForAdapterPosition(0).itemView);
        click(FragmentFactory.findFragment(editor, ImageRatioFragment.class).getView().findViewById(R.id.btn_apply));
        asked += asks(editor) ? " 1:1" : "";

        close();
        // The extra photo goes into the media store first, so the gallery grid has an item at
        // position 1 to pick.
        EditorPhotoJobsTest.mediaStore(photo("leave-added.jpg", BLUE));
        editor = open(2, photo("leave-first.jpg", RED));
        click(tool(editor, 10));
        EditorPhotoJobsTest.galleryGrid(editor).performItemClick(null, 1, 1);
        settle();
        click(FragmentFactory.findFragment(editor, ImageGalleryFragment.class).getView().findViewById(R.id.btn_apply));
        asked += asks(editor) ? " added" : "";

        close();
        editor = open(2, photo("leave-kept.jpg", RED), photo("leave-deleted.jpg", BLUE));
        RectF first = GraphicsItemManager.getInstance().getGridContainer().getGridItems().get(0).getDisplayRect();
        // Tapping the first cell's centre selects that photo, which brings up the menu holding the
        // delete button.
        tap(editor.findViewById(R.id.item_view), first.centerX(), first.centerY());
        click(editor, R.id.btn_delete);
        settle();
        editor.onBackPressed(); // hides the photo's menu
        asked += asks(editor) ? " deleted" : "";
        // Each later label carries its own leading space, so a run where every edit asks joins
        // into exactly this string.
        assertEquals("slim hair text 1:1 added deleted", asked);
    }

    /** The home screen the editor left for reopens the picker; it answers with a blue photo: the editor on it. */
    private static ImageEditActivity pickBlue(Activity left) throws Exception {
        // The intent the old editor left with starts MainActivity, which starts the picker at
        // once. Answering with RESULT_OK and a file URI makes MainActivity start the editor on
        // that photo, and that intent is opened in turn.
        MainActivity main = start(MainActivity.class, shadowOf(left).getNextStartedActivity());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo("discard-blue.jpg", BLUE)))));
        return open(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void discardedTextAndStickerDoNotComeBackOnTheNextPhoto() throws Exception {
        ImageEditActivity editor = open(32, photo("discard-red.jpg", RED));
        ImageTextFragmentTest.typeText(editor, "Hi");
        StickerFragment panel = StickerFragmentTest.openPanel(editor);
        click(StickerFragmentTest.emojiRow(panel, 3).findViewById(R.id.emoji_img_view_0));
        click(panel.getView().findViewById(R.id.btn_apply));
        GraphicsItemManager items = GraphicsItemManager.getInstance();
        // One text item plus one emoji item, both held in the singleton manager.
        assertEquals(2, items.textItems.size() + items.emojiItems.size());
        assertTrue(asks(editor));

        // The next photo opens with none of them; back leaves at once; saved again, it is just blue
        editor = pickBlue(editor);
        // The same manager instance is read again, so its own lists must have been emptied for the
        // new photo.
        assertEquals(0, items.textItems.size() + items.emojiItems.size());
        // Nothing carries over, so this editor is unchanged and leaves without the tip.
        assertFalse(asks(editor));
        // A third editor, reached by the same home-and-picker path, is saved and its picture is
        // read back.
        Bitmap saved = saved(pickBlue(editor));
        // Every 8th pixel in each direction is sampled, and each one not near blue adds 1, so any
        // leftover text or sticker makes the count non-zero.
        int off = 0;
        for (int x = 0; x < saved.getWidth(); x += 8) {
            for (int y = 0; y < saved.getHeight(); y += 8) {
                off += near(BLUE, saved.getPixel(x, y)) ? 0 : 1;
            }
        }
        assertEquals(0, off);
    }
}
