/*
 * Robolectric tests of the text tool (tool 6). Each test opens the editor on a plain red photo and
 * works the text panel and its child panels (keyboard, font, colour, background, snap) by clicking
 * their views, then checks the selected TextItem and GraphicsItemManager's text list. typeText is
 * the shared path: open the tool, type into the input, confirm the edit, apply. It is public so
 * other tests can place a text. white scans one bitmap row for a white pixel; it locates the drawn
 * text before and after a drag, on both the live canvas and the saved picture. The font test needs
 * StoreTestSupport set up and the store loaded before the editor opens.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.FontAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreTestSupport;
import com.jalralin.collagemaker.store.model.StoreBackgroundItem;
import com.jalralin.collagemaker.util.StoreItemHelper;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Text (tool 6): add, type, font, colour, background, alignment; an empty text is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextFragmentTest extends EditorRig {

    @Test
    public void emptyTextIsDroppedAndTwoLineTextTakesFontColourBackgroundAlignment() throws Exception {
        ImageEditActivity editor = open(32, photo("text.jpg", RED));
        // A new text nothing was typed into is dropped at Apply
        click(tool(editor, 6));
        // Opening the tool creates a text item at once, before anything is typed.
        assertEquals(1, GraphicsItemManager.getInstance().textItems.size());
        click(FragmentFactory.findFragment(editor, ImageTextFragment.class).getView().findViewById(R.id.btn_apply));
        // Apply with only the untouched default text leaves the list empty.
        assertTrue(GraphicsItemManager.getInstance().textItems.isEmpty());

        click(tool(editor, 6));
        ImageTextFragment panel = FragmentFactory.findFragment(editor, ImageTextFragment.class);
        TextItem text = GraphicsManager.getSelectedTextItem();
        // A fresh item holds the default text until the keyboard edit replaces it.
        assertEquals(TextItem.getDefaultText(editor), text.getText());

        click(panel.getView().findViewById(R.id.btn_keyboard));
        ((EditText) editor.findViewById(R.id.edittext_input)).setText("Hello\nworld");
        click(editor.findViewById(R.id.btn_apply_edit));
        assertEquals("Hello\nworld", text.getText());
        assertEquals(2, text.getLineCount());
        // The alignment controls show once the edit is confirmed; right alignment is stored as
        // Layout.Alignment.ALIGN_OPPOSITE.
        assertTrue(editor.findViewById(R.id.text_align_layout).isShown());
        click(editor.findViewById(R.id.btn_align_right));
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.getAlignment());

        click(panel.getView().findViewById(R.id.btn_font));
        // The font list lives in a child fragment of the panel; the item stores the chosen font's
        // url as its font name.
        tapChild(find(panel.getChildFragmentManager(), TextFontPanel.class).getView().findViewById(R.id.font_recyclerView), 2);
        assertEquals(FontAdapter.getFont(2).url, text.getFontName());

        click(panel.getView().findViewById(R.id.btn_font_color));
        RecyclerView colours = find(panel.getChildFragmentManager(), TextColorPanel.class).getView().findViewById(R.id.color_selector_recyclerview);
        tapChild(colours, 3);
        // The expected colour is read back from the tapped row's colour view (a string parsed by
        // Color.parseColor), so the check follows whatever palette the adapter holds.
        int colour = Color.parseColor(((ColorSelectorAdapter.ColorViewHolder) colours.getChildViewHolder(
                colours.getChildAt(3))).getColorView().getColor());
        assertEquals(colour, text.getTextColor());

        click(panel.getView().findViewById(R.id.btn_background));
        ViewGroup backgrounds = find(panel.getChildFragmentManager(), TextBackgroundPanel.class).getView().findViewById(R.id.text_bg_color);
        click(backgrounds.getChildAt(2));
        // Each background swatch carries its colour as its tag.
        assertEquals(backgrounds.getChildAt(2).getTag(), text.getBackgroundColor());

        click(panel.getView().findViewById(R.id.btn_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageTextFragment.class));
        assertEquals(1, GraphicsItemManager.getInstance().textItems.size());
        // Apply keeps the same item instance and deselects it.
        assertSame(text, GraphicsItemManager.getInstance().textItems.get(0));
        assertFalse(text.isSelected());
    }

    /** A snapped text (the text tool's default) dragged down is drawn and saved lower. */
    @Test
    public void snappedTextDraggedDownIsDrawnAndSavedLower() throws Exception {
        ImageEditActivity editor = open(32, photo("snap.jpg", RED));
        TextItem text = typeText(editor, "HELLO WORLD");
        // typeText leaves a snapped, full-screen text.
        assertTrue(text.isFullScreen());
        View canvas = editor.findViewById(R.id.item_view);
        // Positions are kept as fractions of the canvas height so they can be applied to the saved
        // picture, whose size can differ.
        float from = text.getCenterY() / canvas.getHeight();
        drag(canvas, text.getCenterX(), text.getCenterY(), text.getCenterX(), text.getCenterY() + 60);
        float to = text.getCenterY() / canvas.getHeight();
        // On both pictures, the old row must hold no white and the row 60 px lower must hold
        // white.
        for (Bitmap picture : new Bitmap[]{canvas(editor), saved(editor)}) {
            assertFalse(white(picture, from));
            assertTrue(white(picture, to));
        }
    }

    /** Two fingers or the turn corner on a snapped text leave its size alone: its delete corner still deletes it. */
    @Test
    public void snappedTextPinchedKeepsItsDeleteCorner() throws Exception {
        ImageEditActivity editor = open(32, photo("pinch.jpg", RED));
        TextItem text = typeText(editor, "PINCH");
        View canvas = editor.findViewById(R.id.item_view);
        // The bounds are taken before the gestures; the later drag and tap use these old corners,
        // which only hit the handles if the size did not change.
        RectF box = text.getBounds();
        // A two-finger gesture centred on the text.
        pinch(canvas, box.centerX(), box.centerY(), 60, 120);
        // A drag from just inside the bottom-right corner to 60 px beyond it on both axes.
        drag(canvas, box.right - 2, box.bottom - 2, box.right + 58, box.bottom + 58);
        // A tap just inside the top-left corner of the original bounds; it deletes the text only
        // while that corner is still where it was.
        tap(canvas, box.left + 2, box.top + 2);
        assertEquals(0, GraphicsItemManager.getInstance().textItems.size());
    }

    /** A font row hidden for a pack whose font file is gone shows again when its view is reused for a font that loads. */
    @Test
    public void fontRowReusedAfterAMissingFontIsShown() throws Exception {
        StoreTestSupport.setUp(true);
        StoreTestSupport.loadStore();
        StoreBackgroundItem font = (StoreBackgroundItem) CloudStoreManager.getInstance().getFonts().get(0);
        CloudStoreManager.getInstance().downloadItem(font);
        StoreTestSupport.waitFor(() -> CloudStoreManager.isItemReady(font));
        // Deleting the downloaded font file leaves a pack whose font is missing; the delete itself
        // must succeed.
        assertTrue(new File(StoreItemHelper.getMaterialPath(font)).delete());
        ImageEditActivity editor = open(32, photo("font.jpg", RED));
        click(tool(editor, 6));
        click(FragmentFactory.findFragment(editor, ImageTextFragment.class).getView().findViewById(R.id.btn_font));
        RecyclerView list = find(FragmentFactory.findFragment(editor, ImageTextFragment.class).getChildFragmentManager(),
                TextFontPanel.class).getView().findViewById(R.id.font_recyclerView);
        RecyclerView.Adapter fonts = list.getAdapter();
        // One holder is bound twice to show the reuse path: first to the last row, which the test
        // expects hidden, then to row 0, which must show again.
        RecyclerView.ViewHolder row = fonts.createViewHolder(list, 0);
        fonts.bindViewHolder(row, fonts.getItemCount() - 1);
        assertEquals(View.GONE, row.itemView.getVisibility());
        fonts.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
    }

    /** With the Snap tab open, a tap on another snapped text and then the switch unsnaps that text. */
    @Test
    public void snapSwitchActsOnTheTextTappedWhileItIsOpen() throws Exception {
        ImageEditActivity editor = open(32, photo("snaps.jpg", RED));
        TextItem first = typeText(editor, "FIRST");
        // The first text's centre; it stays there for the rest of the test.
        float x = first.getCenterX(), y = first.getCenterY();
        // A second text, moved below the first and tapped
        click(tool(editor, 6));
        View canvas = editor.findViewById(R.id.item_view);
        // Dragging from the first text's centre moves the new text 150 px down, which assumes the
        // new text is placed where the first one is.
        drag(canvas, x, y, x, y + 150);
        tap(canvas, x, y + 150);
        ImageTextFragment panel = FragmentFactory.findFragment(editor, ImageTextFragment.class);
        click(panel.getView().findViewById(R.id.btn_snap));
        // With the Snap tab open, a tap back on the first text must switch the selection to it.
        tap(canvas, x, y);
        assertSame(first, GraphicsManager.getSelectedTextItem());
        click(find(panel.getChildFragmentManager(), TextSnapPanel.class).getView().findViewById(R.id.switch_snap));
        // The switch acts on the text tapped last, not on the one that was selected when the tab
        // opened.
        assertFalse(first.isFullScreen());
    }

    /** Some pixel of the row at this fraction of the height is white. */
    private static boolean white(Bitmap picture, float fraction) {
        // Every column of one row is scanned; the row is the fraction of the height, truncated to
        // an int.
        for (int x = 0; x < picture.getWidth(); x++) {
            if (near(Color.WHITE, picture.getPixel(x, (int) (picture.getHeight() * fraction)))) {
                return true;
            }
        }
        return false;
    }

    /** A text typed with the text tool and applied. */
    public static TextItem typeText(ImageEditActivity editor, String words) throws Exception {
        click(tool(editor, 6));
        // Taken before typing, since opening the tool selects the new text.
        TextItem text = GraphicsManager.getSelectedTextItem();
        click(FragmentFactory.findFragment(editor, ImageTextFragment.class).getView().findViewById(R.id.btn_keyboard));
        ((EditText) editor.findViewById(R.id.edittext_input)).setText(words);
        click(editor.findViewById(R.id.btn_apply_edit));
        // Applying closes the panel, so the returned text is placed and no longer being edited.
        click(FragmentFactory.findFragment(editor, ImageTextFragment.class).getView().findViewById(R.id.btn_apply));
        return text;
    }
}
