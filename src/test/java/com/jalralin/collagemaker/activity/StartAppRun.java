/*
 * Boots the app the way a launcher does and renders the screen it reaches to a PNG file. The test
 * first starts the store server, points the store URL preference at it and registers the billing
 * service, all before any activity starts. It then builds the launcher activity from the launcher
 * intent and idles the main looper so the splash can forward. It checks that the next activity is
 * MainActivity, builds that and passes it to draw, which lays out the window at display size and
 * writes the numbered image.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.StoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import storeserver.StoreServer;

/**
 * Starts the app as the launcher does, with the store replacement server running and the store
 * setting pointed at it, the billing service stand-in registered as the phone's billing service, follows the splash to the home screen and draws each screen that has a
 * view into target/screens/NN-name.png. Not in the normal suite (the name ends in "Run"):
 * mvn -B test -Dtest=StartAppRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppRun {

    /**
     * Counts the screens drawn; it is incremented before formatting, so the first file is numbered
     * 01.
     */
    private int screens;

    @Test
    public void startFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreServer.start();
        // Uses the server's address as known only after start, so the start must come first.
        AppPreferences.setStoreBaseUrl(app, StoreServer.baseUrl());
        System.out.println("Store server: " + StoreServer.baseUrl());
        // Play's billing service, as on a phone: the stand-in answers the billing bind intent.
        StoreTestSupport.installBilling();

        Intent launch = EditorRig.launcherIntent();
        // Resolves the class named in the intent's component by reflection, so the test launches
        // whatever activity the launcher intent names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The splash sets no content view (theme NoDisplay): nothing to draw.
        System.out.println("Launcher activity: " + launcher.getName());

        // Advances the main looper by five seconds of virtual time so delayed work posted by the
        // splash runs and starts the next activity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails unless the splash forwarded straight to MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        draw(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "home");
    }

    /** The window drawn with native graphics after measure and layout. */
    private void draw(Activity activity, String name) throws Exception {
        // Runs pending main-thread work so the window content is in place before it is measured.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        DisplayMetrics size = activity.getResources().getDisplayMetrics();
        // Measures and lays out the decor view at the full display size, matching the bitmap
        // below.
        EditorRig.lay(root, size.widthPixels, size.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names files like 01-home.png, so screens sort in the order drawn.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
        // Creates target/screens on first use; an existing directory is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes lossless PNG; the quality argument has no effect on PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
