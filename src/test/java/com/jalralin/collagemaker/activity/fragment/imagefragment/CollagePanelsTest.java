/*
 * Exercises the collage panel's Layout, Border and Background tabs on a two-photo editor (red,
 * blue). It reads state both from the shared grid container and by rendering views to bitmaps. The
 * helpers reach the single GraphicsItemManager instance, so every check sees the same grid the
 * editor draws. The Background helpers reopen tool 4 and tap a category before picking a swatch.
 * Colours are then sampled at fractional positions of the background layer, and each value is
 * checked against the grid's mode and blur fields and the stored preferences.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The collage panel's tabs: layout templates, spacing and corners, and the background. */
@RunWith(RobolectricTestRunner.class)
public class CollagePanelsTest extends EditorRig {

    private static GridContainerItem grid() {
        return GraphicsItemManager.getInstance().getGridContainer();
    }

    /**
     * Copying the display rect into a new RectF fixes its values, so a "before" rect stays
     * comparable after the layout changes.
     */
    private static RectF cell(int index) {
        return new RectF(grid().getGridItems().get(index).getDisplayRect());
    }

    /** What the background layer under the photos shows. */
    private static Bitmap background(ImageEditActivity editor) {
        View view = editor.findViewById(R.id.background_view);
        // The bitmap takes the view's laid-out size, so it only has content after the editor has
        // been measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int backgroundAt(ImageEditActivity editor, float fx, float fy) {
        Bitmap bitmap = background(editor);
        // Fractions are scaled to width - 1 and height - 1 so that 1f lands on the last pixel. For
        // example, fx = 0.5 on a 1080-wide view gives x = 539.
        return bitmap.getPixel((int) (fx * (bitmap.getWidth() - 1)), (int) (fy * (bitmap.getHeight() - 1)));
    }

    /** Opens the Background tab and taps a category (Blur 1, White 2, Color 3, G1 4, H1 5). */
    private static void category(ImageEditActivity editor, int position) throws Exception {
        // Every category tap begins from the editor with no panel left from the previous step, and
        // then reopens the Background tab.
        editor.removeFragment(null);
        settle();
        click(tool(editor, 4));
        // Category positions follow the list given in the Javadoc above; position 0 is not used by
        // these tests.
        tapChild((RecyclerView) editor.findViewById(R.id.bg_recycleView), position);
        settle();
    }

    private static void pick(ImageEditActivity editor, int position) throws Exception {
        tapChild((RecyclerView) editor.findViewById(R.id.color_selector_recyclerview), position);
        settle();
    }

    private static void detailButton(ImageEditActivity editor, int id) throws Exception {
        // The Cancel and Apply buttons belong to the detail fragment that a category opens, not to
        // the tab list.
        ImageBackgroundFragment detail = FragmentFactory.findFragment(editor, ImageBackgroundFragment.class);
        click(detail.getView().findViewById(id));
    }

    @Test
    public void templateRearrangesTheCells() throws Exception {
        ImageEditActivity editor = open(2, photo("layout-red.jpg", RED), photo("layout-blue.jpg", BLUE));
        // Side by side at first
        assertTrue(cell(0).right < cell(1).left);
        click(tool(editor, 2));
        // The list is given a 1080×200 size so that the view holder at position 1 exists before it
        // is clicked.
        RecyclerView templates = lay((RecyclerView) editor.findViewById(R.id.templates_recyclerView), 1080, 200);
        click(templates.findViewHolderForAdapterPosition(1).itemView);
        click(editor.findViewById(R.id.grid_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageCollageFragment.class));

        // One above the other, the photos where their cells are, the template kept for two photos
        assertTrue(cell(0).bottom < cell(1).top);
        Bitmap shown = canvas(editor);
        assertTrue(near(RED, shown.getPixel((int) cell(0).centerX(), (int) cell(0).centerY())));
        assertTrue(near(BLUE, shown.getPixel((int) cell(1).centerX(), (int) cell(1).centerY())));
        // The stored template for two photos must be entry 1 of the row for two in
        // templateIdsByCount, the one that was tapped.
        assertEquals((int) ImageLayoutConfig.templateIdsByCount[2][1], AppPreferences.getTemplateDrawableId(editor, 2));
    }

    @Test
    public void spacingAndCornerRadiusFromTheBorderTab() throws Exception {
        ImageEditActivity editor = open(2, photo("border-red.jpg", RED), photo("border-blue.jpg", BLUE));
        click(tool(editor, 11));
        // Both bars are given a 1000×40 size so that drags along x map onto their progress.
        SeekBar space = lay((SeekBar) editor.findViewById(R.id.space_seekbar), 1000, 40);
        SeekBar radius = lay((SeekBar) editor.findViewById(R.id.border_seekbar), 1000, 40);
        assertTrue(radius.isShown());
        RectF before = cell(0);
        // A pixel just inside the top-left corner shows red while the radius is still unchanged.
        assertTrue(near(RED, canvas(editor).getPixel((int) before.left + 1, (int) before.top + 1)));

        drag(space, 500, 20, 900, 20);
        assertTrue(cell(0).left > before.left + 10);
        // Spacing is saved as progress / 10 (progress 50 would store 5.0). A wider spacing pushes
        // the first cell's left edge more than 10 px to the right.
        assertEquals(space.getProgress() / 10f, AppPreferences.getCollagePercentageBorder(editor), 0.001f);
        drag(radius, 10, 20, 900, 20);
        // Radius is saved as progress / 100, so progress 80 would store 0.8.
        assertEquals(radius.getProgress() / 100f, AppPreferences.getCollagePercentageRadius(editor), 0.001f);
        // The corner of the cell is cut round, its middle still shows the photo
        RectF rounded = cell(0);
        Bitmap shown = canvas(editor);
        // Once the corner is rounded, the canvas pixel at the cell's top-left inset is fully
        // transparent.
        assertEquals(0, Color.alpha(shown.getPixel((int) rounded.left + 1, (int) rounded.top + 1)));
        assertTrue(near(RED, shown.getPixel((int) rounded.centerX(), (int) rounded.centerY())));

        click(editor.findViewById(R.id.grid_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageCollageFragment.class));
    }

    @Test
    public void backgroundColourWhiteGradientPatternAndCancel() throws Exception {
        ImageEditActivity editor = open(2, photo("bg-red.jpg", RED), photo("bg-blue.jpg", BLUE));
        // At the start the background's top-middle pixel is white.
        assertEquals(Color.WHITE, backgroundAt(editor, 0.5f, 0f));

        // Color: the picked colour shows; Cancel puts white back
        category(editor, 3);
        RecyclerView colours = lay((RecyclerView) editor.findViewById(R.id.color_selector_recyclerview), 1080, 200);
        // The colour of swatch 2 is read from its view holder before the tap, so the rendered
        // background can be compared against it.
        int colour = Color.parseColor(((ColorSelectorAdapter.ColorViewHolder) colours.findViewHolderForAdapterPosition(2)).getColorView().getColor());
        pick(editor, 2);
        assertEquals(colour, backgroundAt(editor, 0.5f, 0f));
        detailButton(editor, R.id.btn_cancel);
        assertEquals(Color.WHITE, backgroundAt(editor, 0.5f, 0f));
        // Cancel restores the white background and leaves the grid in background mode 4.
        assertEquals(4, grid().getBackgroundMode());

        // Apply keeps it
        category(editor, 3);
        pick(editor, 2);
        detailButton(editor, R.id.btn_apply);
        assertEquals(colour, backgroundAt(editor, 0.5f, 0f));
        // Only Apply stores the picked colour under "ImageBGColor".
        assertEquals(colour, AppPreferences.getPreferences(editor).getInt("ImageBGColor", 0));

        // White at once from the list
        category(editor, 2);
        assertEquals(Color.WHITE, backgroundAt(editor, 0.5f, 0f));

        // A gradient runs from one colour to another
        category(editor, 4);
        pick(editor, 1);
        // The top-left and bottom-right corners differ, which shows a gradient rather than one
        // flat colour.
        assertNotEquals(backgroundAt(editor, 0f, 0f), backgroundAt(editor, 1f, 1f));
        assertEquals("G1", AppPreferences.getBackgroundId(editor, false));

        // A pattern fills it
        category(editor, 5);
        pick(editor, 0);
        // Picking a pattern switches the grid to background mode 16.
        assertEquals(16, grid().getBackgroundMode());
        assertNotEquals(Color.WHITE, backgroundAt(editor, 0.5f, 0.5f));
    }

    @Test
    public void patternTileBecomesTheBackgroundAndALaterBlurTheFirstPhoto() throws Exception {
        ImageEditActivity editor = open(2, photo("tile-red.jpg", RED), photo("tile-blue.jpg", BLUE));
        category(editor, 5);
        pick(editor, 1);
        // Swatch 1 of category H1 stores a pattern URI that ends in pattern_h1_02.
        assertTrue(AppPreferences.getBgPatternUri(editor, false).toString().endsWith("/pattern_h1_02"));
        assertEquals(0xff909ee5, backgroundAt(editor, 0.5f, 0f));
        category(editor, 1);
        // After a pattern, the Blur category keeps no blur URI of its own. The left-middle sample
        // near red shows that the first photo is the one used.
        assertNull(grid().getBlurBgUri());
        assertTrue(near(RED, backgroundAt(editor, 0.1f, 0.5f)));
    }

    @Test
    public void blurAndACustomPhotoFromThePicker() throws Exception {
        ImageEditActivity editor = open(2, photo("blur-red.jpg", RED), photo("blur-blue.jpg", BLUE));
        // Blur: the first photo, blurred, behind the collage
        category(editor, 1);
        // Blur puts the grid in background mode 2.
        assertEquals(2, grid().getBackgroundMode());
        assertTrue(near(RED, backgroundAt(editor, 0.1f, 0.5f)));

        // Tapped again it opens the blur editor: level and source photos, slot 0 = the picker
        tapChild((RecyclerView) editor.findViewById(R.id.bg_recycleView), 1);
        settle();
        SeekBar level = lay((SeekBar) editor.findViewById(R.id.blur_lever_seekBar), 1000, 40);
        // Dragging almost to the end of the bar sets blur level 4, and that level is saved as a
        // preference as well.
        drag(level, 500, 20, 990, 20);
        assertEquals(4, grid().getBlurLevel());
        assertEquals(4, AppPreferences.getImageBgBlurLevel(editor));

        // A fake gallery activity is registered so that the ACTION_PICK intent for images resolves
        // to something the editor can start.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        gallery.activityInfo.applicationInfo = new ApplicationInfo();
        gallery.activityInfo.applicationInfo.packageName = "gallery";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        RecyclerView sources = (RecyclerView) editor.findViewById(R.id.recyclerView_gallery_thumbnail);
        tapChild(sources, 0);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        // The picker came back without a photo: a hint, the blur stays
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(editor.getString(R.string.open_image_failed_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(near(RED, backgroundAt(editor, 0.1f, 0.5f)));

        // A chosen photo becomes the background
        String green = photo("blur-green.jpg", GREEN);
        tapChild(sources, 0);
        picker = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(green))));
        settle();
        settle();
        assertEquals(green, grid().getBlurBgUri().getPath());
        assertTrue(near(GREEN, backgroundAt(editor, 0.1f, 0.5f)));
        // The green photo only replaces the background: cell 0 still shows its own photo, not
        // green.
        assertFalse(near(GREEN, canvas(editor).getPixel((int) cell(0).centerX(), (int) cell(0).centerY())));
    }

    /** A photo picked for the blur background that cannot be read leaves no spinner over the editor. */
    @Test
    public void unreadablePickedPhotoHidesTheLoading() throws Exception {
        ImageEditActivity editor = open(2, photo("lost-red.jpg", RED), photo("lost-blue.jpg", BLUE));
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        gallery.activityInfo.applicationInfo = new ApplicationInfo();
        gallery.activityInfo.applicationInfo.packageName = "gallery";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        category(editor, 1);
        tapChild((RecyclerView) editor.findViewById(R.id.bg_recycleView), 1);
        settle();
        tapChild((RecyclerView) editor.findViewById(R.id.recyclerView_gallery_thumbnail), 0);
        // The content URI points at nothing that can be read, so the load fails after the progress
        // spinner has been shown.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/photos/1")));
        settle();
        assertFalse(editor.isProgressShowing());
    }
}
