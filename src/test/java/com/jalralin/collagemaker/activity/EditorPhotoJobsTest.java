/*
 * Drives whole photo jobs through the editor and judges them by pixels: the rig's canvas draws the
 * item view to a bitmap, or saved reads the written JPEG back, and colourAt snaps sampled points
 * to the test colours. Photos come from the rig's photo, corner and stripes helpers. The gallery
 * picker reads them from MediaRows, which mediaStore registers before the editor opens. Results
 * are read through GraphicsManager's static item count and file paths, which the rig's reset
 * clears between tests. Crop, the camera and the result page are separate activities, so each test
 * catches the intent the editor starts and starts the next screen from it.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBodyFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Editor jobs on the photos: loading, crop, adding from the picker and the camera,
 * replacing, body shaping. Outcomes are read from the canvas (ItemView) pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPhotoJobsTest extends EditorRig {

    /**
     * The running test's Robolectric application, used for its cache folder, package manager,
     * content resolver and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps at fraction fx of the canvas width, halfway down. In the two-photo layout 0.25 lands on
     * the left photo and 0.75 on the right.
     */
    private static void tapCanvas(ImageEditActivity editor, float fx) throws InterruptedException {
        View view = editor.findViewById(R.id.item_view);
        tap(view, fx * view.getWidth(), view.getHeight() / 2f);
    }

    /** The colour at a fraction of the width (half the height), as one of the test colours. */
    private static int colourAt(Bitmap canvas, float fx) {
        // Samples the middle row at fraction fx of the width; 0.5 of a 200-wide bitmap reads
        // column 100.
        int c = canvas.getPixel((int) (fx * canvas.getWidth()), canvas.getHeight() / 2);
        for (int colour : new int[]{RED, BLUE, GREEN}) {
            // A pixel matches a test colour when its summed channel distance is below 90. For
            // example, red read back from a JPEG as (250, 4, 6) gives 5 + 4 + 6 = 15 and returns
            // RED. Any two test colours are 510 apart, so at most one can match. An unmatched
            // pixel is returned raw, so a failing assertEquals prints the real colour.
            if (Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
                    + Math.abs(Color.blue(c) - Color.blue(colour)) < 90) {
                return colour;
            }
        }
        return c;
    }

    /** The device's media store (no provider under Robolectric): these photos, newest first. */
    public static final class MediaRows extends ContentProvider {
        /**
         * Set by mediaStore and read on every query. It is static because Robolectric creates the
         * provider instance itself.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds the path, then 1000 - i, so the first path gets the highest value.
            // MatrixCursor needs each row's length to equal the projection's, so the query must
            // ask for exactly two columns, path first. Selection, arguments and sort order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                cursor.addRow(new Object[]{paths[i], 1000 - i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as loaded; it keeps no state beyond paths.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes do nothing here: insert returns no uri, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void mediaStore(String... paths) {
        // The paths are stored, then the provider is registered under the media store's authority,
        // so every query from then on reads this list. The field is not cleared between tests, so
        // each test that opens the gallery calls this first.
        MediaRows.paths = paths;
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    static GridView galleryGrid(ImageEditActivity editor) {
        // Expects the gallery panel to be open already, after tool 10 or btn_gallery.
        return FragmentFactory.findFragment(editor, ImageGalleryFragment.class).getView().findViewById(R.id.gridView);
    }

    @Test
    public void editorLoadsOnePhotoOrSeveralAndLeavesWhenThePhotoIsGone() throws Exception {
        ImageEditActivity editor = open(32, photo("one.jpg", GREEN));
        // Mode 32 with one path gives one grid item, green in the middle, and no other screen
        // started.
        assertEquals(1, GraphicsManager.getGridImageItemSize());
        assertEquals(GREEN, colourAt(canvas(editor), 0.5f));
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor = open(2, photo("left.jpg", RED), photo("right.jpg", BLUE));
        // In mode 2 the two photos sit side by side in path order, so the quarter points read red,
        // then blue.
        assertEquals(2, GraphicsManager.getGridImageItemSize());
        assertEquals(RED, colourAt(canvas(editor), 0.25f));
        assertEquals(BLUE, colourAt(canvas(editor), 0.75f));

        // A photo deleted before the editor opens: back to the picker with a hint.
        editor = open(32, new File(app.getCacheDir(), "deleted.jpg").getAbsolutePath());
        // The path is never written, so the editor finds no photo. It starts MainActivity with the
        // same mode extra, shows the hint toast and finishes.
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(32, home.getIntExtra("EXTRA_KEY_MODE", 0));
        assertEquals(app.getString(R.string.no_images_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    /** A photo from the Downloads provider, whose document ids are not plain numbers on newer systems, opens. */
    @Test
    public void editorLoadsAPhotoFromTheDownloadsProvider() throws Exception {
        // The provider's ResolveInfo is registered for the documents provider interface, so the
        // package manager lists this authority as a documents provider.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12");
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.packageName = "com.android.providers.downloads";
        downloads.providerInfo.name = "com.android.providers.downloads.DownloadStorageProvider";
        downloads.providerInfo.authority = picked.getAuthority();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        File photo = new File(photo("download.jpg", BLUE));
        // The resolver serves the blue JPEG's bytes for the picked uri, opening a new stream each
        // time. The supplier cannot throw FileNotFoundException, so it is wrapped in an unchecked
        // exception.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // The uri's string form goes in as the path, and the editor must load one blue item from
        // it.
        ImageEditActivity editor = open(32, picked.toString());
        assertEquals(1, GraphicsManager.getGridImageItemSize());
        assertEquals(BLUE, colourAt(canvas(editor), 0.5f));
    }

    /** The Crop button, the crop screen's frame dragged to keep the right half (of a landscape photo), Apply or Cancel. */
    static Intent cropAndReturn(ImageEditActivity editor, View button, boolean apply) throws Exception {
        // Pressing Crop starts ImageCropActivity and finishes the editor. The editor passed in is
        // therefore done afterwards, and the caller opens a new one from the returned intent.
        click(button);
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // The crop screen's content root is laid out at 320x470. Child 0 is the frame view and
        // child 1 the button bar, where index 1 is Apply and index 0 Cancel.
        ViewGroup root = lay((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0), 320, 470);
        // The photo fills the 320x420 frame view's width, its middle at y 210: its top-left corner.
        BitmapFactory.Options photo = new BitmapFactory.Options();
        photo.inJustDecodeBounds = true;
        // ORG_FILE_PATH holds a uri string. Only the file's bounds are decoded, to get the photo's
        // shape.
        BitmapFactory.decodeFile(Uri.parse(crop.getStringExtra("ORG_FILE_PATH")).getPath(), photo);
        // Scaled to 320 wide, the photo is 320*h/w tall and centred at y 210, so its top edge sits
        // at 210 - 160*h/w. For 200x150 that is 210 - 120 = 90. Dragging from (0, 90) to (160, 90)
        // moves the frame's top-left corner to mid-width, leaving the right half framed.
        float top = 210 - 160f * photo.outHeight / photo.outWidth;
        drag(root.getChildAt(0), 0, top, 160, top);
        ((ViewGroup) root.getChildAt(1)).getChildAt(apply ? 1 : 0).performClick();
        assertTrue(cropper.isFinishing());
        // The intent the cropper starts on leaving, which carries the crop result back to a new
        // editor.
        return shadowOf(cropper).getNextStartedActivity();
    }

    @Test
    public void cropKeepsTheFramedPartAndCancelKeepsThePhoto() throws Exception {
        // A 200x150 picture with 100-pixel stripes: a red left half and a blue right half.
        String photo = stripes("halves.png", 200, 150, 100);
        ImageEditActivity editor = open(32, photo);
        // Tool 9 is the Crop button. Cancel returns FROM_CROP with no CROP_FILTER, and the
        // reopened editor still shows both halves.
        Intent back = cropAndReturn(editor, tool(editor, 9), false);
        assertTrue(back.getBooleanExtra("FROM_CROP", false));
        assertNull(back.getParcelableExtra("CROP_FILTER"));
        editor = open(back);
        assertEquals(RED, colourAt(canvas(editor), 0.2f));
        assertEquals(BLUE, colourAt(canvas(editor), 0.8f));

        back = cropAndReturn(editor, tool(editor, 9), true);
        // Apply keeps the original path as the only entry in the list.
        assertEquals(asList(photo), back.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        // The process keeps the home screen's Edit mode (the rig's open takes it from the intent)
        editor = open(back.putExtra("EXTRA_KEY_MODE", 32));
        // After Apply both sample points read blue, because the kept right half fills the canvas.
        assertEquals(BLUE, colourAt(canvas(editor), 0.2f));
        assertEquals(BLUE, colourAt(canvas(editor), 0.8f));
        // The canvas and the saved picture take the 2:3 part's shape, blue to its corners
        View shown = editor.findViewById(R.id.item_view);
        // The right half of 200x150 is 100x150, so width over height is 2/3. The canvas is allowed
        // 0.02 of slack and the saved JPEG 0.01.
        assertEquals(2 / 3f, shown.getWidth() / (float) shown.getHeight(), 0.02f);
        Bitmap picture = saved(editor);
        assertEquals(2 / 3f, picture.getWidth() / (float) picture.getHeight(), 0.01f);
        // Corners are sampled 8 pixels in from each edge (x = width - 9 on the right). The
        // bottom-right corner is not sampled.
        int w = picture.getWidth() - 9, h = picture.getHeight() - 9;
        assertTrue(near(BLUE, picture.getPixel(8, 8)) && near(BLUE, picture.getPixel(w, 8)) && near(BLUE, picture.getPixel(8, h)));

        // The crop belongs to that photo: the next photo opened shows whole.
        editor = open(32, stripes("halves2.png", 200, 100, 100));
        assertEquals(RED, colourAt(canvas(editor), 0.2f));
        assertEquals(BLUE, colourAt(canvas(editor), 0.8f));
    }

    @Test
    public void addPhotosFromThePickerAndTheCamera() throws Exception {
        String red = photo("add-red.jpg", RED);
        String blue = photo("add-blue.jpg", BLUE);
        // Blue is listed first, so it gets the higher order value. Grid cell 0 is the camera, cell
        // 1 blue and cell 2 red.
        mediaStore(blue, red);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registered so that the image capture action resolves to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        ImageEditActivity editor = open(2, red);
        click(tool(editor, 10));
        GridView grid = galleryGrid(editor);
        // "/Recent": the camera cell, then the media store's photos newest first.
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 1 is the blue photo; it is appended after the red one already on the canvas.
        grid.performItemClick(null, 1, 1);
        settle();
        assertEquals(asList(red, blue), GraphicsManager.getFilePaths());

        // The camera: its app writes the shot where it is told, and the shot is added.
        grid.performItemClick(null, 0, 0);
        // The camera cell starts the capture intent for a result. Its EXTRA_OUTPUT uri is where
        // the shot must be written.
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A 160x120 green JPEG is written through the content resolver to that uri, as a camera
        // app would, before RESULT_OK is delivered.
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREEN);
        try (OutputStream out = app.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(3, GraphicsManager.getGridImageItemSize());
        // The third path is the shot's file. Decoding it must give green, which shows that what
        // was written to the output uri was added.
        assertEquals(GREEN, colourAt(BitmapFactory.decodeFile(GraphicsManager.getFilePaths().get(2)), 0.5f));
        // The camera left without a shot: nothing is added.
        grid.performItemClick(null, 0, 0);
        // RESULT_CANCELED for the new capture request leaves the item count at three.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(3, GraphicsManager.getGridImageItemSize());

        // Apply closes the picker; the photos on the canvas take taps again (the cell's menu opens).
        click(FragmentFactory.findFragment(editor, ImageGalleryFragment.class).getView().findViewById(R.id.btn_apply));
        // After Apply the gallery fragment is gone, and a tap in the middle of the canvas opens
        // the collage menu.
        assertNull(FragmentFactory.findFragment(editor, ImageGalleryFragment.class));
        tapCanvas(editor, 0.5f);
        assertTrue(editor.findViewById(R.id.collage_menu_layout).isShown());
    }

    @Test
    public void afterAPhotoIsAddedSaveStillWorks() throws Exception {
        // A single blue photo in the media store, so grid cell 1 is that photo.
        mediaStore(photo("more-blue.jpg", BLUE));
        ImageEditActivity editor = open(2, photo("more-red.jpg", RED));
        click(tool(editor, 10));
        galleryGrid(editor).performItemClick(null, 1, 1);
        settle();
        click(FragmentFactory.findFragment(editor, ImageGalleryFragment.class).getView().findViewById(R.id.btn_apply));
        // The JPEG saved after the add reads red at the left quarter and blue at the right.
        Bitmap picture = saved(editor);
        assertEquals(RED, colourAt(picture, 0.25f));
        assertEquals(BLUE, colourAt(picture, 0.75f));
    }

    @Test
    public void replaceTheTappedPhoto() throws Exception {
        // A single green photo in the media store, at grid cell 1.
        mediaStore(photo("rep-green.jpg", GREEN));
        ImageEditActivity editor = open(2, photo("rep-red.jpg", RED),
                photo("rep-blue.jpg", BLUE));
        // The tap selects the left (red) photo and shows btn_gallery. The pick then replaces that
        // photo instead of adding one, so the count stays 2 and only the left side turns green.
        tapCanvas(editor, 0.25f);
        assertTrue(editor.findViewById(R.id.btn_gallery).isShown());
        click(editor.findViewById(R.id.btn_gallery));
        galleryGrid(editor).performItemClick(null, 1, 1);
        settle();
        assertEquals(2, GraphicsManager.getGridImageItemSize());
        assertEquals(GREEN, colourAt(canvas(editor), 0.25f));
        assertEquals(BLUE, colourAt(canvas(editor), 0.75f));
    }

    /** Pixels in rows y0..y1 of a 200-wide picture not in the 10-pixel stripe drawn there. */
    private static int stripesMoved(Bitmap photo, int y0, int y1) {
        // Scans rows y0 to y1 - 1 across 200 columns. Column x should be red when x / 10 is even.
        // A pixel counts as moved when red > blue disagrees with that: for example, x = 15 lies in
        // stripe 1, expects blue, and counts if it reads red. The caller scales the picture to 200
        // wide first.
        int moved = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < 200; x++) {
                int c = photo.getPixel(x, y);
                moved += (Color.red(c) > Color.blue(c)) != (x / 10 % 2 == 0) ? 1 : 0;
            }
        }
        return moved;
    }

    @Test
    public void bodyShapingWarpsUndoesRedoesAndApplies() throws Exception {
        // A 200x300 picture with 10-pixel stripes, so stripesMoved can check it pixel by pixel.
        String original = stripes("stripes.png", 200, 300, 10);
        // The Body tool opens the panel; Apply with nothing reshaped only closes it.
        ImageEditActivity editor = open(32, original);
        click(tool(editor, 14));
        // Tool 14 opens ImageBodyFragment. Apply with no change closes it and leaves the path list
        // at the original file.
        assertNotNull(FragmentFactory.findFragment(editor, ImageBodyFragment.class));
        click(editor.findViewById(R.id.btn_tattoo_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageBodyFragment.class));
        assertEquals(asList(original), GraphicsManager.getFilePaths());

        // The Breast function opens the editor on its tool; the strength bar reshapes the photo.
        editor = open(64, original);
        // Mode 64 opens the editor with the body panel already added, so the test finds it instead
        // of opening it with a tool.
        ImageBodyFragment body = FragmentFactory.findFragment(editor, ImageBodyFragment.class);
        Bitmap before = canvas(editor);
        click(body.getView().findViewById(R.id.btn_adjust));
        View bar = body.getView().findViewById(R.id.body_seekbar);
        // btn_adjust picks the reshaping tool. The bar is then dragged from its middle to 95% of
        // its width, and the canvas must change.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.95f, bar.getHeight() / 2f);
        Bitmap shaped = canvas(editor);
        assertFalse(before.sameAs(shaped));
        // Undo and redo step through the warp.
        click(body.getView().findViewById(R.id.doodle_undo));
        // sameAs compares every pixel, so undo must restore the canvas exactly and redo must
        // reproduce the warped one exactly.
        assertTrue(before.sameAs(canvas(editor)));
        click(body.getView().findViewById(R.id.doodle_redo));
        assertTrue(shaped.sameAs(canvas(editor)));

        // Apply: the photo goes on from a saved file, bulged in its upper part only, shown whole.
        click(editor.findViewById(R.id.btn_tattoo_apply));
        assertNull(FragmentFactory.findFragment(editor, ImageBodyFragment.class));
        // After Apply the first path is a new file. It is decoded from its uri path and scaled
        // back to 200x300 so the stripe positions line up.
        String saved = GraphicsManager.getFilePaths().get(0);
        assertNotEquals(original, saved);
        Bitmap warped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Uri.parse(saved).getPath()), 200, 300, true);
        // More than 100 pixels must have moved in the top half, and none in rows 200 to 299.
        assertTrue(stripesMoved(warped, 0, 150) > 100);
        assertEquals(0, stripesMoved(warped, 200, 300));
        Bitmap after = canvas(editor);
        for (float fy : new float[]{0.05f, 0.95f}) {
            // Left of the centre: the watermark sits bottom right.
            int px = after.getPixel(after.getWidth() * 2 / 5, (int) (fy * after.getHeight()));
            // Green below 100 with red plus blue above 200 means a red or blue stripe. So at two
            // fifths of the width, the photo reaches 5% from the top and 5% from the bottom.
            assertTrue(Color.green(px) < 100 && Color.red(px) + Color.blue(px) > 200);
        }
    }

    @Test
    public void slimShowsItsBarTakesTheWholeBarAndNoToolLeavesABand() throws Exception {
        // Mode 16 opens straight on the body panel, with Apply and Cancel showing.
        ImageEditActivity editor = open(16, stripes("slim.png", 200, 300, 10));
        assertTrue(editor.findViewById(R.id.btn_tattoo_apply).isShown());
        assertTrue(editor.findViewById(R.id.btn_tattoo_cancel).isShown());
        View body = FragmentFactory.findFragment(editor, ImageBodyFragment.class).getView();
        click(body.findViewById(R.id.btn_adjust));
        View bar = body.findViewById(R.id.body_seekbar);
        float y = bar.getHeight() / 2f;
        // The upper part of the bar still slims more
        drag(bar, bar.getWidth() / 2f, y, bar.getWidth() * 0.8f, y);
        Bitmap part = canvas(editor);
        // The second drag, from 80% to the full width, must still change the canvas.
        drag(bar, bar.getWidth() * 0.8f, y, bar.getWidth(), y);
        assertFalse(part.sameAs(canvas(editor)));
        // Then height at -50 and face at +50
        click(body.findViewById(R.id.btn_body_height));
        // Each drag starts at the bar's middle: to 0 for height, then to the full width for face.
        drag(bar, bar.getWidth() / 2f, y, 0, y);
        click(body.findViewById(R.id.btn_body_face));
        drag(bar, bar.getWidth() / 2f, y, bar.getWidth(), y);

        click(editor, R.id.btn_tattoo_apply);
        // Apply closes the panel and brings btn_save back.
        assertTrue(editor.findViewById(R.id.btn_save).isShown());
        // The saved picture keeps stripes out to its sides, top and bottom (no black band or notch)
        Bitmap picture = saved(editor);
        // m is 21/40 of the width. In a 200-wide picture that is 105, the middle of the 100 to 110
        // stripe.
        int w = picture.getWidth(), h = picture.getHeight(), m = w * 21 / 40; // m: mid-stripe by the centre
        // The points are the left and right edges at mid-height, then column m at 10 and 1 pixels
        // from the top and 10 from the bottom. Red plus blue over 200 means a stripe, not black.
        for (int[] p : new int[][]{{2, h / 2}, {w - 3, h / 2}, {m, 10}, {m, 1}, {m, h - 10}}) {
            int px = picture.getPixel(p[0], p[1]);
            assertTrue(Color.red(px) + Color.blue(px) > 200);
        }
    }

    /** The saved picture shows what the preview (background, canvas) shows across it: nothing shown saves dark. */
    private static void savedAsShown(ImageEditActivity editor) throws Exception {
        View view = editor.findViewById(R.id.preview_layout);
        // The preview layout is drawn into a bitmap of its own size, to be compared with the saved
        // JPEG at matching fractions.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        Bitmap picture = saved(editor);
        for (int i = 1; i < 10; i++) {
            for (int j = 1; j < 9; j++) { // the watermark lies below
                int c = shown.getPixel(i * shown.getWidth() / 10, j * shown.getHeight() / 10);
                // Transparent preview pixels must save black, near-red pixels red and near-blue
                // pixels blue. Anything else, such as a blend at an edge, gives 0 and is not
                // checked.
                int want = Color.alpha(c) == 0 ? Color.BLACK : near(RED, c) ? RED : near(BLUE, c) ? BLUE : 0;
                // The failure message names the grid point i,j of the sample.
                assertTrue(i + "," + j, want == 0 || near(want, picture.getPixel(i * picture.getWidth() / 10, j * picture.getHeight() / 10)));
            }
        }
    }

    @Test
    public void aSinglePhotoSavesAsShownAfterFingersOrRotateAndUntouchedWithoutADarkEdge() throws Exception {
        for (int mode : new int[]{32, 1}) {
            for (int gesture = 0; gesture < 3; gesture++) { // zoom x1.67 and pan 60 px, turn 20 degrees and zoom, Rotate 90
                // A corner photo, a blue top-left quarter on red, so a zoom, move or turn changes
                // where blue falls. Each run gets its own file name.
                ImageEditActivity editor = open(mode, corner("shown" + mode + gesture + ".jpg", BLUE, RED));
                if (mode == 1) { // the body panel opens first
                    click(editor, R.id.btn_tattoo_apply);
                }
                View view = editor.findViewById(R.id.item_view);
                if (gesture == 2) {
                    // A tap a quarter of the way down the canvas lands on the photo before Rotate
                    // is pressed.
                    tap(view, view.getWidth() / 2f, view.getHeight() / 4f);
                    click(editor, R.id.btn_rotate);
                } else {
                    // dx is 60 - gesture * 60: 60 for gesture 0 and 0 for gesture 1. The span goes
                    // from 60 to 100 or to 80, and the turn is gesture * 20 degrees.
                    pinch(view, view.getWidth() / 2f, view.getHeight() / 2f, 60, gesture == 0 ? 100 : 80, gesture * 20, 60 - gesture * 60);
                }
                savedAsShown(editor);
            }
        }
        // Untouched, the photo fills the JPEG to its edges (stripes red or blue, no dark row or column)
        for (int[] size : new int[][]{{300, 400}, {600, 200}, {300, 300}, {200, 600}}) {
            // Portrait, wide, square and tall stripe pictures, each saved untouched.
            Bitmap picture = saved(open(32, stripes("edges" + size[0] + ".png", size[0], size[1], 10)));
            int w = picture.getWidth(), h = picture.getHeight();
            for (int k = 0; k < 2 * (w + h); k++) {
                // k walks the border once. 0..w-1 is the top row, w..2w-1 the bottom row,
                // 2w..2w+h-1 the left column and the rest the right column, with y = (k - 2w) % h.
                // For 300x400, k = 650 reads the left column at y 50.
                int px = k < 2 * w ? picture.getPixel(k % w, k < w ? 0 : h - 1) : picture.getPixel(k < 2 * w + h ? 0 : w - 1, (k - 2 * w) % h);
                assertTrue(k + "", Color.red(px) + Color.blue(px) > 200);
            }
        }
    }
}
