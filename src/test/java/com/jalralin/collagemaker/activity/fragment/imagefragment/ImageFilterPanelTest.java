/*
 * Tests the Filter and Adjust panels on a two-photo collage by reading each cell's GPU filter and
 * its FilterProperty, not pixels. The filter list is compared with FilterManager's built-in
 * filters by position. A filter picked from the tool bar must reach both cells, while one picked
 * from a cell's menu reaches only that cell. Strength and the adjust seek bars are set as
 * fractions of their range and read back from the properties. A separate test renders the Apply
 * button and counts its transparent and white pixels.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.filter.FilterManager;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

/**
 * Filter and Adjust panels: the picked filter and its strength, and the adjust tools, reach the
 * photos of the collage. (The GPU renderer is a stand-in: the filter is checked on the picture
 * model, not in pixels.)
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFilterPanelTest extends EditorRig {

    private static List<GridImageItem> cells() {
        return GraphicsItemManager.getInstance().getGridContainer().getGridItems();
    }

    private static FilterProperty property(int cell) {
        return cells().get(cell).getGpuFilter().getFilterProperty();
    }

    /**
     * A 3000 px width lets the list bind view holders for positions far enough along, such as 5
     * and 7.
     */
    private static RecyclerView laidOut(ImageEditActivity editor, int id) {
        return lay((RecyclerView) editor.findViewById(id), 3000, 200);
    }

    @Test
    public void pickedFilterAndItsStrengthReachThePhotos() throws Exception {
        ImageEditActivity editor = open(2, photo("filter-red.jpg", RED), photo("filter-blue.jpg", BLUE));
        click(tool(editor, 3));
        RecyclerView list = laidOut(editor, R.id.filter_list);
        assertTrue(list.isShown());
        List<FilterInfo> filters = FilterManager.loadFilters(editor);
        // The built-in filters, then the store entry
        assertEquals(filters.size() + 1, list.getAdapter().getItemCount());

        // From the tool bar the filter goes to every photo
        click(list.findViewHolderForAdapterPosition(2).itemView);
        FilterProperty vivid = filters.get(2).getFilterProperty();
        for (int cell = 0; cell < 2; cell++) {
            ISGPUFilter filter = cells().get(cell).getGpuFilter();
            assertEquals(2, filter.getFilterType());
            assertEquals(vivid.getSaturation(), filter.getFilterProperty().getSaturation(), 0.001f);
            assertEquals(vivid.getContrast(), filter.getFilterProperty().getContrast(), 0.001f);
        }
        assertEquals(filters.get(2).getName(), ((TextView) editor.findViewById(R.id.tv_filter_tip)).getText().toString());

        // A second tap on it opens the strength bar
        click(list.findViewHolderForAdapterPosition(2).itemView);
        View strength = editor.findViewById(R.id.strength_adjust_layout);
        assertTrue(strength.isShown());
        seek(strength.findViewById(R.id.filter_alpha_seekbar), 0.4f);
        settle();
        // The tolerance of 0.011 allows for the seek bar's step rounding when it is set to 0.4.
        assertEquals(0.4f, property(0).getAlpha(), 0.011f);
        assertEquals(0.4f, property(1).getAlpha(), 0.011f);

        click(editor.findViewById(R.id.btn_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageFilterFragment.class));
        assertEquals(2, cells().get(1).getGpuFilter().getFilterType());

        // From the photo menu it goes to the tapped photo only
        RectF second = new RectF(cells().get(1).getDisplayRect());
        // Tapping the middle of the second cell's display rect selects that photo for the menu
        // below.
        tap(editor.findViewById(R.id.item_view), second.centerX(), second.centerY());
        click(editor, R.id.btn_menu_filter);
        list = laidOut(editor, R.id.filter_list);
        click(list.findViewHolderForAdapterPosition(5).itemView);
        assertEquals(5, cells().get(1).getGpuFilter().getFilterType());
        // Cell 0 keeps filter 2 and its 0.4 strength; only the tapped cell changes to filter 5.
        assertEquals(2, cells().get(0).getGpuFilter().getFilterType());
        assertEquals(0.4f, property(0).getAlpha(), 0.011f);

        // Back to the original: nothing left to apply
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // Position 0 resets the cell to type 0 and leaves its property unmodified.
        assertEquals(0, cells().get(1).getGpuFilter().getFilterType());
        assertFalse(property(1).isModified());
    }

    /** The Apply button is tinted white: its word shows white on a clear ground, not a white box. */
    @Test
    public void applyButtonShowsItsWordInTheTint() throws Exception {
        ImageEditActivity editor = open(2, photo("apply-red.jpg", RED), photo("apply-blue.jpg", BLUE));
        click(tool(editor, 3));
        View apply = FragmentFactory.findFragment(editor, ImageFilterFragment.class).getView().findViewById(R.id.btn_apply);
        Bitmap drawn = Bitmap.createBitmap(apply.getWidth(), apply.getHeight(), Bitmap.Config.ARGB_8888);
        apply.draw(new Canvas(drawn));
        int clear = 0, white = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int pixel = drawn.getPixel(x, y);
                clear += pixel == 0 ? 1 : 0;
                // A pixel counts as white whatever its alpha, as long as its colour channels are
                // all 255. A fully zero pixel counts as clear.
                white += pixel != 0 && (pixel | 0xff000000) == Color.WHITE ? 1 : 0;
            }
        }
        // More than 50 white pixels and more than twice as many clear ones show the word drawn
        // over a transparent ground rather than a filled white box.
        assertTrue(clear + " " + white, white > 50 && clear > 2 * white);
    }

    @Test
    public void adjustToolsAndTintWriteIntoThePhotosFilter() throws Exception {
        ImageEditActivity editor = open(2, photo("adjust-red.jpg", RED), photo("adjust-blue.jpg", BLUE));
        click(tool(editor, 12));
        assertTrue(editor.findViewById(R.id.filter_adjust_layout).isShown());
        RecyclerView tools = laidOut(editor, R.id.tools_recycler_view);
        View bar = editor.findViewById(R.id.adjust_seekbar);

        // Lightness is the first tool: a quarter right of the centre is +0.5
        seek(bar, 0.75f);
        settle();
        assertEquals(0.5f, property(0).getBrightness(), 0.03f);
        // Contrast at the right end is 1.3; lightness stays
        click(tools.findViewHolderForAdapterPosition(1).itemView);
        seek(bar, 1f);
        settle();
        // The right end of the contrast bar gives 1.3. Reading cell 1 here and cell 0 later shows
        // that the adjust values go to both photos.
        assertEquals(1.3f, property(1).getContrast(), 0.001f);
        assertEquals(0.5f, property(1).getBrightness(), 0.03f);

        // Tint opens its own panel; a colour button tints the highlights at half intensity
        click(tools.findViewHolderForAdapterPosition(7).itemView);
        assertTrue(editor.findViewById(R.id.tint_adjust_layout).isShown());
        ViewGroup buttons = editor.findViewById(R.id.tint_color_buttons);
        click(buttons.getChildAt(3));
        assertNotEquals(0, property(0).getHighlightsTintColor());
        // Any non-transparent colour button sets a highlight tint colour at intensity 0.5.
        assertEquals(0.5f, property(0).getHighlightTint(), 0.001f);
        // The transparent button takes the tint off again
        click(buttons.getChildAt(0));
        // Child 0 clears both the tint colour and the intensity, and leaves the contrast at 1.3.
        assertEquals(0, property(0).getHighlightsTintColor());
        assertEquals(0f, property(0).getHighlightTint(), 0.001f);
        assertEquals(1.3f, property(0).getContrast(), 0.001f);
    }
}
