/*
 * Robolectric tests of editing a placed body sticker (an EffectTextureItem) in ImageTattooFragment
 * and its colour panel. openPicker opens the editor on a red photo with tool 13 and fills the
 * editor and canvas fields. placeTattoo then places the first built-in tattoo through
 * TattooFragmentTest.pickTattoo and returns it from GraphicsManager. middle finds the picture's
 * centre from the corner handles. The merge checks map that point through the inverse of the
 * photo's matrix into photo pixels before Apply, because after Apply the tattoo exists only in the
 * photo's pixels. mergedWhereShown then saves and scales that point by the saved width over the
 * photo width.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing a placed body sticker (size, reshape, opacity, apply, cancel) and its colour. */
@RunWith(RobolectricTestRunner.class)
public class ImageTattooFragmentTest extends EditorRig {

    private ImageEditActivity editor;
    private View canvas;

    /** The editor on a red photo and the picker (tool 13). */
    private void openPicker() throws Exception {
        editor = open(32, photo("tattoo.jpg", RED));
        canvas = editor.findViewById(R.id.item_view);
        click(tool(editor, 13));
    }

    /** The editor on a red photo, the picker (tool 13), the first built-in tattoo placed. */
    private EffectTextureItem placeTattoo() throws Exception {
        openPicker();
        TattooFragmentTest.pickTattoo(editor, 0);
        return GraphicsManager.getTattooItem();
    }

    /** The canvas point where the middle of the tattoo's picture (dark, opaque) lies now: its corners' mean. */
    private static float[] middle(EffectTextureItem tattoo) {
        // The order is top-left, top-right, bottom-right, bottom-left; the mean does not depend on
        // it.
        RectF[] corners = {tattoo.getTopLeftCornerRect(), tattoo.getTopRightCornerRect(),
                tattoo.getBottomRightCornerRect(), tattoo.getBottomLeftCornerRect()};
        float[] p = new float[2];
        for (RectF corner : corners) {
            // Each centre adds a quarter; for example, corners at x 0, 100, 100 and 0 give 50.
            p[0] += corner.centerX() / 4;
            p[1] += corner.centerY() / 4;
        }
        return p;
    }

    /** The tattoo's pixel at a canvas point, drawn as the save draws it. */
    private static int rendered(EffectTextureItem tattoo, float[] p) {
        // Rendered afresh on each call, so the pixel reflects the tattoo's current settings.
        return render(tattoo).getPixel(Math.round(p[0]), Math.round(p[1]));
    }

    private static float[] centre(RectF r) {
        return new float[]{r.centerX(), r.centerY()};
    }

    /** The size bar turns it, a reshape handle moves one corner, opacity 50 %; Apply draws it half-transparent into the photo. */
    @Test
    public void sizeReshapeOpacityThenApplyMergesIntoThePhoto() throws Exception {
        EffectTextureItem tattoo = placeTattoo();
        float[] m = new float[9];
        // A drag along the size bar from x 200 to 160.
        drag(editor.findViewById(R.id.rotate_scalebar), 200, 10, 160, 10);
        tattoo.getMatrix().getValues(m);
        // A non-zero MSKEW_Y shows the matrix was turned, not only scaled.
        assertNotEquals(0f, m[Matrix.MSKEW_Y], 0.01f);

        click(editor.findViewById(R.id.btn_tattoo_reshape));
        float[] topLeft = centre(tattoo.getTopLeftCornerRect());
        float[] corner = centre(tattoo.getBottomRightCornerRect());
        // The bottom-right handle is dragged 20 right and 30 down; it must follow within 1 px
        // while the top-left handle stays put.
        drag(canvas, corner[0], corner[1], corner[0] + 20, corner[1] + 30);
        assertArrayEquals(new float[]{corner[0] + 20, corner[1] + 30}, centre(tattoo.getBottomRightCornerRect()), 1f);
        assertArrayEquals(topLeft, centre(tattoo.getTopLeftCornerRect()), 0.01f);

        click(editor.findViewById(R.id.btn_tattoo_opacity));
        seek(editor.findViewById(R.id.tattoo_opacity_seekbar), 0.5f);
        // Opacity follows the bar's position, within 0.05.
        assertEquals(0.5f, tattoo.getAlpha(), 0.05f);

        GridImageItem photo = GraphicsManager.getSelectedItem();
        // The photo's URI before Apply; Apply must write a new file.
        Uri before = photo.getOrgUri();
        float[] p = middle(tattoo);
        Matrix toPhoto = new Matrix();
        photo.getMatrix().invert(toPhoto);
        // The tattoo's middle in the photo's own pixel coordinates, taken while the tattoo still
        // exists.
        toPhoto.mapPoints(p);
        click(editor.findViewById(R.id.btn_tattoo_apply));
        assertTrue(GraphicsManager.getEffectItems().isEmpty());
        assertNull(FragmentFactory.findFragment(editor, ImageTattooFragment.class));
        assertNotEquals(before, photo.getOrgUri());
        Bitmap merged = BitmapFactory.decodeFile(photo.getOrgUri().getPath());
        int half = merged.getPixel(Math.round(p[0]), Math.round(p[1]));
        // Dark at half opacity over red gives a red channel about halfway, between 90 and 190,
        // with green still low; the hex value is the failure message.
        assertTrue(Integer.toHexString(half), Color.red(half) > 90 && Color.red(half) < 190 && Color.green(half) < 60);
        // A pixel near the bottom-left corner, away from the tattoo, is still red.
        assertTrue(near(RED, merged.getPixel(2, merged.getHeight() - 3)));
    }

    /** A second tattoo added with Add (its pack sets needMultiply) follows the size tool: a drag moves it. */
    @Test
    public void tattooAddedWithAddFollowsTheSelectedTool() throws Exception {
        placeTattoo();
        click(editor.findViewById(R.id.btn_add_tattoo));
        TattooFragmentTest.pickTattoo(editor, 1);
        EffectTextureItem second = GraphicsManager.getTattooItem();
        float[] p = middle(second);
        // A 60 px drag to the right, starting at the second tattoo's middle; it must move the
        // tattoo by more than 40 px.
        drag(canvas, p[0], p[1], p[0] + 60, p[1]);
        assertTrue(middle(second)[0] > p[0] + 40);
    }

    /** Two fingers zoom the photo and the tattoo together; Apply keeps the tattoo where it was shown on the photo. */
    @Test
    public void zoomedTattooIsMergedWhereItIsShown() throws Exception {
        EffectTextureItem tattoo = placeTattoo();
        // A two-finger gesture low and to the right on the canvas, away from the tattoo.
        pinch(canvas, canvas.getWidth() * 0.8f, canvas.getHeight() * 0.8f, 40, 70);
        mergedWhereShown(tattoo);
    }

    /** Two fingers on the photo in the picker, before any tattoo; the tattoo placed then is merged where it is shown. */
    @Test
    public void tattooPlacedAfterAPinchInThePickerIsMergedWhereItIsShown() throws Exception {
        openPicker();
        pinch(canvas, canvas.getWidth() * 0.8f, canvas.getHeight() * 0.8f, 40, 70);
        TattooFragmentTest.pickTattoo(editor, 0);
        mergedWhereShown(GraphicsManager.getTattooItem());
    }

    /** One finger on the photo below the tattoo; Apply keeps the tattoo where it is shown on the photo. */
    @Test
    public void dragOnThePhotoBesideTheTattooMergesItWhereItIsShown() throws Exception {
        EffectTextureItem tattoo = placeTattoo();
        // A vertical drag in the middle column from 80 % to 40 % of the canvas height, below the
        // tattoo.
        drag(canvas, canvas.getWidth() / 2f, canvas.getHeight() * 0.8f, canvas.getWidth() / 2f, canvas.getHeight() * 0.4f);
        mergedWhereShown(tattoo);
    }

    /** Apply, Save: the saved JPEG is dark where the tattoo's middle was shown on the photo, red beside it. */
    private void mergedWhereShown(EffectTextureItem tattoo) throws Exception {
        GridImageItem photo = GraphicsManager.getSelectedItem();
        float[] p = middle(tattoo);
        Matrix toPhoto = new Matrix();
        photo.getMatrix().invert(toPhoto);
        toPhoto.mapPoints(p);
        // 25 and 15 photo pixels off the middle, a point expected beside the tattoo and so red.
        float[] out = {p[0] + 25, p[1] + 15};
        click(editor.findViewById(R.id.btn_tattoo_apply));
        Bitmap picture = saved(editor);
        // Maps photo pixels to saved pixels; for example, a photo 1000 wide saved 500 wide gives k
        // = 0.5.
        float k = picture.getWidth() / (float) photo.getWidth();
        // A red channel under 90 means the dark tattoo is there.
        assertTrue(Color.red(picture.getPixel(Math.round(p[0] * k), Math.round(p[1] * k))) < 90);
        assertTrue(near(RED, picture.getPixel(Math.round(out[0] * k), Math.round(out[1] * k))));
    }

    /** Back once only warns; Back again within 3 s cancels: the tattoo is gone and the photo untouched. */
    @Test
    public void backTwiceCancels() throws Exception {
        placeTattoo();
        Uri before = GraphicsManager.getSelectedItem().getOrgUri();
        editor.onBackPressed();
        settle();
        // The first Back only shows the exit tip, and the tattoo stays.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, GraphicsManager.getEffectItems().size());
        // Pressed again straight after the first, well inside the time window.
        editor.onBackPressed();
        settle();
        assertTrue(GraphicsManager.getEffectItems().isEmpty());
        assertNull(FragmentFactory.findFragment(editor, ImageTattooFragment.class));
        // An unchanged URI means nothing was merged into the photo.
        assertEquals(before, GraphicsManager.getSelectedItem().getOrgUri());
    }

    /** The tattoo's edit handle opens the colour panel; brightness lightens it, recover undoes, apply keeps it. */
    @Test
    public void colourPanelAdjustsTheTattoo() throws Exception {
        EffectTextureItem tattoo = placeTattoo();
        // The bottom-left handle is the edit handle; tapping its centre opens the colour panel.
        float[] edit = centre(tattoo.getBottomLeftCornerRect());
        tap(canvas, edit[0], edit[1]);
        ImageTattooColorFragment colour = FragmentFactory.findFragment(editor, ImageTattooColorFragment.class);
        assertNotNull(colour);
        float[] p = middle(tattoo);
        int original = Color.red(rendered(tattoo, p));
        // A red channel under 60 keeps the doubled value below 120, far from clipping at 255, so
        // the doubling check is exact.
        assertTrue(original < 60);

        click(colour.getView().findViewById(R.id.btn_tattoo_brightness));
        seek(colour.getView().findViewById(R.id.tattoo_color_seekbar), 1f);
        // Full brightness doubles the red channel, within 3.
        assertEquals(2 * original, Color.red(rendered(tattoo, p)), 3);
        click(editor.findViewById(R.id.btn_recover));
        // Recover brings back the original, within 1.
        assertEquals(original, Color.red(rendered(tattoo, p)), 1);

        // Brightness is raised again so Apply has a change to keep.
        seek(colour.getView().findViewById(R.id.tattoo_color_seekbar), 1f);
        click(colour.getView().findViewById(R.id.btn_tattoo_color_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageTattooColorFragment.class));
        // middle is taken again after Apply; the brightened colour must outlast the panel.
        assertEquals(2 * original, Color.red(rendered(tattoo, middle(tattoo))), 3);
    }
}
