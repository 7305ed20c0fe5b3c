/*
 * Shared harness for the editor tests. JUnit's before and after hooks wrap every test in reset and
 * close, so each test finds the app's static state as a new process would and leaves no activity
 * alive. photo, corner and stripes write pictures to the app's cache through save. open builds the
 * editor's intent, and start launches it under Robolectric, recording every controller in started
 * so destroy and close can tear them down. Touch helpers send synthetic MotionEvents and end with
 * settle, which moves the main looper clock and waits for background threads. canvas, render and
 * saved turn what the editor draws or writes into bitmaps the tests sample.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jyuj.sacdf.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app as the tests drive it: a fresh process (reset), test photos, the editor and other screens
 * started with their real intents, fingers on the views, and what the canvas shows.
 */
public class EditorRig {
    /**
     * Opaque, fully saturated ARGB test colours, far enough apart that JPEG error stays within
     * near's bound.
     */
    public static final int RED = 0xffff0000;
    public static final int BLUE = 0xff0000ff;
    public static final int GREEN = 0xff00ff00;
    /**
     * RequestThrottle key that press and reset clear, so one button press's throttle does not hold
     * back the next.
     */
    private static final String CLICK = "sclick:button-click";

    /**
     * Controllers of every activity started through start, oldest first. destroy removes them, and
     * because the list is static, close must empty it at the end of each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** A test class that extends the rig starts from reset() and ends with close(). */
    protected EditorRig() {
    }

    /**
     * Runs before every test of a subclass; final, so a subclass cannot override it.
     */
    @Before
    public final void resetRig() throws ReflectiveOperationException {
        reset();
    }

    @After
    public final void closeRig() throws ReflectiveOperationException {
        close();
    }

    /**
     * The app's statics as a new process finds them: they outlive each test's application (the suite
     * runs in one process). The bus keeps editors registered, the throttle a time of another test's
     * clock, FileProvider and the sticker cache another test's folders.
     */
    public static void reset() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{GraphicsItemManager.class, PhotoGridManager.class,
                CloudStoreManager.class, IabManager.class, EventBus.class}) {
            // Each singleton field is set to null by reflection. EventBus keeps its instance in
            // defaultInstance, the other classes in instance. A renamed field fails here with
            // NoSuchFieldException.
            Field single = type.getDeclaredField(type == EventBus.class ? "defaultInstance" : "instance");
            single.setAccessible(true);
            single.set(null, null);
        }
        // Puts GraphicsManager's session and flags back to their starting values: touch, drawing,
        // moving, selecting, swapping and dragging on, the special modes off.
        GraphicsManager.resetSession();
        GraphicsManager.setTempDir(null);
        GraphicsManager.setTranslucentImageItem(null);
        GraphicsManager.setFilterPreview(false);
        GraphicsManager.setSwapMode(false);
        GraphicsManager.setHairEditing(false);
        GraphicsManager.setTattooMode(false);
        GraphicsManager.setTouchEnabled(true);
        GraphicsManager.setDrawingEnabled(true);
        GraphicsManager.setMoveEnabled(true);
        GraphicsManager.setItemSelectable(true);
        GraphicsManager.setItemSwappable(true);
        GraphicsManager.setItemDraggable(true);
        StickerCacheManager.release();
        StickerCacheManager.releaseImageDownloader();
        AppStatus.setExiting(false);
        AppConfig.isSaveFromShare = false;
        AppConfig.currentContext = null;
        RequestThrottle.clearThrottle(CLICK);
        // FileProvider caches a path strategy per authority in the static sCache map. Clearing it
        // makes the next uri use this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Every test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void grantStorage() {
        // Grants storage read and write to the test application; open calls this before every
        // editor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A 200x150 JPEG of one colour in the app's cache. */
    public static String photo(String name, int color) throws Exception {
        // 200x150, a 4:3 landscape picture filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(bitmap, name);
    }

    /** A 200x150 JPEG of one colour with its top-left quarter in another. */
    public static String corner(String name, int corner, int rest) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(rest);
        Paint paint = new Paint();
        paint.setColor(corner);
        // The rectangle 0..100 by 0..75 is exactly the top-left quarter of 200x150.
        new Canvas(bitmap).drawRect(0, 0, 100, 75, paint);
        return save(bitmap, name);
    }

    /** A PNG of vertical stripes of this width, red then blue. */
    public static String stripes(String name, int width, int height, int stripe) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int x = 0; x < width; x += stripe) {
            // The stripe index x / stripe picks the colour, even red and odd blue. With stripe 10,
            // x 0 is red, 10 blue and 20 red. A last stripe wider than what remains is clipped by
            // the bitmap.
            paint.setColor(x / stripe % 2 == 0 ? RED : BLUE);
            new Canvas(bitmap).drawRect(x, 0, x + stripe, height, paint);
        }
        return save(bitmap, name);
    }

    /** The picture as a file in the app's cache (PNG or JPEG by the name); its absolute path. */
    public static String save(Bitmap bitmap, String name) throws Exception {
        // Written to the app's cache under this name, replacing any earlier file of that name.
        // Quality 95 only matters for JPEG, since PNG is lossless.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** The editor as the home screen starts it on these photos (the previous editor is destroyed). */
    public static ImageEditActivity open(int mode, String... paths) throws Exception {
        // The paths go in as a string list and the mode as an int, the two extras open(Intent)
        // reads.
        return open(new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("EXTRA_KEY_MODE", mode));
    }

    /** The editor started with this intent, storage granted, the photos loaded. */
    public static ImageEditActivity open(Intent intent) throws Exception {
        // The previous editor is destroyed first, so only one editor is alive. The edit mode comes
        // from the intent and is 0 when the extra is absent.
        destroy(ImageEditActivity.class);
        grantStorage();
        AppConfig.setEditMode(intent.getIntExtra("EXTRA_KEY_MODE", 0));
        return start(ImageEditActivity.class, intent);
    }

    /** An activity started with this intent and shown; close() destroys it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start, resume and visible. The controller is
        // recorded before settle, so close destroys it even if settling throws.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    private static void destroy(Class<?> type) {
        // Walks backwards so that removing index i does not skip an entry. isInstance lets
        // Activity.class match every screen. Each match is paused, stopped and destroyed in that
        // order.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i).get())) {
                started.remove(i).pause().stop().destroy();
            }
        }
    }

    /** The device turned (qualifiers such as "+land"); the started screens get the new configuration; then settle(). */
    public static void turn(String qualifiers) throws InterruptedException {
        // The new qualifiers apply to resources first, then every recorded controller gets a
        // configuration change.
        RuntimeEnvironment.setQualifiers(qualifiers);
        for (ActivityController<?> controller : started) {
            controller.configurationChange();
        }
        settle();
    }

    /** The screens this test started are destroyed, as the system does when the test ends; then reset(). */
    public static void close() throws ReflectiveOperationException {
        // Every recorded screen is destroyed, which empties started, and then the statics are
        // reset.
        destroy(Activity.class);
        reset();
    }

    /** Posted work and the loader threads finish; the clock moves 2 s. */
    public static void settle() throws InterruptedException {
        // Ten rounds of running the main looper while moving its clock 200 ms, with a 30 ms real
        // sleep in each. Results that background threads post during a sleep run in the next
        // round. The clock gains 2 s, and the call takes at least 300 ms of real time.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    /** A button press past the tap throttle; the work it posts for now runs. */
    public static void press(View view) {
        // The throttle is cleared so a press right after another still counts. idleMainLooper runs
        // the tasks already due without moving the clock.
        RequestThrottle.clearThrottle(CLICK);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A button press, then settle(). */
    public static void click(View view) throws InterruptedException {
        press(view);
        settle();
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        click(activity.findViewById(id));
    }

    /** The tool of this MenuAction type in the editor's bar. */
    public static View tool(ImageEditActivity editor, int type) {
        EditToolsMenuLayout menu = editor.findViewById(R.id.edit_tools_menu);
        // Tools are found by an Integer tag equal to type; returns null when no tool carries it.
        return menu.findViewWithTag(type);
    }

    /** Two fingers put down `from` apart across (x, y), spread to `to` apart and lifted; then settle(). */
    public static void pinch(View view, float x, float y, float from, float to) throws InterruptedException {
        pinch(view, x, y, from, to, 0, 0);
    }

    /** As pinch, the fingers also turned by `degrees` (clockwise) and moved `dx` to the right. */
    public static void pinch(View view, float x, float y, float from, float to, float degrees, float dx)
            throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Pointer index 1 goes into the action's index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down where fingers places pointer 0 at zero degrees, half the
        // start span left of (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from, 0));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, x + dx, y, to, degrees));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | second, x + dx, y, to, degrees));
        // All events share down time t. The last finger lifts 100 ms later, at pointer 0's end
        // point when degrees is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx - to / 2, y, 0));
        settle();
    }

    private static MotionEvent fingers(long down, int action, float x, float y, float span, float degrees) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointers 0 and 1 sit on either side of (x, y), half the span away along the angle.
        // Screen y grows downward, so positive degrees turn clockwise. For span 100 at 20 degrees,
        // dx ≈ 47.0 and dy ≈ 17.1.
        float dx = span / 2 * (float) Math.cos(Math.toRadians(degrees));
        float dy = span / 2 * (float) Math.sin(Math.toRadians(degrees));
        at[0].x = x - dx;
        at[1].x = x + dx;
        at[0].y = y - dy;
        at[1].y = y + dy;
        // Two pointers, no meta or button state, precision 1, and device, edge flags, source and
        // flags all 0. The event time is the current uptime.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public static void tap(View view, float x, float y) throws InterruptedException {
        // With the same start and end point, drag sends only the down and up events.
        drag(view, x, y, x, y);
    }

    /** A finger put down at (x0, y0), moved in five steps to (x1, y1) and lifted; then settle(). */
    public static void drag(View view, float x0, float y0, float x1, float y1) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves 10 ms apart, each a fifth of the way further. From (0, 90) to (160, 90) they
        // land at x 32, 64, 96, 128 and 160. A zero-length drag skips them, and the up comes at t
        // + 60.
        for (int i = 1; i <= 5 && (x0 != x1 || y0 != y1); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    /** Lays the view out at this size, as its window would. */
    public static <T extends View> T lay(T view, int width, int height) {
        // EXACTLY specs force this size regardless of layout params; layout then places the view
        // at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** Taps the middle of a child of a list (laid out at 1080x1200 first). */
    public static void tapChild(ViewGroup list, int index) throws InterruptedException {
        View child = lay(list, 1080, 1200).getChildAt(index);
        // After layout the child's centre is in the list's coordinates, so the tap is sent to the
        // list, not to the child.
        tap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    /** A finger drags a SeekBarWithTextView's bar (laid out 1000 wide) to this fraction of its track. */
    public static void seek(View seekBarWithText, float fraction) throws InterruptedException {
        View bar = lay(seekBarWithText.findViewById(R.id.seekbar), 1000, 40);
        // The track is the width minus padding, so fraction 0 is the track's left end and 1 its
        // right end. With 20 px of padding on each side, 0.25 lands at 20 + 960 * 0.25 = 260. The
        // drag starts at the middle of the bar.
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getPaddingLeft() + track * fraction, bar.getHeight() / 2f);
    }

    /** The fragment of this class in the manager or inside one of its fragments, or null. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth-first: a fragment of the class is returned before its children are searched,
            // and other fragments are searched inside only when they are added.
            T found = type.isInstance(fragment) ? type.cast(fragment)
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the editor's canvas (ItemView) shows. */
    public static Bitmap canvas(ImageEditActivity editor) {
        View view = editor.findViewById(R.id.item_view);
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The item drawn alone, as the save draws it, on a bitmap of the picture's layout size. */
    public static Bitmap render(GraphicsItem item) {
        GridContainerItem grid = GraphicsManager.getGridContainer();
        // Sized to the grid's layout size, not the view's, to match the saved picture; renderTo
        // draws the item onto it.
        Bitmap bitmap = Bitmap.createBitmap(grid.getLayoutWidth(), grid.getLayoutHeight(), Bitmap.Config.ARGB_8888);
        item.renderTo(bitmap);
        return bitmap;
    }

    /** Save pressed; the result page started as the editor starts it, its save done; the JPEG it wrote. */
    public static Bitmap saved(ImageEditActivity editor) throws Exception {
        click(editor, R.id.btn_save);
        // Save starts ImageResultActivity. The rig starts it itself, because Robolectric only
        // records the intent.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());
        Activity page = start(ImageResultActivity.class, next);
        // Settles up to 60 times, 2 s of clock each, until btn_home turns enabled, which is taken
        // as the save being finished.
        for (int i = 0; i < 60 && !page.findViewById(R.id.btn_home).isEnabled(); i++) {
            settle();
        }
        File[] files = new File(AppPreferences.getSavePath(page)).listFiles((dir, name) -> name.endsWith(".jpg"));
        // The JPEG files are sorted by name and the last one is taken. An empty folder fails with
        // an index error.
        Arrays.sort(files);
        return BitmapFactory.decodeFile(files[files.length - 1].getPath());
    }

    /** Same colour within JPEG error. */
    public static boolean near(int expected, int actual) {
        // Summed channel distance under 60, stricter than the 90 colourAt allows in the photo jobs
        // test.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    /** The manifest's MAIN/LAUNCHER intent, resolved as the launcher does. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Within this package, exactly one activity must answer MAIN/LAUNCHER. The intent is then
        // pointed at that activity by class name.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        return launch.setClassName(app, found.get(0).activityInfo.name);
    }
}
