package com.jalralin.collagemaker.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jyuj.sacdf.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The editor as MainActivity starts it (photo paths + mode), for the picture-model and presenter
 * rule tests: a fresh process each time (no editor of an earlier test on the bus, no items).
 */
public final class EditorRig {
    public static final int RED = 0xffff0000;
    public static final int BLUE = 0xff0000ff;
    public static final int GREEN = 0xff00ff00;

    private static ActivityController<ImageEditActivity> controller;

    private EditorRig() {
    }

    /** A 200x150 JPEG of one colour in the app's cache. */
    public static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(bitmap, name);
    }

    public static String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    public static ImageEditActivity open(int mode, String... paths) throws Exception {
        close();
        // Robolectric's graphics natives fill their JNI class table on first use; done here on the test
        // thread, so an interrupted worker thread (a cancelled load) is never first and aborts the JVM
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        GraphicsItemManager.getInstance().clearItems();
        RequestThrottle.clearThrottle("sclick:button-click");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppConfig.setEditMode(mode);
        Intent intent = new Intent(app, ImageEditActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("EXTRA_KEY_MODE", mode);
        controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /** The editor is destroyed, as the system does when the test ends. */
    public static void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Posted work and the loader threads finish; the clock moves 2 s. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    /** A button press; the shared tap throttle remembers a time of another test's clock. */
    public static void click(View view) throws InterruptedException {
        RequestThrottle.clearThrottle("sclick:button-click");
        view.performClick();
        settle();
    }

    public static void click(ImageEditActivity editor, int id) throws InterruptedException {
        click(editor.findViewById(id));
    }

    public static void tap(View view, float x, float y) throws InterruptedException {
        drag(view, x, y, x, y);
    }

    /** A finger put down at (x0, y0), moved in five steps to (x1, y1) and lifted. */
    public static void drag(View view, float x0, float y0, float x1, float y1) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5 && (x0 != x1 || y0 != y1); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    /** A page (or other child) of a panel: the first child fragment of the given class, or null. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A finger drags the seek bar of a SeekBarWithTextView to the given fraction of its track. */
    public static void seek(View seekBarWithText, float fraction) throws InterruptedException {
        View bar = seekBarWithText.findViewById(R.id.seekbar);
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getPaddingLeft() + track * fraction, bar.getHeight() / 2f);
    }

    /** What the editor's canvas (ItemView) shows. */
    public static Bitmap canvas(ImageEditActivity editor) {
        View view = editor.findViewById(R.id.item_view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Same colour within JPEG error. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }
}
